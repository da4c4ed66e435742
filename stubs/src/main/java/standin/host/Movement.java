// Stand-in for Minecraft's player movement: the delta is added to the position each tick.
package standin.host;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

final class Movement {
    private Movement() {
    }

    static void tick(ServerPlayer player) {
        player.setPos(player.getX() + player.getDeltaMovement().x, player.getY() + player.getDeltaMovement().y, player.getZ() + player.getDeltaMovement().z);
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
