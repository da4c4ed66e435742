// Stand-in for Minecraft's ItemStackRenderState: the layers an item is drawn with, and what made them.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.Identifier;

import org.joml.Matrix4f;

public class ItemStackRenderState {
    private final List<Object> modelIdentity = new ArrayList<>();
    private final List<LayerRenderState> layers = new ArrayList<>();

    public void appendModelIdentityElement(Object element) {
        modelIdentity.add(element);
    }

    public List<Object> modelIdentity() {
        return List.copyOf(modelIdentity);
    }

    /**
     * Always allocates a new layer, whereas Minecraft reuses its layer objects after the state is
     * cleared.
     */
    public LayerRenderState newLayer() {
        LayerRenderState layer = new LayerRenderState();
        layers.add(layer);
        return layer;
    }

    public List<LayerRenderState> layers() {
        return List.copyOf(layers);
    }

    public static class LayerRenderState {
        public Identifier model;
        public TextureAtlasSprite sprite;
        public Matrix4f transform = new Matrix4f();
        public int tintLayers;
    }
}
