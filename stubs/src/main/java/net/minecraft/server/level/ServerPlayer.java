// Stand-in for Minecraft's ServerPlayer: the server's player, with its link to the client.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    /**
     * Packets sent through this default connection are dropped unread. A caller must replace it to
     * see anything the player is sent.
     */
    public Connection connection = new Connection(packet -> {
    });
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        connection.send(new SystemChat(message.getString()));
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        extraData.accept(buffer);
        containerMenu = menu;
        connection.send(new OpenScreen(menu.containerId, BuiltInRegistries.MENU.getKey(menu.getType()), provider.getDisplayName(), buffer.toByteArray()));
        for (int id = 0; id < menu.getDataSlots().size(); id++) {
            menu.getDataSlots().get(id).checkAndClearUpdateFlag();
            connection.send(new SetData(menu.containerId, id, menu.getDataSlots().get(id).get()));
        }
        broadcastMenuChanges();
        return OptionalInt.of(menu.containerId);
    }

    @Override
    public void closeContainer() {
        if (containerMenu != null) {
            connection.send(new CloseScreen(containerMenu.containerId));
            doCloseContainer();
        }
    }

    /**
     * This stub leaves containerMenu null. The game instead points it back at the player's own
     * inventory menu.
     */
    public void doCloseContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }

    public void broadcastMenuChanges() {
        AbstractContainerMenu menu = containerMenu;
        if (menu == null) {
            return;
        }
        if (!menu.stillValid(this)) {
            closeContainer();
            return;
        }
        for (int index : menu.changedSlots()) {
            ItemStack stack = menu.getSlot(index).getItem();
            connection.send(new SetSlot(menu.containerId, index, stack.isEmpty() ? "" : ItemStack.CODEC.encode(stack).toString()));
        }
        for (int id = 0; id < menu.getDataSlots().size(); id++) {
            DataSlot slot = menu.getDataSlots().get(id);
            if (slot.checkAndClearUpdateFlag()) {
                connection.send(new SetData(menu.containerId, id, slot.get()));
            }
        }
    }

    public record SystemChat(String text) {
    }

    public record OpenScreen(int containerId, Identifier menuType, Component title, byte[] extraData) {
    }

    public record CloseScreen(int containerId) {
    }

    public record SetSlot(int containerId, int slot, String stackJson) {
    }

    public record SetData(int containerId, int id, int value) {
    }

    public record CustomPayload(Identifier type, byte[] bytes) {
    }
}
