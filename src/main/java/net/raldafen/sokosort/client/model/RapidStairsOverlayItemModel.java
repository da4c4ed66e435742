/*
 * Draws a rapid stairs item as the item model of its material block, and adds a separate overlay
 * model only in GUI displays. The unbaked form is decoded by a codec with an optional overlay
 * identifier and registers that model as a dependency. It bakes the overlay into a cuboid item
 * model offset one unit along z, which the baked model keeps and updates after the material
 * layers.
 */
package net.raldafen.sokosort.client.model;

import com.mojang.math.Transformation;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.CuboidItemModelWrapper;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.raldafen.sokosort.item.RapidStairsMaterials;

import org.joml.Matrix4fc;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

public class RapidStairsOverlayItemModel implements ItemModel {
    public static final Identifier TYPE = Identifier.fromNamespaceAndPath("sokosort", "rapid_stairs_overlay");

    private final ItemModel overlayModel;

    public RapidStairsOverlayItemModel(ItemModel overlayModel) {
        this.overlayModel = overlayModel;
    }

    @Override
    public void update(
        ItemStackRenderState output,
        ItemStack item,
        ItemModelResolver resolver,
        ItemDisplayContext displayContext,
        @Nullable ClientLevel level,
        @Nullable ItemOwner owner,
        int seed
    ) {
        // Adds this model to the render state's identity before the delegated layers append
        // theirs.
        output.appendModelIdentityElement(this);
        ItemStack materialStack = materialStack(item);
        // The material item's own model supplies the layers, so the stairs look like that block's
        // item.
        resolver.appendItemLayers(output, materialStack, displayContext, level, owner, seed);
        // Only GUI renders get the overlay; held, dropped and other contexts show the material
        // alone.
        if (displayContext == ItemDisplayContext.GUI) {
            overlayModel.update(output, item, resolver, displayContext, level, owner, seed);
        }
    }

    private static ItemStack materialStack(ItemStack item) {
        Identifier material = RapidStairsMaterials.getMaterial(item);
        // AIR and materials that resolve to no block both show cobblestone instead.
        Block materialBlock = RapidStairsMaterials.resolveBlock(material)
            .filter(block -> block != Blocks.AIR)
            .orElse(Blocks.COBBLESTONE);
        return new ItemStack(materialBlock.asItem());
    }

    public record Unbaked(Identifier overlay) implements ItemModel.Unbaked {
        private static final Identifier DEFAULT_OVERLAY = Identifier.fromNamespaceAndPath("sokosort", "item/rapid_stairs");

        /**
         * Omitting overlay in the model definition uses DEFAULT_OVERLAY.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Identifier.CODEC.optionalFieldOf("overlay", DEFAULT_OVERLAY).forGetter(Unbaked::overlay)
        ).apply(instance, Unbaked::new));

        @Override
        public MapCodec<Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public ItemModel bake(ItemModel.BakingContext context, Matrix4fc transformation) {
            // Translation of one unit along z, with identity rotations and unit scale, so only the
            // offset differs from no transform.
            Transformation overlayTransform = new Transformation(
                new Vector3f(0.0f, 0.0f, 1.0f),
                new Quaternionf(),
                new Vector3f(1.0f, 1.0f, 1.0f),
                new Quaternionf()
            );
            // The overlay is baked as an ordinary cuboid item model with that extra transform,
            // under the same outer transformation this model receives.
            ItemModel overlayModel = new CuboidItemModelWrapper.Unbaked(overlay, Optional.of(overlayTransform), List.of())
                .bake(context, transformation);
            return new RapidStairsOverlayItemModel(overlayModel);
        }

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            // Marking the overlay as a dependency lets the loader resolve it before bake builds
            // the cuboid model from it.
            resolver.markDependency(overlay);
        }
    }
}
