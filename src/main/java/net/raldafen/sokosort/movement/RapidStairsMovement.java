/*
 * Pushes a sprinting player up rapid stairs: after each player tick, a player blocked horizontally
 * while moving toward a rapid stairs block gets a minimum forward and upward velocity. The
 * player's input or motion sets a world direction, and that direction chooses where stairs are
 * looked for. The stairs' facing must roughly match this direction. On the client only the local
 * player is adjusted, while the server handles every player.
 */
package net.raldafen.sokosort.movement;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.raldafen.sokosort.block.RapidStairsBlock;
import net.raldafen.sokosort.registry.ModBlocks;
import net.raldafen.sokosort.registry.ModConfig;

public final class RapidStairsMovement {

    private static final double MIN_ALIGNMENT = 0.35D;
    private static final double MIN_INPUT_LENGTH_SQR = 0.0001D;
    private static final double RESCUE_HORIZONTAL_SPEED = 0.22D;
    private static final double RESCUE_VERTICAL_SPEED = 0.32D;
    private static final double FRONT_CHECK_DISTANCE = 0.65D;

    private RapidStairsMovement() {
    }

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (!shouldTryRapidStairsMovement(player)) {
            return;
        }

        Vec3 direction = inputDirection(player);
        if (direction == Vec3.ZERO) {
            return;
        }

        // The result may be a non-stairs block; the alignment check rejects that case.
        BlockState rapidStairs = findRapidStairs(player, direction);
        if (!isAlignedWithRapidStairs(rapidStairs, direction)) {
            return;
        }

        Vec3 motion = player.getDeltaMovement();
        // Speeds are raised to a floor, never lowered. For example, horizontal motion of 0.1 and y
        // of -0.08 become 0.22 along the direction and 0.32 upward, while a player already moving
        // at 0.28 keeps 0.28 but is turned onto the input direction.
        double horizontalSpeed = Math.max(motion.horizontalDistance(), RESCUE_HORIZONTAL_SPEED);
        player.setDeltaMovement(
                direction.x * horizontalSpeed,
                Math.max(motion.y, RESCUE_VERTICAL_SPEED),
                direction.z * horizontalSpeed
        );
        // Clearing fall distance each boost keeps the upward launch from adding fall damage.
        player.resetFallDistance();
    }

    private static boolean shouldTryRapidStairsMovement(Player player) {
        // Creative players get the boost even when the config disables it. The horizontalCollision
        // check limits it to moments when the player is pressing against a block.
        return (ModConfig.rapidStairsEnabled() || player.isCreative())
                && player.isSprinting()
                && player.horizontalCollision
                && !player.isSpectator()
                && !player.isPassenger()
                && !player.getAbilities().flying
                && !player.isFallFlying()
                && !player.isSwimming()
                && !player.isInWater()
                && !player.isShiftKeyDown()
                && (!player.level().isClientSide() || player.isLocalPlayer());
    }

    private static Vec3 inputDirection(Player player) {
        Vec3 input = new Vec3(player.xxa, 0.0D, player.zza);
        if (input.lengthSqr() < MIN_INPUT_LENGTH_SQR) {
            Vec3 motion = player.getDeltaMovement();
            // With no strafe or forward input, the current motion is already in world space, so it
            // is normalized without the yaw rotation below.
            input = new Vec3(motion.x, 0.0D, motion.z);
            return input.lengthSqr() < MIN_INPUT_LENGTH_SQR ? Vec3.ZERO : input.normalize();
        }
        if (input.lengthSqr() < MIN_INPUT_LENGTH_SQR) {
            return Vec3.ZERO;
        }
        // Only vectors longer than 1, such as diagonal input, are normalized, so small analog
        // input keeps its length until the final normalize.
        Vec3 normalizedInput = input.lengthSqr() > 1.0D ? input.normalize() : input;

        // Rotate the local input by the player's yaw into world space
        float yaw = player.getYRot() * Mth.DEG_TO_RAD;
        float sin = Mth.sin(yaw);
        float cos = Mth.cos(yaw);
        // With yaw 0, forward input (0, 0, 1) stays +Z; with yaw 90, sin is 1 and cos is 0, so it
        // becomes (-1, 0, 0).
        Vec3 worldDirection = new Vec3(
                normalizedInput.x * cos - normalizedInput.z * sin,
                0.0D,
                normalizedInput.z * cos + normalizedInput.x * sin
        );
        return worldDirection.lengthSqr() < MIN_INPUT_LENGTH_SQR ? Vec3.ZERO : worldDirection.normalize();
    }

    private static BlockState findRapidStairs(Player player, Vec3 direction) {
        Level level = player.level();
        // Probes a point 0.65 blocks ahead at three heights, then below and at the player's feet;
        // the first rapid stairs found wins.
        double frontX = player.getX() + direction.x * FRONT_CHECK_DISTANCE;
        double frontZ = player.getZ() + direction.z * FRONT_CHECK_DISTANCE;

        BlockState state = rapidStairsAt(level, frontX, player.getY() + 0.10D, frontZ);
        if (isRapidStairs(state)) {
            return state;
        }

        state = rapidStairsAt(level, frontX, player.getY() + 0.55D, frontZ);
        if (isRapidStairs(state)) {
            return state;
        }

        state = rapidStairsAt(level, frontX, player.getY() - 0.10D, frontZ);
        if (isRapidStairs(state)) {
            return state;
        }

        state = rapidStairsAt(level, player.getX(), player.getY() - 0.10D, player.getZ());
        if (isRapidStairs(state)) {
            return state;
        }

        return rapidStairsAt(level, player.getX(), player.getY() + 0.10D, player.getZ());
    }

    private static BlockState rapidStairsAt(Level level, double x, double y, double z) {
        return level.getBlockState(BlockPos.containing(x, y, z));
    }

    private static boolean isAlignedWithRapidStairs(BlockState state, Vec3 direction) {
        if (!isRapidStairs(state) || !state.hasProperty(RapidStairsBlock.FACING)) {
            return false;
        }
        Direction facing = state.getValue(RapidStairsBlock.FACING);
        // Dot product of the move direction with the facing step. Straight along the facing gives
        // 1 and a 45-degree diagonal gives about 0.71, both passing; sideways gives 0, which fails
        // the 0.35 floor.
        double alignment = direction.x * facing.getStepX() + direction.z * facing.getStepZ();
        return alignment >= MIN_ALIGNMENT;
    }

    private static boolean isRapidStairs(BlockState state) {
        return state.is(ModBlocks.RAPID_STAIRS.get());
    }
}
