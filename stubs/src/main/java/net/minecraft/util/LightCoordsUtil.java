// Stand-in for Minecraft's LightCoordsUtil: block light in the low half, sky light in the high half.
package net.minecraft.util;

public final class LightCoordsUtil {
    private LightCoordsUtil() {
    }

    public static int pack(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    public static int block(int coords) {
        return coords >> 4 & 0xF;
    }

    public static int sky(int coords) {
        return coords >> 20 & 0xF;
    }

    public static int max(int first, int second) {
        return pack(Math.max(block(first), block(second)), Math.max(sky(first), sky(second)));
    }
}
