// Stand-in for Minecraft's Level: blocks, block entities, chunks that can be unloaded, ticking and updates.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.world.AuxiliaryLightManager;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    /**
     * Build height is fixed at -64 to 320 here, while vanilla reads it from the dimension type.
     */
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<BlockEntity> pendingBlockEntities = new ArrayList<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private final Map<BlockPos, Integer> auxLight = new HashMap<>();
    private final AuxiliaryLightManager auxLightManager = new AuxiliaryLightManager() {
        @Override
        public void setLightAt(BlockPos pos, int value) {
            if (value <= 0) {
                auxLight.remove(pos);
            } else {
                auxLight.put(pos, value);
            }
        }

        @Override
        public int getLightAt(BlockPos pos) {
            return auxLight.getOrDefault(pos, 0);
        }
    };
    private final RandomSource random = RandomSource.create();
    protected long gameTime;

    /**
     * Every level reports the overworld here, while vanilla returns the key the level was created
     * with.
     */
    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public abstract MinecraftServer getServer();

    public abstract List<? extends Player> players();

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    /**
     * Only height is checked here, while vanilla also rejects positions past the horizontal world
     * limit.
     */
    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y;
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
    }

    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) {
            unloadedChunks.remove(chunkKey(chunkX, chunkZ));
        } else {
            unloadedChunks.add(chunkKey(chunkX, chunkZ));
        }
    }

    /**
     * Every chunk counts as loaded until setChunkLoaded marks it otherwise.
     */
    @Override
    public boolean hasChunkAt(BlockPos pos) {
        return !unloadedChunks.contains(chunkKey(pos.getX() >> 4, pos.getZ() >> 4));
    }

    /**
     * Unset positions read as plain air even outside the build height, where vanilla gives void
     * air.
     */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public Map<BlockPos, BlockState> blockStates() {
        return states;
    }

    public List<BlockEntity> blockEntityList() {
        return new ArrayList<>(blockEntities.values());
    }

    /**
     * One manager holds light for the whole level and ignores pos, while NeoForge keeps one per
     * chunk.
     */
    @Override
    public AuxiliaryLightManager getAuxLightManager(BlockPos pos) {
        return auxLightManager;
    }

    /**
     * Only the UPDATE_NEIGHBORS and UPDATE_CLIENTS bits are read and other vanilla flags are
     * ignored, and neighbour shape updates always run on the server.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (!isInWorldBounds(pos)) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        BlockEntity oldEntity = blockEntities.get(pos);
        if (oldEntity != null && old.getBlock() != state.getBlock()) {
            if (!isClientSide()) {
                oldEntity.preRemoveSideEffects(pos, old);
            }
            oldEntity.setRemoved();
            blockEntities.remove(pos);
        }
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null) {
            entity.setBlockState(state);
        } else if (state.getBlock() instanceof EntityBlock entityBlock) {
            entity = entityBlock.newBlockEntity(pos, state);
            if (entity != null) {
                addBlockEntity(entity);
            }
        }
        if (!isClientSide()) {
            if (old.getBlock() != state.getBlock()) {
                if (!old.isAir()) {
                    old.getBlock().removed(old, (ServerLevel) this, pos);
                }
                state.getBlock().placed(state, this, pos, old);
            }
            if ((flags & Block.UPDATE_CLIENTS) != 0) {
                sendBlockUpdated(pos, old, state, flags);
            }
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
                updateNeighborsAt(pos, state.getBlock());
            }
            updateNeighbourShapes(pos, state);
        }
        return true;
    }

    public void addBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
        blockEntities.put(entity.getBlockPos(), entity);
        pendingBlockEntities.add(entity);
    }

    /**
     * isMoving is ignored and the block always becomes air, while vanilla puts back the block of
     * any fluid left there.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public void updateNeighborsAt(BlockPos pos, Block source) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            BlockState state = getBlockState(neighbor);
            state.getBlock().neighbourChanged(state, this, neighbor, source);
        }
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            BlockState neighborState = getBlockState(neighbor);
            BlockState updated = neighborState.getBlock().shapeUpdate(neighborState, this, neighbor, direction.getOpposite(), pos, state, random);
            if (updated != neighborState) {
                setBlock(neighbor, updated, Block.UPDATE_CLIENTS);
            }
        }
    }

    /**
     * Does nothing here, so no client is told of the change.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void blockEvent(BlockPos pos, Block block, int id, int data) {
        BlockState state = getBlockState(pos);
        if (state.is(block)) {
            block.event(state, this, pos, id, data);
        }
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void popResource(BlockPos pos, ItemStack stack) {
    }

    public int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        return state.getBlock().signal(state, this, pos, direction);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getSignal(pos.relative(direction), direction) > 0) {
                return true;
            }
        }
        return false;
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockState state = getBlockState(pos);
        return capability.getCapability(this, pos, state, getBlockEntity(pos), context);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        List<BlockEntity> loading = List.copyOf(pendingBlockEntities);
        pendingBlockEntities.clear();
        for (BlockEntity entity : loading) {
            if (!entity.isRemoved() && blockEntities.get(entity.getBlockPos()) == entity) {
                entity.onLoad();
            }
        }
        for (BlockEntity entity : blockEntityList()) {
            if (entity.isRemoved() || !hasChunkAt(entity.getBlockPos())) {
                continue;
            }
            BlockState state = entity.getBlockState();
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntityTicker ticker = entityBlock.getTicker(this, state, entity.getType());
                if (ticker != null) {
                    ticker.tick(this, entity.getBlockPos(), state, entity);
                }
            }
        }
    }
}
