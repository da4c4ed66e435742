// Stand-in for Minecraft's SubmitNodeCollector: records what renderers submit for a frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.client.resources.model.sprite.SpriteId;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    private final List<ModelSubmit> submits = new ArrayList<>();

    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, int lightCoords, int overlayCoords, int tintedColor,
            SpriteId sprite, SpriteGetter sprites, int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        model.setupAnim(state);
        submits.add(new ModelSubmit(model, state, new Matrix4f(poseStack.last().pose()), lightCoords, overlayCoords, tintedColor,
                sprites.get(sprite), outlineColor, crumblingOverlay, model.root().xRotations()));
    }

    public List<ModelSubmit> submits() {
        return List.copyOf(submits);
    }

    public record ModelSubmit(Model<?> model, Object state, Matrix4f pose, int lightCoords, int overlayCoords, int tintedColor,
            TextureAtlasSprite sprite, int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay, Map<String, Float> partXRotations) {
    }
}
