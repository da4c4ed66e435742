/*
 * Declares the tag keys that mark blocks and items denied as Rapid Stairs materials.
 */
package net.raldafen.sokosort.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ModTags {
    /**
     * Block and item tags share one id but live in separate registries, so each has its own tag
     * file.
     */
    public static final TagKey<Block> RAPID_STAIRS_MATERIAL_DENIED_BLOCKS = TagKey.create(
            Registries.BLOCK,
            Identifier.fromNamespaceAndPath("sokosort", "rapid_stairs_material_denied")
    );

    public static final TagKey<Item> RAPID_STAIRS_MATERIAL_DENIED_ITEMS = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("sokosort", "rapid_stairs_material_denied")
    );

    private ModTags() {
    }
}
