// Stand-in for Minecraft's ServerLevel: ticks block entities and tells clients what changed.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();
    private final List<ItemStack> drops = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        changedBlocks.add(pos);
    }

    @Override
    public void blockEvent(BlockPos pos, Block block, int id, int data) {
        BlockState state = getBlockState(pos);
        if (state.is(block) && block.event(state, this, pos, id, data)) {
            broadcast(new BlockEventPacket(pos, id, data));
        }
    }

    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        broadcast(new SoundPacket(pos, sound.location().toString(), source, volume, pitch));
    }

    @Override
    public void popResource(BlockPos pos, ItemStack stack) {
        drops.add(stack);
    }

    public List<ItemStack> takeDrops() {
        List<ItemStack> taken = new ArrayList<>(drops);
        drops.clear();
        return taken;
    }

    public void tick() {
        gameTime++;
        tickBlockEntities();
    }

    public void sendChanges() {
        for (BlockPos pos : List.copyOf(changedBlocks)) {
            broadcast(new BlockUpdatePacket(pos, getBlockState(pos)));
            BlockEntity blockEntity = getBlockEntity(pos);
            Packet<?> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
            if (packet != null) {
                broadcast(packet);
            }
        }
        changedBlocks.clear();
        for (ServerPlayer player : players) {
            player.broadcastMenuChanges();
        }
    }

    private void broadcast(Object packet) {
        for (ServerPlayer player : players) {
            player.connection.send(packet);
        }
    }

    public record BlockUpdatePacket(BlockPos pos, BlockState state) {
    }

    public record BlockEventPacket(BlockPos pos, int id, int data) {
    }

    public record SoundPacket(BlockPos pos, String sound, SoundSource source, float volume, float pitch) {
    }
}
