/*
 * Wires the mod's custom payloads into Fabric's play networking and gives typed helpers for
 * sending them. registerServerReceivers handles the two client-to-server payloads, and
 * registerClientReceivers handles the five server-to-client ones. Most receivers pass the
 * payload's handle call to the main server or client thread with execute, so handlers can touch
 * game state there. Two payloads are handled directly because their own handle methods do the
 * scheduling. The send helpers are overloaded per payload type, so only these types go through
 * them.
 */
package me.elb.setsumeisho.networking;

import me.elb.setsumeisho.networking.packets.BackgroundTexturePacket;
import me.elb.setsumeisho.networking.packets.ClientLanguageC2SPacket;
import me.elb.setsumeisho.networking.packets.CloseInstructionPacket;
import me.elb.setsumeisho.networking.packets.MinimizeSyncS2CPacket;
import me.elb.setsumeisho.networking.packets.OpenInstructionScreenPacket;
import me.elb.setsumeisho.networking.packets.PretranslatedCachePacket;
import me.elb.setsumeisho.networking.packets.TriggerMinimizeCommandC2SPacket;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public class DynamicMessages {

    /**
     * Each receiver runs handle on the server thread through context.server().execute, not on the
     * thread where the packet arrived.
     */
    public static void registerServerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(TriggerMinimizeCommandC2SPacket.ID,
                (payload, context) -> context.server().execute(() -> payload.handle(context))
        );

        ServerPlayNetworking.registerGlobalReceiver(ClientLanguageC2SPacket.ID,
                (payload, context) -> context.server().execute(() -> payload.handle(context))
        );
    }

    public static void registerClientReceivers() {
        // MinimizeSyncS2CPacket.handle does no scheduling of its own, so this execute wrapper is
        // what puts ClientPlayerMin.setState on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(MinimizeSyncS2CPacket.ID,
                (payload, context) -> context.client().execute(() -> payload.handle(context))
        );

        ClientPlayNetworking.registerGlobalReceiver(OpenInstructionScreenPacket.ID,
                (payload, context) -> context.client().execute(() -> payload.handle(context))
        );

        ClientPlayNetworking.registerGlobalReceiver(PretranslatedCachePacket.ID,
                (payload, context) -> context.client().execute(() -> payload.handle(context))
        );

        // These two schedule their own work on the client thread
        ClientPlayNetworking.registerGlobalReceiver(BackgroundTexturePacket.ID,
                (payload, context) -> payload.handle(context)
        );

        ClientPlayNetworking.registerGlobalReceiver(CloseInstructionPacket.ID,
                (payload, context) -> payload.handle(context)
        );
    }

    /**
     * The two sendToServer overloads accept only the mod's two client-to-server payloads, and each
     * sendToPlayer overload sends one server-to-client type to the given player.
     */
    public static void sendToServer(TriggerMinimizeCommandC2SPacket packet) {
        ClientPlayNetworking.send(packet);
    }

    public static void sendToPlayer(MinimizeSyncS2CPacket packet, class_3222 player) {
        ServerPlayNetworking.send(player, packet);
    }

    public static void sendToPlayer(OpenInstructionScreenPacket packet, class_3222 player) {
        ServerPlayNetworking.send(player, packet);
    }

    public static void sendToPlayer(PretranslatedCachePacket packet, class_3222 player) {
        ServerPlayNetworking.send(player, packet);
    }

    public static void sendToServer(ClientLanguageC2SPacket packet) {
        ClientPlayNetworking.send(packet);
    }

    public static void sendToPlayer(BackgroundTexturePacket packet, class_3222 player) {
        ServerPlayNetworking.send(player, packet);
    }

    public static void sendToPlayer(CloseInstructionPacket packet, class_3222 player) {
        ServerPlayNetworking.send(player, packet);
    }
}
