// Stand-in for the game's own commands and the player's actions, typed at the host console.
package standin.host;

import com.google.gson.GsonBuilder;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

final class HostVerbs {
    // A word that may hold ':', '[', ']', '=' and ',' as ids and block states do
    static final ArgumentType<String> TOKEN = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    };

    private HostVerbs() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher, Host host) {
        dispatcher.register(Commands.literal("setblock")
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .then(Commands.argument("block", TOKEN)
                                .executes(ctx -> setBlock(ctx, host)))));
        // Unlike vanilla /give, there is no targets argument, so the stack always goes to the
        // single host player.
        dispatcher.register(Commands.literal("give")
                .then(Commands.argument("item", TOKEN)
                        .executes(ctx -> give(ctx, host, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1, 6400))
                                .executes(ctx -> give(ctx, host, IntegerArgumentType.getInteger(ctx, "count"))))));
        dispatcher.register(Commands.literal("use")
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .then(Commands.argument("face", TOKEN)
                                .executes(ctx -> use(ctx, host)))));
        dispatcher.register(Commands.literal("break")
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(ctx -> breakBlock(ctx, host))));
        dispatcher.register(Commands.literal("click")
                .then(Commands.argument("slot", IntegerArgumentType.integer(0))
                        .executes(ctx -> click(ctx, host, "left"))
                        .then(Commands.argument("button", TOKEN)
                                .executes(ctx -> click(ctx, host, StringArgumentType.getString(ctx, "button"))))));
        dispatcher.register(Commands.literal("close").executes(ctx -> close(ctx, host)));
        dispatcher.register(Commands.literal("select")
                .then(Commands.argument("slot", IntegerArgumentType.integer(0, 8))
                        .executes(ctx -> {
                            host.player().getInventory().setSelectedSlot(IntegerArgumentType.getInteger(ctx, "slot"));
                            return reply(ctx, "Holding " + host.player().getMainHandItem());
                        })));
        // The steps run at once inside this command, whereas vanilla /tick step only works while
        // the game is frozen and spreads the steps over the following ticks.
        dispatcher.register(Commands.literal("tick")
                .then(Commands.literal("step")
                        .executes(ctx -> step(ctx, host, 1))
                        .then(Commands.argument("time", IntegerArgumentType.integer(1))
                                .executes(ctx -> step(ctx, host, IntegerArgumentType.getInteger(ctx, "time"))))));
        // The block data is printed as JSON, while vanilla /data get block prints SNBT.
        dispatcher.register(Commands.literal("data")
                .then(Commands.literal("get")
                        .then(Commands.literal("block")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(ctx -> dataGetBlock(ctx, host))))));
        dispatcher.register(Commands.literal("tp")
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .executes(ctx -> teleport(ctx, host, host.player().getYRot()))
                        .then(Commands.argument("yaw", DoubleArgumentType.doubleArg(-360, 360))
                                .executes(ctx -> teleport(ctx, host, (float) DoubleArgumentType.getDouble(ctx, "yaw"))))));
        // The mode name is upper-cased before lookup, so any capitalisation is accepted, while
        // vanilla accepts only the lower-case mode names.
        dispatcher.register(Commands.literal("gamemode")
                .then(Commands.argument("mode", TOKEN)
                        .executes(ctx -> gameMode(ctx, host))));
        dispatcher.register(Commands.literal("reload").executes(ctx -> {
            reply(ctx, "Reloading!");
            host.server().reloadResources(host.server().getPackRepository().getSelectedIds()).join();
            return 1;
        }));
        dispatcher.register(Commands.literal("save-all").executes(ctx -> {
            WorldSave.save(host);
            return reply(ctx, "Saved the game");
        }));
        // Stopping only saves the world and unloads configs; the server and client objects are
        // left as they are.
        dispatcher.register(Commands.literal("stop").executes(ctx -> {
            reply(ctx, "Stopping the server");
            host.stop();
            return 1;
        }));
    }

    static int reply(CommandContext<CommandSourceStack> ctx, String line) {
        ctx.getSource().sendSuccess(() -> Component.literal(line), false);
        return 1;
    }

    static int fail(CommandContext<CommandSourceStack> ctx, String line) {
        ctx.getSource().sendFailure(Component.literal(line));
        return 0;
    }

    private static int setBlock(CommandContext<CommandSourceStack> ctx, Host host) throws CommandSyntaxException {
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
        BlockState state;
        try {
            state = BlockStateText.parse(StringArgumentType.getString(ctx, "block"));
        } catch (IllegalArgumentException exception) {
            return fail(ctx, exception.getMessage());
        }
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            state = state.getBlock().shapeUpdate(state, host.level(), pos, direction, neighbor, host.level().getBlockState(neighbor), host.level().getRandom());
        }
        if (!host.level().setBlock(pos, state, Block.UPDATE_ALL)) {
            return fail(ctx, "Could not set the block");
        }
        return reply(ctx, "Changed the block at " + pos.toShortString());
    }

    private static int give(CommandContext<CommandSourceStack> ctx, Host host, int count) {
        Identifier id = Identifier.tryParse(StringArgumentType.getString(ctx, "item"));
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        if (item == null) {
            return fail(ctx, "Unknown item '" + StringArgumentType.getString(ctx, "item") + "'");
        }
        ItemStack stack = new ItemStack(item, count);
        host.player().getInventory().add(stack);
        return reply(ctx, "Gave " + count + " [" + item.getName(stack).getString() + "] to the player");
    }

    private static int use(CommandContext<CommandSourceStack> ctx, Host host) throws CommandSyntaxException {
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
        Direction face = Direction.byName(StringArgumentType.getString(ctx, "face").toLowerCase(Locale.ROOT));
        if (face == null) {
            return fail(ctx, "Unknown face, expected one of down, up, north, south, west, east");
        }
        ServerPlayer player = host.player();
        ServerLevel level = host.level();
        BlockState state = level.getBlockState(pos);
        Vec3 hit = new Vec3(pos.getX() + 0.5D + face.getStepX() * 0.5D, pos.getY() + 0.5D + face.getStepY() * 0.5D, pos.getZ() + 0.5D + face.getStepZ() * 0.5D);
        BlockHitResult hitResult = new BlockHitResult(hit, face, pos, false);
        InteractionResult result = InteractionResult.PASS;
        if (!player.isShiftKeyDown()) {
            result = state.getBlock().use(state, level, pos, player, hitResult);
        }
        ItemStack held = player.getMainHandItem();
        String heldName = held.isEmpty() ? "empty hand" : BuiltInRegistries.ITEM.getKey(held.getItem()).toString();
        if (!result.consumesAction() && !held.isEmpty()) {
            result = held.getItem().useOn(new UseOnContext(level, player, held, hitResult));
        }
        return reply(ctx, "Used " + heldName + " on " + pos.toShortString() + " " + face + ": " + result);
    }

    private static int breakBlock(CommandContext<CommandSourceStack> ctx, Host host) throws CommandSyntaxException {
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
        ServerLevel level = host.level();
        ServerPlayer player = host.player();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            return fail(ctx, "There is no block at " + pos.toShortString());
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        level.removeBlock(pos, false);
        if (!player.isCreative()) {
            state.getBlock().playerDestroy(level, player, pos, state, blockEntity, player.getMainHandItem());
        }
        reply(ctx, "Broke " + BlockStateText.format(state) + " at " + pos.toShortString());
        for (ItemStack drop : level.takeDrops()) {
            reply(ctx, "Picked up " + drop);
            player.getInventory().add(drop);
        }
        return 1;
    }

    private static int click(CommandContext<CommandSourceStack> ctx, Host host, String button) {
        var localPlayer = host.minecraft().player;
        if (localPlayer.containerMenu == null) {
            return fail(ctx, "No menu is open");
        }
        int slot = IntegerArgumentType.getInteger(ctx, "slot");
        if (slot >= localPlayer.containerMenu.slots.size()) {
            return fail(ctx, "The open menu has no slot " + slot);
        }
        switch (button) {
            case "left" -> host.minecraft().gameMode.handleInventoryMouseClick(localPlayer.containerMenu.containerId, slot, 0, ClickType.PICKUP, localPlayer);
            case "right" -> host.minecraft().gameMode.handleInventoryMouseClick(localPlayer.containerMenu.containerId, slot, 1, ClickType.PICKUP, localPlayer);
            case "shift" -> host.minecraft().gameMode.handleInventoryMouseClick(localPlayer.containerMenu.containerId, slot, 0, ClickType.QUICK_MOVE, localPlayer);
            default -> {
                return fail(ctx, "Unknown button '" + button + "', expected left, right or shift");
            }
        }
        return reply(ctx, "Clicked slot " + slot + " (" + button + "), carrying " + localPlayer.containerMenu.getCarried());
    }

    private static int close(CommandContext<CommandSourceStack> ctx, Host host) {
        var minecraft = host.minecraft();
        if (minecraft.screen != null) {
            minecraft.screen.onClose();
        } else if (minecraft.player.containerMenu != null) {
            minecraft.player.closeContainer();
        } else {
            return fail(ctx, "No screen is open");
        }
        return reply(ctx, "Closed the screen");
    }

    private static int step(CommandContext<CommandSourceStack> ctx, Host host, int ticks) {
        host.tick(ticks);
        return reply(ctx, "Stepped " + ticks + " ticks (game time " + host.level().getGameTime() + ")");
    }

    private static int dataGetBlock(CommandContext<CommandSourceStack> ctx, Host host) throws CommandSyntaxException {
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
        BlockEntity blockEntity = host.level().getBlockEntity(pos);
        if (blockEntity == null) {
            return fail(ctx, "The target block is not a block entity");
        }
        return reply(ctx, pos.toShortString() + " has the following block data: "
                + new GsonBuilder().disableHtmlEscaping().create().toJson(blockEntity.saveWithFullMetadata(null).json()));
    }

    private static int teleport(CommandContext<CommandSourceStack> ctx, Host host, float yaw) {
        BlockPos pos = BlockPosArgument.getBlockPos(ctx, "pos");
        host.player().setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        host.player().setYRot(yaw);
        return reply(ctx, "Teleported the player to " + pos.toShortString() + " facing " + Direction.fromYRot(yaw));
    }

    private static int gameMode(CommandContext<CommandSourceStack> ctx, Host host) {
        GameType mode;
        try {
            mode = GameType.valueOf(StringArgumentType.getString(ctx, "mode").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            return fail(ctx, "Unknown game mode '" + StringArgumentType.getString(ctx, "mode") + "'");
        }
        host.player().setGameMode(mode);
        return reply(ctx, "Set own game mode to " + mode.name().toLowerCase(Locale.ROOT));
    }
}
