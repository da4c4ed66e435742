// Stand-in for Minecraft's ItemModelResolver: finds an item's baked model and lets it add its layers.
package net.minecraft.client.renderer.item;

import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    private final Map<Identifier, ItemModel> models;
    private final ItemModel missing;

    public ItemModelResolver(Map<Identifier, ItemModel> models, ItemModel missing) {
        this.models = Map.copyOf(models);
        this.missing = missing;
    }

    /**
     * The model is looked up by the item's registry id in this stub, unlike the game, which uses
     * the stack's item model component.
     */
    public void appendItemLayers(ItemStackRenderState output, ItemStack stack, ItemDisplayContext displayContext, ClientLevel level, ItemOwner owner, int seed) {
        if (!stack.isEmpty()) {
            models.getOrDefault(BuiltInRegistries.ITEM.getKey(stack.getItem()), missing).update(output, stack, this, displayContext, level, owner, seed);
        }
    }
}
