/*
 * Syncs a player's minimize state, a flag plus position and size floats, from server to client,
 * where handle stores it in ClientPlayerMin.
 */
package me.elb.setsumeisho.networking.packets;

import me.elb.setsumeisho.client.data.ClientPlayerMin;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record MinimizeSyncS2CPacket(boolean enabled, float posX, float posY, float sizeX, float sizeY)
        implements class_8710 {

    public static final class_8710.class_9154<MinimizeSyncS2CPacket> ID =
            new class_8710.class_9154<>(class_2960.method_60655("setsumeisho", "minimize_sync"));

    public static final class_9139<class_2540, MinimizeSyncS2CPacket> CODEC =
            class_9139.method_56437(
                    MinimizeSyncS2CPacket::write,
                    MinimizeSyncS2CPacket::new
            );

    /**
     * Reads in the exact order that write emits: enabled, posX, posY, sizeX, sizeY. Changing one
     * side without the other shifts every later field, for example putting sizeX into posY.
     */
    public MinimizeSyncS2CPacket(class_2540 buf) {
        this(
                buf.readBoolean(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readFloat()
        );
    }

    public static void write(class_2540 buf, MinimizeSyncS2CPacket pkt) {
        buf.method_52964(pkt.enabled);
        buf.method_52941(pkt.posX);
        buf.method_52941(pkt.posY);
        buf.method_52941(pkt.sizeX);
        buf.method_52941(pkt.sizeY);
    }

    @Override
    @NotNull
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Does no thread switching itself; DynamicMessages wraps this call in client().execute, and
     * the context argument is unused.
     */
    public void handle(ClientPlayNetworking.Context ignoredContext) {
        ClientPlayerMin.setState(enabled, posX, posY, sizeX, sizeY);
    }
}
