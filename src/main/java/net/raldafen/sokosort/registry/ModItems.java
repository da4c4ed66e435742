/*
 * Registers the mod's items: block items for the sorting chest, pipe and filter, a custom item for
 * Rapid Stairs, and two plain crafting items.
 */
package net.raldafen.sokosort.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.raldafen.sokosort.item.RapidStairsBlockItem;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("sokosort");

    /**
     * registerSimpleBlockItem reuses the block's registry name, so the item id matches the block
     * id.
     */
    public static final DeferredItem<BlockItem> SORTING_CHEST =
            ITEMS.registerSimpleBlockItem(ModBlocks.SORTING_CHEST);

    public static final DeferredItem<BlockItem> PIPE =
            ITEMS.registerSimpleBlockItem(ModBlocks.PIPE);

    public static final DeferredItem<BlockItem> FILTER =
            ITEMS.registerSimpleBlockItem(ModBlocks.FILTER);

    /**
     * Uses RapidStairsBlockItem instead of a plain BlockItem, built from the properties the
     * register passes in.
     */
    public static final DeferredItem<RapidStairsBlockItem> RAPID_STAIRS =
            ITEMS.registerItem(
                    "rapid_stairs",
                    properties -> new RapidStairsBlockItem(ModBlocks.RAPID_STAIRS.get(), properties)
            );

    /**
     * These two are plain items with no block.
     */
    public static final DeferredItem<Item> LOGIC_CORE =
            ITEMS.registerSimpleItem("logic_core");

    public static final DeferredItem<Item> SORTING_CORE =
            ITEMS.registerSimpleItem("sorting_core");

    private ModItems() {
    }
}
