// Stand-in for Minecraft's LevelRenderer: light at a position is the light its block emits (no sky, no spreading).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.BlockGetter;

public final class LevelRenderer {
    private LevelRenderer() {
    }

    public static int getLightCoords(BlockGetter level, BlockPos pos) {
        return LightCoordsUtil.pack(level.getLightEmission(pos), 0);
    }
}
