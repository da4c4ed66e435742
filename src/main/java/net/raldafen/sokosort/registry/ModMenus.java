/*
 * Registers the menu types for the filter and sorting chest screens.
 */
package net.raldafen.sokosort.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.raldafen.sokosort.menu.FilterMenu;
import net.raldafen.sokosort.menu.SortingChestMenu;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "sokosort");

    /**
     * IMenuTypeExtension.create uses a factory that also receives the buffer sent when the menu
     * opens, so the client-side menu can read extra data from the server.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FilterMenu>> FILTER =
            MENUS.register("filter", () -> IMenuTypeExtension.create(FilterMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<SortingChestMenu>> SORTING_CHEST =
            MENUS.register("sorting_chest", () -> IMenuTypeExtension.create(SortingChestMenu::new));

    private ModMenus() {
    }
}
