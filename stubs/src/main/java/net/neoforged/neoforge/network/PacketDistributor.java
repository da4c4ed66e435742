// Stand-in for NeoForge's PacketDistributor: encodes a payload and sends its bytes to a player's client.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * Encodes at once; an unregistered payload throws here.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(new ServerPlayer.CustomPayload(payload.type().id(), PayloadRegistrar.encode(payload)));
    }
}
