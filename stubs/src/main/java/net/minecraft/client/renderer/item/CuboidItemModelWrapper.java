// Stand-in for Minecraft's CuboidItemModelWrapper: one model drawn as a single layer with its texture and transform.
package net.minecraft.client.renderer.item;

import com.mojang.math.Transformation;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public class CuboidItemModelWrapper implements ItemModel {
    private final Identifier model;
    private final TextureAtlasSprite sprite;
    private final Matrix4f transform;
    private final int tintLayers;

    public CuboidItemModelWrapper(Identifier model, TextureAtlasSprite sprite, Matrix4f transform, int tintLayers) {
        this.model = model;
        this.sprite = sprite;
        this.transform = transform;
        this.tintLayers = tintLayers;
    }

    @Override
    public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext displayContext,
            ClientLevel level, ItemOwner owner, int seed) {
        output.appendModelIdentityElement(this);
        ItemStackRenderState.LayerRenderState layer = output.newLayer();
        layer.model = model;
        layer.sprite = sprite;
        layer.transform = new Matrix4f(transform);
        // Stores only the count of tint sources, whereas Minecraft computes each layer's tint
        // colour from the stack.
        layer.tintLayers = tintLayers;
    }

    @Override
    public String toString() {
        return "CuboidItemModelWrapper[" + model + "]";
    }

    public record Unbaked(Identifier model, Optional<Transformation> transformation, List<?> tints) implements ItemModel.Unbaked {
        /**
         * Reads only the model field, so tints and transformation always decode as empty, whereas
         * Minecraft's codec also reads a tints list.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Identifier.CODEC.fieldOf("model").forGetter(Unbaked::model)
        ).apply(instance, model -> new Unbaked(model, Optional.empty(), List.of())));

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public ItemModel bake(ItemModel.BakingContext context, Matrix4fc transformation) {
            Matrix4f matrix = new Matrix4f(transformation);
            this.transformation.ifPresent(local -> matrix.mul(local.getMatrix()));
            return new CuboidItemModelWrapper(model, context.texture(model).sprite(), matrix, tints.size());
        }

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            resolver.markDependency(model);
        }
    }
}
