/*
 * Tells the client to close the instruction overlay. The payload carries no data: write emits
 * nothing and the buffer constructor reads nothing, so the packet ID alone is the message.
 */
package me.elb.setsumeisho.networking.packets;

import me.elb.setsumeisho.client.screens.SetsumeishoOverlayRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record CloseInstructionPacket() implements class_8710 {

    public static final class_8710.class_9154<CloseInstructionPacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("setsumeisho", "close_instruction"));

    public static final class_9139<class_2540, CloseInstructionPacket> CODEC =
            class_9139.method_56437(
                    CloseInstructionPacket::write,
                    buf -> new CloseInstructionPacket(buf)
            );

    public CloseInstructionPacket(class_2540 buf) {
        this();
    }

    public static void write(class_2540 buf, CloseInstructionPacket pkt) {
    }

    @Override
    @NotNull
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    @Environment(EnvType.CLIENT)
    public void handle(ClientPlayNetworking.Context ctx) {
        // Closing is queued on the client thread here, which is why DynamicMessages calls handle
        // straight from the receiver without its own execute.
        ctx.client().execute(SetsumeishoOverlayRenderer::closeOverlay);
    }
}
