/*
 * Delivers an instruction configuration as raw JSON from server to client and acts on it there.
 * The string is length-checked on both encode and decode. On the client, handle feeds it to
 * InstructionConfigLoader, then reads back the parsed instructions, config and cinematics. It uses
 * them to decide whether to show the overlay and whether to run cinematic commands.
 * DynamicMessages runs handle on the client thread.
 */
package me.elb.setsumeisho.networking.packets;

import java.util.List;

import me.elb.setsumeisho.client.screens.SetsumeishoOverlayRenderer;
import me.elb.setsumeisho.data.ConsoleCommandExecuter;
import me.elb.setsumeisho.data.InstructionConfigLoader;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.NotNull;

public record OpenInstructionScreenPacket(String jsonContent) implements class_8710 {

    private static final int MAX_JSON_SIZE = 1024 * 1024;
    private static final int MAX_STRING_LENGTH = 32767;

    public static final class_8710.class_9154<OpenInstructionScreenPacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("setsumeisho", "open_instruction"));

    public static final class_9139<class_2540, OpenInstructionScreenPacket> CODEC =
            class_9139.method_56437(
                    OpenInstructionScreenPacket::write,
                    buf -> new OpenInstructionScreenPacket(buf)
            );

    public OpenInstructionScreenPacket(class_2540 buf) {
        this(readValidatedUtf(buf));
    }

    private static String readValidatedUtf(class_2540 buf) {
        String content = buf.method_10800(MAX_STRING_LENGTH);
        if (content.length() > MAX_JSON_SIZE) {
            throw new IllegalArgumentException("JSON content exceeds maximum allowed size: " +
                    content.length() + " > " + MAX_JSON_SIZE);
        }
        return content;
    }

    /**
     * Content over MAX_JSON_SIZE throws before anything is written to the buffer.
     */
    public static void write(class_2540 buf, OpenInstructionScreenPacket pkt) {
        if (pkt.jsonContent.length() > MAX_JSON_SIZE) {
            throw new IllegalArgumentException("JSON content exceeds maximum allowed size: " +
                    pkt.jsonContent.length() + " > " + MAX_JSON_SIZE);
        }
        buf.method_10788(pkt.jsonContent, MAX_STRING_LENGTH);
    }

    @Override
    @NotNull
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Environment(EnvType.CLIENT)
    public void handle(ClientPlayNetworking.Context ctx) {
        class_310 client = ctx.client();

        // Loading must come first, because the getters below return whatever state the loader
        // holds after this call.
        InstructionConfigLoader.loadFullConfigFromRawJson(jsonContent);

        List<InstructionConfigLoader.Entry> entries = InstructionConfigLoader.getInstructions();
        InstructionConfigLoader.Config config = InstructionConfigLoader.getConfig();

        // The overlay opens only when the load produced at least one instruction entry and a
        // config object; an empty list or a null config leaves the screen as it is.
        if (!entries.isEmpty() && config != null) {
            SetsumeishoOverlayRenderer.showOverlay();
        }

        InstructionConfigLoader.Cinematics cinematics = InstructionConfigLoader.getCinematics();
        if (cinematics != null && cinematics.commands != null && !cinematics.commands.isEmpty()) {
            // Only available in singleplayer (integrated server)
            MinecraftServer server = client.method_1576();
            // When client.method_1576() yields null the commands are skipped; the overlay decision
            // above does not depend on this.
            if (server != null) {
                ConsoleCommandExecuter.executeCinematicsCommands(server, cinematics.commands);
            }
        }
    }
}
