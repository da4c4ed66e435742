// Stand-in for Minecraft's vanilla items: air and a block item for each vanilla block.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace("air"), new Item(properties("air")));

    static {
        Block.registerItem(Blocks.AIR, AIR);
        // Vanilla registers a fixed list of items; this stub gives every registered block other
        // than air and water a block item.
        for (Holder.Reference<Block> block : BuiltInRegistries.BLOCK.holders()) {
            if (block.value() != Blocks.AIR && block.value() != Blocks.WATER) {
                BuiltInRegistries.ITEM.register(block.id(), new BlockItem(block.value(), properties(block.id().getPath())));
            }
        }
    }

    private Items() {
    }

    private static Item.Properties properties(String name) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)));
    }
}
