// Stand-in for Fabric API's server-side play networking: receivers of client payloads, and sends to players.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id.id(), handler);
    }

    public static void send(class_3222 player, class_8710 payload) {
        player.field_13987.connection.send(payload.method_56479().id(), PayloadTypeRegistry.playS2C().encode(payload));
    }

    /** Hands bytes that arrived from a player's client to the receiver of their channel, on the calling (network) thread. */
    @SuppressWarnings("unchecked")
    public static void receive(MinecraftServer server, class_3222 player, class_2960 channel, byte[] bytes) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(channel);
        if (handler != null) handler.receive(PayloadTypeRegistry.playC2S().decode(channel, bytes), new Context(server, player));
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, class_3222 player) {
    }
}
