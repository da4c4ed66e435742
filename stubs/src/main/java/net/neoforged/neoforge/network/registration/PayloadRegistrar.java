// Stand-in for NeoForge's PayloadRegistrar: payload codecs and handlers by type, and the byte links between the sides.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<Identifier, StreamCodec<RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> CODECS = new HashMap<>();
    private static final Map<Identifier, IPayloadHandler<?>> SERVER_HANDLERS = new HashMap<>();
    private static final Map<Identifier, IPayloadHandler<?>> CLIENT_HANDLERS = new HashMap<>();

    public static void reset() {
        CODECS.clear();
        SERVER_HANDLERS.clear();
        CLIENT_HANDLERS.clear();
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        CODECS.put(type.id(), codec);
        SERVER_HANDLERS.put(type.id(), handler);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        CODECS.put(type.id(), codec);
        return this;
    }

    public static <T extends CustomPacketPayload> void registerClientHandler(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        CLIENT_HANDLERS.put(type.id(), handler);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static byte[] encode(CustomPacketPayload payload) {
        StreamCodec codec = CODECS.get(payload.type().id());
        if (codec == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        codec.encode(buffer, payload);
        return buffer.toByteArray();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void receive(Identifier type, byte[] bytes, boolean toServer, Player player) {
        IPayloadHandler handler = (toServer ? SERVER_HANDLERS : CLIENT_HANDLERS).get(type);
        if (handler == null) {
            throw new IllegalStateException("No " + (toServer ? "server" : "client") + " handler for payload " + type);
        }
        Object payload = CODECS.get(type).decode(new RegistryFriendlyByteBuf(bytes));
        // The context supplies only the player, so any work the handler enqueues runs right away
        // on this thread, not on the game thread as in NeoForge.
        handler.handle(payload, (IPayloadContext) () -> player);
    }

    /**
     * Until it is replaced, this link drops every payload sent to the server, whereas NeoForge
     * sends the bytes over the connection.
     */
    public static BiConsumer<Identifier, byte[]> toServerLink = (type, bytes) -> {
    };
}
