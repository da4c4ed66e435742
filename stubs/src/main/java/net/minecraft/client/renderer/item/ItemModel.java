// Stand-in for Minecraft's ItemModel: fills an item's render state; unbaked forms come from item model definitions.
package net.minecraft.client.renderer.item;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4fc;

public interface ItemModel {
    void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext displayContext,
            ClientLevel level, ItemOwner owner, int seed);

    interface Unbaked extends ResolvableModel {
        MapCodec<? extends Unbaked> type();

        ItemModel bake(BakingContext context, Matrix4fc transformation);
    }

    /**
     * Only a model-to-material map; Minecraft's baking context carries the model baker and entity
     * models instead.
     */
    record BakingContext(Map<Identifier, Material.Baked> resolvedModels, Material.Baked missing) {
        public Material.Baked texture(Identifier model) {
            return resolvedModels.getOrDefault(model, missing);
        }
    }
}
