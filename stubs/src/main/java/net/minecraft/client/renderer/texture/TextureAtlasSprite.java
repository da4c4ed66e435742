// Stand-in for Minecraft's TextureAtlasSprite: one texture's rectangle inside an atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier atlasLocation, Identifier name, int x, int y, int width, int height, int atlasWidth, int atlasHeight) {
    public float getU(float u) {
        return (x + u * width) / atlasWidth;
    }

    public float getV(float v) {
        return (y + v * height) / atlasHeight;
    }
}
