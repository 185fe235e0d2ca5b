/*
 * Carries a client's request to turn a minimize state on or off for a list of players, with a
 * two-value position and a two-value scale. CODEC pairs write with the buffer constructor, so both
 * must keep the same field order. On the server, handle applies the change to each allowed
 * target's PlayerMin from PlayerMinManager and sends the resulting state back in a
 * MinimizeSyncS2CPacket.
 */
package me.elb.setsumeisho.networking.packets;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.elb.setsumeisho.data.PlayerMin;
import me.elb.setsumeisho.data.PlayerMinManager;
import me.elb.setsumeisho.networking.DynamicMessages;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record TriggerMinimizeCommandC2SPacket(
        boolean enableMinimize,
        List<UUID> targetPlayers,
        float[] minimizePosition,
        float[] minimizeScale
) implements class_8710 {
    public static final class_8710.class_9154<TriggerMinimizeCommandC2SPacket> ID = new class_8710.class_9154<>(class_2960.method_60655("setsumeisho", "trigger_minimize"));
    public static final class_9139<class_2540, TriggerMinimizeCommandC2SPacket> CODEC = class_9139.method_56437(TriggerMinimizeCommandC2SPacket::write, TriggerMinimizeCommandC2SPacket::new);

    public TriggerMinimizeCommandC2SPacket(class_2540 buf) {
        // Java evaluates arguments left to right, so this reads the flag, then the list, then
        // position x and y, then scale x and y, matching write.
        this(buf.readBoolean(), readUUIDList(buf), new float[]{buf.readFloat(), buf.readFloat()}, new float[]{buf.readFloat(), buf.readFloat()});
    }

    private static List<UUID> readUUIDList(class_2540 buf) {
        int size = buf.readInt();
        // Each UUID needs 16 bytes, so a count the remaining bytes could not hold is rejected
        // before the list is allocated. For example, with 40 readable bytes, any size above 2
        // throws.
        if (size < 0 || size > buf.readableBytes() / 16) {
            throw new IllegalArgumentException("Invalid UUID list size: " + size);
        }
        List<UUID> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(buf.method_10790());
        }
        return list;
    }

    public static void write(class_2540 buf, TriggerMinimizeCommandC2SPacket p) {
        buf.method_52964(p.enableMinimize);
        buf.method_53002(p.targetPlayers.size());
        for (UUID uuid : p.targetPlayers) {
            buf.method_10797(uuid);
        }
        // Both arrays need at least two elements, or encoding throws before the packet is sent.
        buf.method_52941(p.minimizePosition[0]);
        buf.method_52941(p.minimizePosition[1]);
        buf.method_52941(p.minimizeScale[0]);
        buf.method_52941(p.minimizeScale[1]);
    }

    @Override
    public @NotNull class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    /**
     * Runs on the server thread. Targets that are not online are skipped, and so are other players
     * unless the sender has permission level 2; each other target's state is enabled with this
     * position and size, or disabled, and synced to that player.
     */
    public void handle(ServerPlayNetworking.Context context) {
        // A duplicate UUID applies the same change again and sends another sync.
        for (UUID uuid : targetPlayers) {
            class_3222 target = context.server().method_3760().method_14602(uuid);
            // The sender may always target themselves, whatever their permission level.
            if (target == null || (target != context.player() && !context.player().method_5687(2))) continue;

            PlayerMin playerMin = PlayerMinManager.get(target);
            if (enableMinimize) {
                playerMin.setEnabled(true);
                playerMin.setPosition(minimizePosition[0], minimizePosition[1]);
                playerMin.setSize(minimizeScale[0], minimizeScale[1]);
            } else {
                playerMin.setEnabled(false);
            }
            // The packet reads the values back from playerMin, so a disable still sends the last
            // stored position and size.
            DynamicMessages.sendToPlayer(new MinimizeSyncS2CPacket(playerMin.isEnabled(),
                    playerMin.getPosX(), playerMin.getPosY(), playerMin.getSizeX(), playerMin.getSizeY()), target);
        }
    }
}
