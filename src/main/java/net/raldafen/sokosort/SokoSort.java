/*
 * Entry point for the sokosort mod. The constructor attaches each deferred register to the mod
 * event bus, so the blocks, items, block entities, menus, data components, recipe serializers,
 * condition codecs and creative tabs are created during registration. It then registers the common
 * and client config specs, and hooks command registration and player ticks onto the game event
 * bus. A separate mod-bus listener exposes the sorting chest block entity as an item-handler block
 * capability, which is the kind of lookup PipeBlock.connectsTo performs.
 */
package net.raldafen.sokosort;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.raldafen.sokosort.blockentity.SortingChestBlockEntity;
import net.raldafen.sokosort.command.SokoSortCommands;
import net.raldafen.sokosort.movement.RapidStairsMovement;
import net.raldafen.sokosort.registry.ClientConfig;
import net.raldafen.sokosort.registry.ModBlockEntities;
import net.raldafen.sokosort.registry.ModBlocks;
import net.raldafen.sokosort.registry.ModConditions;
import net.raldafen.sokosort.registry.ModConfig;
import net.raldafen.sokosort.registry.ModCreativeTabs;
import net.raldafen.sokosort.registry.ModDataComponents;
import net.raldafen.sokosort.registry.ModItems;
import net.raldafen.sokosort.registry.ModMenus;
import net.raldafen.sokosort.registry.ModRecipeSerializers;

@Mod("sokosort")
public final class SokoSort {
    public SokoSort(IEventBus modBus, ModContainer modContainer) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModDataComponents.DATA_COMPONENT_TYPES.register(modBus);
        ModRecipeSerializers.RECIPE_SERIALIZERS.register(modBus);
        ModConditions.CONDITION_CODECS.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        // Capability registration is a mod-bus event, so this listener goes on modBus, unlike the
        // two game-event listeners below.
        modBus.addListener(SokoSort::registerCapabilities);

        // The fully qualified name is needed because the mod's own ModConfig class is imported
        // under the same simple name.
        modContainer.registerConfig(net.neoforged.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC);
        modContainer.registerConfig(net.neoforged.fml.config.ModConfig.Type.CLIENT, ClientConfig.SPEC);

        // Command registration and player ticks are game events, so they listen on
        // NeoForge.EVENT_BUS rather than on the mod bus.
        NeoForge.EVENT_BUS.addListener(SokoSortCommands::onRegister);
        NeoForge.EVENT_BUS.addListener(RapidStairsMovement::onPlayerTick);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Item-handler capability queries made against a sorting chest block entity are answered
        // by its getHandler method.
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                ModBlockEntities.SORTING_CHEST.get(),
                SortingChestBlockEntity::getHandler
        );
    }
}
