// Stand-in for Minecraft's ChatFormatting.
package net.minecraft;

/**
 * Only seven of Minecraft's formatting codes exist in this stub.
 */
public enum ChatFormatting {
    DARK_GRAY,
    GRAY,
    AQUA,
    RED,
    YELLOW,
    GREEN,
    WHITE
}
