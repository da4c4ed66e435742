// Stand-in for Minecraft's Entity: position, rotation, motion.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public boolean horizontalCollision;
    public boolean onGround;
    protected double fallDistance;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public void resetFallDistance() {
        fallDistance = 0.0D;
    }

    /**
     * This always returns false here, as do the water, swimming, sneak and sprint checks below. In
     * the game they report the entity's actual state.
     */
    public boolean isPassenger() {
        return false;
    }

    public boolean isInWater() {
        return false;
    }

    public boolean isSwimming() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return false;
    }

    public boolean isSprinting() {
        return false;
    }
}
