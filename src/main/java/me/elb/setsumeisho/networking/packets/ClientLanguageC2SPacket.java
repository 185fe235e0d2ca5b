/*
 * Sends the client's language code to the server, which records it per player in
 * PlayerLanguageRegistry and logs it. The payload is a single string, read and written with the
 * buffer's matching string methods. DynamicMessages runs handle on the server thread.
 */
package me.elb.setsumeisho.networking.packets;

import java.util.logging.Logger;

import me.elb.setsumeisho.data.PlayerLanguageRegistry;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record ClientLanguageC2SPacket(String languageCode) implements class_8710 {

    private static final Logger LOGGER = Logger.getLogger("ClientLanguageC2SPacket");

    public static final class_8710.class_9154<ClientLanguageC2SPacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("setsumeisho", "client_language"));

    public static final class_9139<class_2540, ClientLanguageC2SPacket> CODEC =
            class_9139.method_56437(
                    ClientLanguageC2SPacket::write,
                    ClientLanguageC2SPacket::new
            );

    public ClientLanguageC2SPacket(class_2540 buf) {
        this(buf.method_19772());
    }

    public static void write(class_2540 buf, ClientLanguageC2SPacket pkt) {
        buf.method_10814(pkt.languageCode);
    }

    @Override
    @NotNull
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public void handle(ServerPlayNetworking.Context ctx) {
        class_3222 player = ctx.player();
        // A later packet from the same player passes a new code to setPlayerLanguage, and the code
        // is passed on exactly as received.
        PlayerLanguageRegistry.setPlayerLanguage(player, languageCode);
        LOGGER.info("[ServerReceive] Language of " + player.method_5477().getString()+ ": " + languageCode);
    }
}
