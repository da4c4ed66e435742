// Stand-in for Minecraft's BlockEntityRendererProvider: makes a renderer from baked model layers and sprites.
package net.minecraft.client.renderer.blockentity;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.resources.model.sprite.SpriteGetter;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /**
     * Only layers and sprites here; Minecraft's context also carries dispatchers and the font.
     */
    record Context(Function<ModelLayerLocation, ModelPart> layers, SpriteGetter sprites) {
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            return layers.apply(layer);
        }
    }
}
