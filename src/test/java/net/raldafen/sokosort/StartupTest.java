/*
 * Checks that loading the mod registers its blocks, items, block entity types, menus, recipe
 * pieces and condition serializer under the sokosort namespace. It also checks that the creative
 * tab lists its items in a fixed order and that the help command answers.
 */
package net.raldafen.sokosort;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.raldafen.sokosort.block.FilterBlock;
import net.raldafen.sokosort.block.PipeBlock;
import net.raldafen.sokosort.block.RapidStairsBlock;
import net.raldafen.sokosort.block.SortingChestBlock;
import org.junit.jupiter.api.Test;

class StartupTest extends HostTest {
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("sokosort", path);
    }

    @Test
    void loadingTheModRegistersEverythingAndItsCommand() {
        assertInstanceOf(SortingChestBlock.class, BuiltInRegistries.BLOCK.getValue(id("sorting_chest")));
        assertInstanceOf(PipeBlock.class, BuiltInRegistries.BLOCK.getValue(id("pipe")));
        assertInstanceOf(FilterBlock.class, BuiltInRegistries.BLOCK.getValue(id("filter")));
        assertInstanceOf(RapidStairsBlock.class, BuiltInRegistries.BLOCK.getValue(id("rapid_stairs")));
        // The items include logic_core and sorting_core, which the block checks above leave out.
        for (String item : List.of("sorting_chest", "pipe", "filter", "rapid_stairs", "logic_core", "sorting_core")) {
            assertNotNull(BuiltInRegistries.ITEM.getValue(id(item)), item);
        }
        // Block entity types are expected for all four blocks, rapid_stairs included.
        for (String type : List.of("sorting_chest", "pipe", "filter", "rapid_stairs")) {
            assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id(type)), type);
        }
        assertNotNull(BuiltInRegistries.MENU.getValue(id("filter")));
        assertNotNull(BuiltInRegistries.MENU.getValue(id("sorting_chest")));
        assertNotNull(BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(id("rapid_stairs_material")));
        assertNotNull(BuiltInRegistries.RECIPE_SERIALIZER.getValue(id("rapid_stairs_material")));
        assertNotNull(NeoForgeRegistries.CONDITION_SERIALIZERS.getValue(id("rapid_stairs_enabled")));

        List<String> tabItems = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id("sokosort")).getDisplayItems().stream()
                .map(ItemStack::getItem)
                .map(item -> BuiltInRegistries.ITEM.getKey(item).getPath())
                .toList();
        // assertEquals on lists also compares order, so the tab must list the items in exactly
        // this sequence.
        assertEquals(List.of("sorting_chest", "pipe", "filter", "rapid_stairs", "logic_core", "sorting_core"), tabItems);

        List<String> help = run("/sokosort help");
        assertFalse(help.isEmpty());
        // Language.getOrDefault returns the key itself when no translation is loaded. The first
        // help line must therefore equal the translated title, or failing that the raw key.
        assertEquals(Language.getOrDefault("command.sokosort.help.root.title"), help.getFirst());
    }
}
