// Stand-in for Minecraft's LocalPlayer: the client's copy of the player.
package net.minecraft.client.player;

import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Consumer<LocalPlayer> closeHandler;

    public LocalPlayer(ClientLevel level, Consumer<LocalPlayer> closeHandler) {
        super(level);
        this.closeHandler = closeHandler;
    }

    @Override
    public boolean isLocalPlayer() {
        return true;
    }

    /**
     * Runs the handler instead of sending Minecraft's container-close packet.
     */
    @Override
    public void closeContainer() {
        closeHandler.accept(this);
    }
}
