// Stand-in for Minecraft's Shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

public final class Shapes {
    private static final VoxelShape BLOCK = box(0, 0, 0, 1, 1, 1);
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {
    }

    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    /**
     * Does not check that each min is at most its max, whereas Minecraft's Shapes.box throws
     * IllegalArgumentException in that case.
     */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(List.of(new VoxelShape.Box(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        List<VoxelShape.Box> boxes = new ArrayList<>(first.boxes());
        for (VoxelShape other : others) {
            boxes.addAll(other.boxes());
        }
        return new VoxelShape(List.copyOf(boxes));
    }

    // A shape is a full block when sampled cell centres of the unit cube all lie inside it.
    public static boolean isFullBlock(VoxelShape shape) {
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    if (!shape.contains((x + 0.5D) / 16.0D, (y + 0.5D) / 16.0D, (z + 0.5D) / 16.0D)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
