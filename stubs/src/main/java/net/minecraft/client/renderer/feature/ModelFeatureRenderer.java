// Stand-in for Minecraft's ModelFeatureRenderer: only its crumbling (block breaking) overlay.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    public record CrumblingOverlay(int progress) {
    }
}
