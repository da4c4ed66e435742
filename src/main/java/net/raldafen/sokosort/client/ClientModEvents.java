/*
 * Registers the mod's client-side pieces as NeoForge fires its registration and model events: menu
 * screens, the sorting chest block entity renderer, tint sources and an item model type for the
 * rapid stairs, and the handler for filter sync packets. The annotation limits subscription to the
 * client distribution, and each method answers one event on its own, so none depends on another's
 * call order.
 */
package net.raldafen.sokosort.client;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterItemModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.raldafen.sokosort.client.model.RapidStairsBlockStateModel;
import net.raldafen.sokosort.client.model.RapidStairsOverlayItemModel;
import net.raldafen.sokosort.client.model.RapidStairsTintSource;
import net.raldafen.sokosort.client.render.SortingChestRenderer;
import net.raldafen.sokosort.client.screen.FilterScreen;
import net.raldafen.sokosort.client.screen.SortingChestScreen;
import net.raldafen.sokosort.network.packet.FilterSyncS2C;
import net.raldafen.sokosort.registry.ModBlockEntities;
import net.raldafen.sokosort.registry.ModBlocks;
import net.raldafen.sokosort.registry.ModMenus;

@EventBusSubscriber(modid = "sokosort", value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void registerMenuScreens(RegisterMenuScreensEvent event) {
        // Each menu type is bound to a factory that builds its screen from the menu, player
        // inventory and title supplied when the menu opens on the client.
        event.register(
                ModMenus.SORTING_CHEST.get(),
                (menu, playerInventory, title) -> new SortingChestScreen(menu, playerInventory, title)
        );
        event.register(
                ModMenus.FILTER.get(),
                (menu, playerInventory, title) -> new FilterScreen(menu, playerInventory, title)
        );
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                ModBlockEntities.SORTING_CHEST.get(),
                SortingChestRenderer::new
        );
    }

    @SubscribeEvent
    public static void registerBlockTintSources(RegisterColorHandlersEvent.BlockTintSources event) {
        // Four tint sources, constructed with 0 through 3, are registered together as one list for
        // the rapid stairs block.
        event.register(
                List.of(
                        new RapidStairsTintSource(0),
                        new RapidStairsTintSource(1),
                        new RapidStairsTintSource(2),
                        new RapidStairsTintSource(3)
                ),
                ModBlocks.RAPID_STAIRS.get()
        );
    }

    @SubscribeEvent
    public static void registerClientPayloadHandlers(RegisterClientPayloadHandlersEvent event) {
        // Incoming FilterSyncS2C payloads are routed to FilterSyncClientHandler.handle.
        event.register(FilterSyncS2C.TYPE, FilterSyncClientHandler::handle);
    }

    @SubscribeEvent
    public static void registerItemModels(RegisterItemModelsEvent event) {
        // Registers the codec under the overlay model's type so item model definitions naming that
        // type can be decoded.
        event.register(RapidStairsOverlayItemModel.TYPE, RapidStairsOverlayItemModel.Unbaked.MAP_CODEC);
    }

    @SubscribeEvent
    public static void modifyBakingResult(ModelEvent.ModifyBakingResult event) {
        // The baking result's map is updated in place, so models put here replace the baked ones.
        Map<BlockState, BlockStateModel> models = event.getBakingResult().blockStateModels();
        // Each possible rapid stairs state that has a baked model gets it wrapped, and the wrapper
        // also receives the whole map; states without a model are left as they are rather than
        // wrapped around a null base.
        for (BlockState state : ModBlocks.RAPID_STAIRS.get().getStateDefinition().getPossibleStates()) {
            BlockStateModel baseModel = models.get(state);
            if (baseModel != null) {
                models.put(state, new RapidStairsBlockStateModel(baseModel, models));
            }
        }
    }
}
