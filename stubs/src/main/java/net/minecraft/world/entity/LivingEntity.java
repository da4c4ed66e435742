// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity implements ContainerUser, ItemOwner {
    public float xxa;
    public float zza;

    protected LivingEntity(Level level) {
        super(level);
    }

    /**
     * This always returns false in this stub, whatever the entity is doing.
     */
    public boolean isFallFlying() {
        return false;
    }
}
