// Stand-in for Minecraft's world storage: blocks, block entities (through their own save and load) and the player, in one JSON file.
package standin.host;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

final class WorldSave {
    private WorldSave() {
    }

    static Path file(Host host) {
        return host.gameDir().resolve("world").resolve("level.json");
    }

    /**
     * The whole world, blocks and player alike, goes into one pretty-printed JSON file, whereas
     * Minecraft writes chunks as NBT into region files.
     */
    static void save(Host host) {
        ServerLevel level = host.level();
        JsonObject json = new JsonObject();
        json.addProperty("time", level.getGameTime());
        JsonArray blocks = new JsonArray();
        level.blockStates().forEach((pos, state) -> {
            JsonObject block = new JsonObject();
            block.addProperty("x", pos.getX());
            block.addProperty("y", pos.getY());
            block.addProperty("z", pos.getZ());
            block.addProperty("state", BlockStateText.format(state));
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) {
                block.add("blockEntity", blockEntity.saveWithFullMetadata(null).json());
            }
            blocks.add(block);
        });
        json.add("blocks", blocks);
        ServerPlayer player = host.player();
        JsonObject playerJson = new JsonObject();
        playerJson.addProperty("x", player.getX());
        playerJson.addProperty("y", player.getY());
        playerJson.addProperty("z", player.getZ());
        playerJson.addProperty("yRot", player.getYRot());
        playerJson.addProperty("gameMode", player.gameMode().name());
        JsonArray inventory = new JsonArray();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            // Every slot gets an entry, with empty ones written as an empty object. Minecraft's
            // inventory NBT lists only filled slots, each tagged with its slot number.
            inventory.add(stack.isEmpty() ? new JsonObject() : ItemStack.CODEC.encode(stack));
        }
        playerJson.add("inventory", inventory);
        json.add("player", playerJson);
        try {
            Files.createDirectories(file(host).getParent());
            Files.writeString(file(host), new GsonBuilder().setPrettyPrinting().create().toJson(json));
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot save the world", exception);
        }
    }

    static void load(Host host) {
        if (!Files.exists(file(host))) {
            return;
        }
        JsonObject json;
        try {
            json = JsonParser.parseString(Files.readString(file(host))).getAsJsonObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Cannot read the world", exception);
        }
        ServerLevel level = host.level();
        level.setGameTime(json.get("time").getAsLong());
        for (JsonElement element : json.getAsJsonArray("blocks")) {
            JsonObject block = element.getAsJsonObject();
            BlockPos pos = new BlockPos(block.get("x").getAsInt(), block.get("y").getAsInt(), block.get("z").getAsInt());
            BlockState state = BlockStateText.parse(block.get("state").getAsString());
            level.blockStates().put(pos, state);
            if (block.has("blockEntity")) {
                BlockEntity blockEntity = BlockEntity.loadStatic(pos, state, new CompoundTag(block.getAsJsonObject("blockEntity")), null);
                if (blockEntity != null) {
                    level.addBlockEntity(blockEntity);
                }
            }
        }
        JsonObject playerJson = json.getAsJsonObject("player");
        ServerPlayer player = host.player();
        player.setPos(playerJson.get("x").getAsDouble(), playerJson.get("y").getAsDouble(), playerJson.get("z").getAsDouble());
        player.setYRot(playerJson.get("yRot").getAsFloat());
        player.setGameMode(GameType.valueOf(playerJson.get("gameMode").getAsString()));
        JsonArray inventory = playerJson.getAsJsonArray("inventory");
        for (int slot = 0; slot < inventory.size(); slot++) {
            JsonObject stack = inventory.get(slot).getAsJsonObject();
            player.getInventory().setItem(slot, stack.has("id") ? ItemStack.CODEC.decode(stack) : ItemStack.EMPTY);
        }
        host.sendWorldToClient();
    }
}
