/*
 * Carries an encoded image from server to client and turns it into a texture that screens can use
 * as their background. The payload is a length-prefixed byte array, and its length is capped on
 * read. On the client, handle schedules decoding and registration at DYNAMIC_BG_LOCATION on the
 * client thread. A shared volatile flag records whether that succeeded. getActiveBackground reads
 * the flag to choose the dynamic location or the caller's default, and clearDynamicBackground
 * resets it.
 */
package me.elb.setsumeisho.networking.packets;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record BackgroundTexturePacket(byte[] imageBytes) implements class_8710 {

    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes.
     */
    public static final int MAX_SIZE = 2 * 1024 * 1024;

    public static final class_2960 DYNAMIC_BG_LOCATION =
            class_2960.method_60655("setsumeisho", "dynamic/background");

    public static final class_8710.class_9154<BackgroundTexturePacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("setsumeisho", "background_texture"));

    public static final class_9139<class_2540, BackgroundTexturePacket> CODEC =
            class_9139.method_56437(
                    BackgroundTexturePacket::write,
                    buf -> new BackgroundTexturePacket(buf)
            );

    public BackgroundTexturePacket(class_2540 buf) {
        this(readBytes(buf));
    }

    /**
     * A declared length of 3,000,000 throws IllegalArgumentException before any array is
     * allocated, so the packet fails to decode.
     */
    private static byte[] readBytes(class_2540 buf) {
        int length = buf.method_10816();
        if (length > MAX_SIZE)
            throw new IllegalArgumentException("[Setsumeisho] BackgroundTexturePacket: size exceeds limit (" + length + " > " + MAX_SIZE + ")");
        var b = new byte[length];
        buf.method_52979(b);
        return b;
    }

    public static void write(class_2540 buf, BackgroundTexturePacket pkt) {
        buf.method_10804(pkt.imageBytes.length);
        buf.method_52983(pkt.imageBytes);
    }

    @Override
    @NotNull
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Volatile so that a write on one thread is seen by readers on any other; it is set to true
     * only after a texture has been handed to method_4616.
     */
    private static volatile boolean hasDynamicBackground = false;

    /** For a client handler that registers the texture itself. */
    static void setHasDynamicBackground(boolean value) {
        hasDynamicBackground = value;
    }

    public static class_2960 getActiveBackground(class_2960 defaultBg) {
        return hasDynamicBackground ? DYNAMIC_BG_LOCATION : defaultBg;
    }

    @Environment(EnvType.CLIENT)
    public static void clearDynamicBackground() {
        // The flag is cleared first, so getActiveBackground falls back to the default even if the
        // call below throws; any exception from that call is swallowed.
        hasDynamicBackground = false;
        try {
            class_310 mc = class_310.method_1551();
            if (mc != null && mc.method_1531() != null) {
                mc.method_1531().method_4615(DYNAMIC_BG_LOCATION);
            }
        } catch (Exception ignored) {}
    }

    @Environment(EnvType.CLIENT)
    private void applyDynamicBackground() {
        try {
            // An IOException while decoding leaves the flag false, so an unreadable image falls
            // back to the default background.
            var nativeImage = class_1011.method_4309(new ByteArrayInputStream(imageBytes));
            var texture = new class_1043(nativeImage);

            class_310.method_1551().method_1531()
                    .method_4616(DYNAMIC_BG_LOCATION, texture);

            hasDynamicBackground = true;
        } catch (IOException e) {
            hasDynamicBackground = false;
        }
    }

    @Environment(EnvType.CLIENT)
    public void handle(ClientPlayNetworking.Context ctx) {
        // Null or empty bytes only reset the flag, so callers get their default; a texture already
        // under DYNAMIC_BG_LOCATION is left as it is.
        if (imageBytes == null || imageBytes.length == 0) {
            hasDynamicBackground = false;
            return;
        }
        ctx.client().execute(this::applyDynamicBackground);
    }
}
