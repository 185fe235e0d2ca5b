// Stand-in for Fabric API's client-side play networking: receivers of server payloads, and sends to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();
    private static volatile BiConsumer<class_2960, byte[]> toServer = (channel, bytes) -> {
        throw new IllegalStateException("Not connected to a server");
    };

    /** Sets where this client's payloads go, as their channel and encoded bytes. */
    public static void connect(BiConsumer<class_2960, byte[]> connection) {
        toServer = connection;
    }

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id.id(), handler);
    }

    public static void send(class_8710 payload) {
        toServer.accept(payload.method_56479().id(), PayloadTypeRegistry.playC2S().encode(payload));
    }

    /** Hands bytes that arrived from the server to the receiver of their channel, on the calling (network) thread. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_2960 channel, byte[] bytes) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(channel);
        if (handler != null) handler.receive(PayloadTypeRegistry.playS2C().decode(channel, bytes), new Context(client));
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
