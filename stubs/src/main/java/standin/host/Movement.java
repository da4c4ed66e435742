// Stand-in for Minecraft's player movement: input and gravity make the delta, added to the position each tick up to solid blocks.
package standin.host;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

final class Movement {
    private static final double HALF_WIDTH = 0.3D;
    private static final double EPSILON = 1.0E-7D;

    private Movement() {
    }

    // Input turned by the yaw gives the horizontal delta; the vertical delta carries over with gravity.
    // Boxes move along y, then x, then z, and stop at the collision shapes of the blocks in their way.
    // A player with no input and no motion rests where it is (the stand-in world has no terrain under the spawn).
    static void tick(ServerPlayer player) {
        Vec3 delta = player.getDeltaMovement();
        boolean idle = player.xxa == 0 && player.zza == 0;
        if (idle && delta.lengthSqr() == 0) {
            return;
        }
        double speed = 0.216D * (player.isSprinting() ? 1.3D : player.isShiftKeyDown() ? 0.3D : 1.0D);
        float yaw = player.getYRot() * Mth.DEG_TO_RAD;
        double dx = (player.xxa * Mth.cos(yaw) - player.zza * Mth.sin(yaw)) * speed;
        double dz = (player.zza * Mth.cos(yaw) + player.xxa * Mth.sin(yaw)) * speed;
        double[] box = {player.getX() - HALF_WIDTH, player.getY(), player.getZ() - HALF_WIDTH, player.getX() + HALF_WIDTH, player.getY() + 1.8D, player.getZ() + HALF_WIDTH};
        double y = move(player.level(), box, 1, delta.y);
        double x = move(player.level(), box, 0, dx);
        double z = move(player.level(), box, 2, dz);
        player.setPos(box[0] + HALF_WIDTH, box[1], box[2] + HALF_WIDTH);
        player.horizontalCollision = x != dx || z != dz;
        player.onGround = delta.y < 0 && y != delta.y;
        player.setDeltaMovement(idle && player.onGround ? Vec3.ZERO : new Vec3(x, (y - 0.08D) * 0.98D, z));
    }

    private static double move(Level level, double[] box, int axis, double distance) {
        double[] swept = box.clone();
        swept[distance < 0 ? axis : axis + 3] += distance;
        for (int x = floor(swept[0]); distance != 0 && x <= floor(swept[3]); x++) {
            for (int y = floor(swept[1]); y <= floor(swept[4]); y++) {
                for (int z = floor(swept[2]); z <= floor(swept[5]); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    for (VoxelShape.Box part : level.getBlockState(pos).getCollisionShape(level, pos).boxes()) {
                        double[] solid = {part.minX() + x, part.minY() + y, part.minZ() + z, part.maxX() + x, part.maxY() + y, part.maxZ() + z};
                        boolean across = true;
                        for (int other = 0; other < 3; other++) {
                            across &= other == axis || solid[other] < box[other + 3] - EPSILON && solid[other + 3] > box[other] + EPSILON;
                        }
                        if (across && distance > 0 && solid[axis] >= box[axis + 3] - EPSILON) {
                            distance = Math.min(distance, Math.max(0, solid[axis] - box[axis + 3]));
                        } else if (across && distance < 0 && solid[axis + 3] <= box[axis] + EPSILON) {
                            distance = Math.max(distance, Math.min(0, solid[axis + 3] - box[axis]));
                        }
                    }
                }
            }
        }
        box[axis] += distance;
        box[axis + 3] += distance;
        return distance;
    }

    private static int floor(double value) {
        return (int) Math.floor(value);
    }

    static void copy(ServerPlayer from, LocalPlayer to) {
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.setYRot(from.getYRot());
        to.setDeltaMovement(from.getDeltaMovement());
        to.setSprinting(from.isSprinting());
        to.setShiftKeyDown(from.isShiftKeyDown());
        to.setGameMode(from.gameMode());
        to.horizontalCollision = from.horizontalCollision;
        to.xxa = from.xxa;
        to.zza = from.zza;
    }
}
