/*
 * Applies filter rule state sent by the server to the client's open filter menu and, when it is
 * showing, its screen.
 */
package net.raldafen.sokosort.client;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.raldafen.sokosort.client.screen.FilterScreen;
import net.raldafen.sokosort.menu.FilterMenu;
import net.raldafen.sokosort.network.packet.FilterSyncS2C;

public final class FilterSyncClientHandler {
    private FilterSyncClientHandler() {
    }

    public static void handle(FilterSyncS2C payload, IPayloadContext context) {
        // The work is queued onto the client's main thread, where the player, menu and screen are
        // read and changed.
        context.enqueueWork(() -> {
            var minecraft = Minecraft.getInstance();
            if (minecraft.player == null) {
                return;
            }

            // Only a filter menu open for the same block position takes the update, so a sync for
            // a block whose menu has since been closed or replaced is dropped.
            if (minecraft.player.containerMenu instanceof FilterMenu menu && menu.getBlockPos().equals(payload.pos())) {
                menu.applyRuleState(
                        payload.enabled(),
                        payload.priority(),
                        payload.includeItems(),
                        payload.excludeItems(),
                        payload.includeTags(),
                        payload.excludeTags()
                );

                // The menu is updated before the screen, and the screen only when the current
                // screen is a filter screen.
                if (minecraft.screen instanceof FilterScreen filterScreen) {
                    filterScreen.applySyncedRule(payload);
                }
            }
        });
    }
}
