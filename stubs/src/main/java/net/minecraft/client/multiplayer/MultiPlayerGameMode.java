// Stand-in for Minecraft's MultiPlayerGameMode: forwards the local player's slot clicks to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final ClickHandler handler;

    public MultiPlayerGameMode(ClickHandler handler) {
        this.handler = handler;
    }

    /**
     * The player is ignored in this stub, unlike the game, which also applies the click to the
     * player's open menu before sending it.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        handler.click(containerId, slotId, mouseButton, clickType);
    }

    @FunctionalInterface
    public interface ClickHandler {
        void click(int containerId, int slotId, int mouseButton, ClickType clickType);
    }
}
