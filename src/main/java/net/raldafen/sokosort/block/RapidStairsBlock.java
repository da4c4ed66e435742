/*
 * A block whose state holds a horizontal facing and a slope stage from 0 to 7, where a new block
 * placed on top of another one of the same block copies its facing and goes one stage higher.
 * Stage and facing pick a precomputed step shape that serves as collision, occlusion and visual
 * shape, while the outline stays a full cube. A RapidStairsBlockEntity holds the material:
 * setPlacedBy copies it from the placing item, getCloneItemStack writes it back into a picked
 * item, and getLightEmission reads a per-position value from the auxiliary light manager. The
 * config switch gates placement by non-creative players, the base break handling and explosion
 * drops.
 */
package net.raldafen.sokosort.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.world.AuxiliaryLightManager;
import net.raldafen.sokosort.blockentity.RapidStairsBlockEntity;
import net.raldafen.sokosort.item.RapidStairsMaterials;
import net.raldafen.sokosort.registry.ModConfig;

import org.jetbrains.annotations.Nullable;

public class RapidStairsBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Must stay in step with STAGE_COUNT, because each stage value is used directly as the first
     * index into COLLISION_SHAPES.
     */
    public static final IntegerProperty STAGE = IntegerProperty.create("stage", 0, 7);

    private static final int STAGE_COUNT = 8;
    /**
     * Built once when the class loads and indexed as [stage][horizontalIndex(facing)], giving 8 by
     * 4 shapes.
     */
    private static final VoxelShape[][] COLLISION_SHAPES = createCollisionShapes();
    private static final VoxelShape OUTLINE_SHAPE = Shapes.block();

    public RapidStairsBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.SOUTH).setValue(STAGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, STAGE);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState blockState) {
        return new RapidStairsBlockEntity(pos, blockState);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Player player = context.getPlayer();
        boolean creative = player != null && player.isCreative();
        // Returning null cancels the placement, so with the feature disabled only creative players
        // can still place the block.
        if (!ModConfig.rapidStairsEnabled() && !creative) {
            return null;
        }

        Direction placerFacing = context.getHorizontalDirection();
        BlockState belowState = context.getLevel().getBlockState(context.getClickedPos().below());
        // Any other block below starts a new slope at stage 0, facing the direction the placer is
        // looking.
        if (!belowState.is(this) || !belowState.hasProperty(STAGE) || !belowState.hasProperty(FACING)) {
            return defaultBlockState()
                .setValue(FACING, placerFacing)
                .setValue(STAGE, 0);
        }

        // Stacking on another stair continues its slope one stage higher
        int belowStage = belowState.getValue(STAGE);
        // A stair at stage 7 is the top of a slope, so nothing more can be stacked on it; for
        // example a stair at stage 3 below gives stage 4 with the lower stair's facing, and the
        // placer's own facing is ignored.
        if (belowStage < 0 || belowStage >= STAGE_COUNT - 1) {
            return null;
        }

        return defaultBlockState()
            .setValue(FACING, belowState.getValue(FACING))
            .setValue(STAGE, belowStage + 1);
    }

    @Override
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        // When the feature is disabled the base handling is skipped, and that base handling is
        // where the broken block's drops are produced.
        if (ModConfig.rapidStairsEnabled()) {
            super.playerDestroy(level, player, pos, state, blockEntity, tool);
        }
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity by, ItemStack itemStack) {
        // The material comes from the placing item and is only applied if the block entity already
        // exists at this position.
        if (level.getBlockEntity(pos) instanceof RapidStairsBlockEntity blockEntity) {
            blockEntity.setMaterial(RapidStairsMaterials.getMaterial(itemStack));
        }
    }

    @Override
    @Deprecated
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // The picked item carries the placed block's material, so placing it again brings the same
        // material back through setPlacedBy.
        ItemStack stack = new ItemStack(asItem());
        if (level.getBlockEntity(pos) instanceof RapidStairsBlockEntity blockEntity) {
            RapidStairsMaterials.setMaterial(stack, blockEntity.getMaterial());
        }
        return stack;
    }

    @Override
    @Deprecated
    public boolean dropFromExplosion(Explosion explosion) {
        return ModConfig.rapidStairsEnabled() && super.dropFromExplosion(explosion);
    }

    @Override
    public boolean hasDynamicLightEmission(BlockState state) {
        // Light depends on block entity data and not on the block state, so it has to be looked up
        // per position.
        return true;
    }

    @Override
    public int getLightEmission(BlockState state, BlockGetter getter, BlockPos pos) {
        // Reads the value written by RapidStairsBlockEntity.updateAuxiliaryLight; with no light
        // manager the block gives no light.
        AuxiliaryLightManager lightManager = getter.getAuxLightManager(pos);
        return lightManager == null ? 0 : lightManager.getLightAt(pos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext context) {
        // The outline is a full cube at every stage, even though collision uses the smaller step
        // shape.
        return OUTLINE_SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext context) {
        // States without these properties fall back to stage 0 facing south, which matches the
        // default state.
        int stage = state.hasProperty(STAGE) ? state.getValue(STAGE) : 0;
        Direction facing = state.hasProperty(FACING) ? state.getValue(FACING) : Direction.SOUTH;
        return COLLISION_SHAPES[stage][horizontalIndex(facing)];
    }

    protected VoxelShape getOcclusionShape(BlockState state, BlockGetter getter, BlockPos pos) {
        // Uses the same step shape as collision, so face occlusion follows the step and not the
        // full cube.
        return collisionShapeFor(state);
    }

    @Override
    protected VoxelShape getVisualShape(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext context) {
        return collisionShapeFor(state);
    }

    /**
     * Performs the same lookup as getCollisionShape, shared by the occlusion and visual shapes.
     */
    private static VoxelShape collisionShapeFor(BlockState state) {
        int stage = state.hasProperty(STAGE) ? state.getValue(STAGE) : 0;
        Direction facing = state.hasProperty(FACING) ? state.getValue(FACING) : Direction.SOUTH;
        return COLLISION_SHAPES[stage][horizontalIndex(facing)];
    }

    private static VoxelShape[][] createCollisionShapes() {
        VoxelShape[][] shapes = new VoxelShape[STAGE_COUNT][4];
        for (int stage = 0; stage < STAGE_COUNT; stage++) {
            // Each stage moves the step 2 pixels along the facing; for example stage 3 gives a
            // half-height box from z 6 to 7 and a full-height box from z 7 to 16, while stage 7
            // leaves only z 14 to 15 and z 15 to 16.
            int slopeMin = stage * 2;
            int slopeMax = slopeMin + 1;

            // Each facing gets the same south-based boxes, rotated by boxFor.
            shapes[stage][horizontalIndex(Direction.SOUTH)] = Shapes.or(
                boxFor(Direction.SOUTH, 0, 0, slopeMin, 16, 8, slopeMin + 1),
                boxFor(Direction.SOUTH, 0, 0, slopeMax, 16, 16, 16)
            ).optimize();
            shapes[stage][horizontalIndex(Direction.NORTH)] = Shapes.or(
                boxFor(Direction.NORTH, 0, 0, slopeMin, 16, 8, slopeMin + 1),
                boxFor(Direction.NORTH, 0, 0, slopeMax, 16, 16, 16)
            ).optimize();
            shapes[stage][horizontalIndex(Direction.EAST)] = Shapes.or(
                boxFor(Direction.EAST, 0, 0, slopeMin, 16, 8, slopeMin + 1),
                boxFor(Direction.EAST, 0, 0, slopeMax, 16, 16, 16)
            ).optimize();
            shapes[stage][horizontalIndex(Direction.WEST)] = Shapes.or(
                boxFor(Direction.WEST, 0, 0, slopeMin, 16, 8, slopeMin + 1),
                boxFor(Direction.WEST, 0, 0, slopeMax, 16, 16, 16)
            ).optimize();
        }
        return shapes;
    }

    // Coordinates are given for a south-facing stair and rotated to the requested facing
    private static VoxelShape boxFor(Direction facing, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // For example the south range z 6 to 7 becomes z 9 to 10 for north, x 6 to 7 for east and
        // x 9 to 10 for west.
        return switch (facing) {
            case SOUTH -> Block.box(minX, minY, minZ, maxX, maxY, maxZ);
            case NORTH -> Block.box(minX, minY, 16.0D - maxZ, maxX, maxY, 16.0D - minZ);
            case EAST -> Block.box(minZ, minY, minX, maxZ, maxY, maxX);
            case WEST -> Block.box(16.0D - maxZ, minY, minX, 16.0D - minZ, maxY, maxX);
            // Vertical directions fall back to the unrotated south coordinates.
            default -> Block.box(minX, minY, minZ, maxX, maxY, maxZ);
        };
    }

    /**
     * The slots are ordered north, east, south, west; any vertical direction shares south's slot
     * 2, in line with the south fallback used elsewhere.
     */
    private static int horizontalIndex(Direction direction) {
        return switch (direction) {
            case NORTH -> 0;
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 2;
        };
    }
}
