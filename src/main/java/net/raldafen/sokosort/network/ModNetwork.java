/*
 * Registers the mod's two custom payloads under the sokosort namespace when NeoForge fires the
 * payload registration event. Filter updates travel from client to server and are handled by
 * FilterUpdateC2S.handle, while filter syncs travel from server to client and are registered with
 * only their type and codec.
 */
package net.raldafen.sokosort.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.raldafen.sokosort.network.packet.FilterSyncS2C;
import net.raldafen.sokosort.network.packet.FilterUpdateC2S;

@EventBusSubscriber(modid = "sokosort")
public final class ModNetwork {
    private ModNetwork() {
    }

    @SubscribeEvent
    public static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("sokosort");
        registrar.playToServer(
                FilterUpdateC2S.TYPE,
                FilterUpdateC2S.STREAM_CODEC,
                (payload, context) -> FilterUpdateC2S.handle(payload, context)
        );
        registrar.playToClient(
                FilterSyncS2C.TYPE,
                FilterSyncS2C.STREAM_CODEC
        );
    }
}
