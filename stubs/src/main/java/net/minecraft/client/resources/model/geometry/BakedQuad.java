// Stand-in for Minecraft's BakedQuad: four positions, four packed UVs, a face and its material.
package net.minecraft.client.resources.model.geometry;

import com.mojang.blaze3d.platform.Transparency;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
        long packedUV0, long packedUV1, long packedUV2, long packedUV3, Direction direction, MaterialInfo materialInfo) {
    public record MaterialInfo(TextureAtlasSprite sprite, Transparency transparency, int tintIndex, boolean shade, int lightEmission, boolean ambientOcclusion) {
        public static final int FLAG_TINTED = 1;
        public static final int FLAG_EMISSIVE = 2;

        public static MaterialInfo of(Material.Baked material, Transparency transparency, int tintIndex, boolean shade, int lightEmission, boolean ambientOcclusion) {
            return new MaterialInfo(material.sprite(), transparency, tintIndex, shade, lightEmission, ambientOcclusion);
        }

        public int flags() {
            return (tintIndex >= 0 ? FLAG_TINTED : 0) | (lightEmission > 0 ? FLAG_EMISSIVE : 0);
        }
    }
}
