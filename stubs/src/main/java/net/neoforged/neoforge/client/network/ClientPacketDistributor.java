// Stand-in for NeoForge's ClientPacketDistributor: encodes a payload and sends its bytes to the server.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.toServerLink.accept(payload.type().id(), PayloadRegistrar.encode(payload));
    }
}
