/*
 * Registers the mod's single creative tab. It is placed after the vanilla functional blocks tab,
 * uses the sorting chest as its icon, and lists the six mod items. The icon and item suppliers run
 * later, so the ModItems holders only need to be filled by then, not when this class loads.
 */
package net.raldafen.sokosort.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "sokosort");

    /**
     * The title comes from the translation key itemGroup.sokosort.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> SOKOSORT =
            CREATIVE_MODE_TABS.register("sokosort", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.sokosort"))
                    .withTabsBefore(CreativeModeTabs.FUNCTIONAL_BLOCKS)
                    .icon(() -> ModItems.SORTING_CHEST.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // The accept calls set the order in which items appear in the tab.
                        output.accept(ModItems.SORTING_CHEST.get());
                        output.accept(ModItems.PIPE.get());
                        output.accept(ModItems.FILTER.get());
                        output.accept(ModItems.RAPID_STAIRS.get());
                        output.accept(ModItems.LOGIC_CORE.get());
                        output.accept(ModItems.SORTING_CORE.get());
                    })
                    .build());

    private ModCreativeTabs() {
    }
}
