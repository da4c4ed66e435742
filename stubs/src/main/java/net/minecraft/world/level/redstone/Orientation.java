// Stand-in for Minecraft's redstone Orientation (the direction an update came from).
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

public record Orientation(Direction front) {
}
