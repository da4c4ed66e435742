// Stand-in for Minecraft's VoxelShape: a union of boxes in block units (0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;

public record VoxelShape(List<Box> boxes) {
    public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }

    /**
     * Returns this same shape with its boxes unmerged, while Minecraft's optimize builds a new,
     * merged shape.
     */
    public VoxelShape optimize() {
        return this;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public boolean contains(double x, double y, double z) {
        for (Box box : boxes) {
            if (x >= box.minX && x < box.maxX && y >= box.minY && y < box.maxY && z >= box.minZ && z < box.maxZ) {
                return true;
            }
        }
        return false;
    }

    public double maxY() {
        return boxes.stream().mapToDouble(Box::maxY).max().orElse(0.0D);
    }
}
