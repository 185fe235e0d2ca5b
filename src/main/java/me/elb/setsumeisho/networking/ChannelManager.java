/*
 * Bridges the server and a client-side mod over named plugin-message channels: five channels carry
 * data to the client and two carry data from it. `registerAll` must run before any send method is
 * used, and `unregisterAll` undoes it. Incoming bytes are routed by channel name to a handler that
 * decodes them with `PacketByteBufReader`. The minimize handler updates the shared
 * `PlayerMinManager` state and echoes the result back through `sendMinimizeSync`. Outgoing
 * payloads are built with `PacketByteBuf`, so their field order must match what the client reads.
 */
package me.elb.setsumeisho.networking;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.elb.setsumeisho.SetsumeishoPlugin;
import me.elb.setsumeisho.data.PlayerLanguageRegistry;
import me.elb.setsumeisho.data.PlayerMin;
import me.elb.setsumeisho.data.PlayerMinManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ChannelManager implements PluginMessageListener {

    /**
     * Channel identifiers in namespace:path form; the client must use the same strings for
     * messages to be routed.
     */
    public static final String MINIMIZE_SYNC = "setsumeisho:minimize_sync";
    public static final String OPEN_INSTRUCTION = "setsumeisho:open_instruction";
    public static final String PRETRANSLATED_CACHE = "setsumeisho:pretranslated_cache";
    public static final String BACKGROUND_TEXTURE = "setsumeisho:background_texture";
    public static final String CLOSE_INSTRUCTION = "setsumeisho:close_instruction";
    public static final String TRIGGER_MINIMIZE = "setsumeisho:trigger_minimize";
    public static final String CLIENT_LANGUAGE = "setsumeisho:client_language";

    private final SetsumeishoPlugin plugin;

    public ChannelManager(SetsumeishoPlugin plugin) {
        this.plugin = plugin;
    }

    // ================================================================
    // Registration
    // ================================================================

    public void registerAll() {
        // Bukkit refuses to send on a channel not registered as outgoing, so the five outgoing
        // channels are registered here; only the two incoming channels are routed to this
        // listener.
        Messenger messenger = Bukkit.getMessenger();
        messenger.registerOutgoingPluginChannel(plugin, MINIMIZE_SYNC);
        messenger.registerOutgoingPluginChannel(plugin, OPEN_INSTRUCTION);
        messenger.registerOutgoingPluginChannel(plugin, PRETRANSLATED_CACHE);
        messenger.registerOutgoingPluginChannel(plugin, BACKGROUND_TEXTURE);
        messenger.registerOutgoingPluginChannel(plugin, CLOSE_INSTRUCTION);
        
        messenger.registerIncomingPluginChannel(plugin, TRIGGER_MINIMIZE, this);
        messenger.registerIncomingPluginChannel(plugin, CLIENT_LANGUAGE, this);
    }

    /**
     * Removes every channel this plugin registered, whatever its direction.
     */
    public void unregisterAll() {
        Bukkit.getMessenger().unregisterIncomingPluginChannel(plugin);
        Bukkit.getMessenger().unregisterOutgoingPluginChannel(plugin);
    }

    // ================================================================
    // Incoming handler (C2S)
    // ================================================================

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        // Messages on any other channel are ignored.
        switch (channel) {
            case TRIGGER_MINIMIZE -> handleTriggerMinimize(player, message);
            case CLIENT_LANGUAGE -> handleClientLanguage(player, message);
            default -> { }
        }
    }

    /**
     * Payload order is: a boolean, an int count, that many UUIDs, then four floats. If decoding
     * fails, a warning is logged and nothing is scheduled.
     */
    private void handleTriggerMinimize(Player sender, byte[] data) {
        try {
            PacketByteBufReader buf = new PacketByteBufReader(data);
            boolean enable = buf.readBoolean();
            int count = buf.readInt();
            // The upper bound is one UUID per 16 bytes of payload, which limits the list
            // allocation. For example, a 50-byte payload allows at most 3 targets.
            if (count < 0 || count > data.length / 16) {
                throw new IllegalArgumentException("Invalid target count: " + count);
            }
            List<UUID> targets = new ArrayList<>(count);
            for (int i = 0; i < count; i++) targets.add(buf.readUUID());
            float posX = buf.readFloat();
            float posY = buf.readFloat();
            float sizeX = buf.readFloat();
            float sizeY = buf.readFloat();

            // Everything is decoded before the task is scheduled, so the task only captures plain
            // values. The state changes and replies run as a scheduler task on the server's main
            // thread.
            Bukkit.getScheduler().runTask(plugin, () -> {
                for (UUID uuid : targets) {
                    Player target = Bukkit.getPlayer(uuid);
                    // Offline or unknown UUIDs are skipped. A target other than the sender is only
                    // changed if the sender has `setsumeisho.admin`.
                    if (target == null || (target != sender && !sender.hasPermission("setsumeisho.admin"))) continue;

                    PlayerMin playerMin = PlayerMinManager.get(target);
                    if (enable) {
                        playerMin.setEnabled(true);
                        playerMin.setPosition(posX, posY);
                        playerMin.setSize(sizeX, sizeY);
                    } else {
                        // Disabling keeps the stored position and size, and the sync below sends
                        // those stored values back.
                        playerMin.setEnabled(false);
                    }

                    // The reply reads back the stored state rather than the received floats, so
                    // the client sees what the server actually holds.
                    sendMinimizeSync(target, playerMin.isEnabled(),
                            playerMin.getPosX(), playerMin.getPosY(),
                            playerMin.getSizeX(), playerMin.getSizeY());
                }
            });
        } catch (Exception e) {
            plugin.getLogger().warning("[Setsumeisho] Error handling TriggerMinimize from " + sender.getName() + ": " + e.getMessage());
        }
    }

    /**
     * The payload is a single length-prefixed UTF-8 string, stored as given for this player.
     */
    private void handleClientLanguage(Player player, byte[] data) {
        try {
            PacketByteBufReader buf = new PacketByteBufReader(data);
            String lang = buf.readUtf();
            PlayerLanguageRegistry.setPlayerLanguage(player, lang);
            plugin.getLogger().info("[Setsumeisho] Client language for " + player.getName() + ": " + lang);
        } catch (Exception e) {
            plugin.getLogger().warning("[Setsumeisho] Error handling ClientLanguage from " + player.getName() + ": " + e.getMessage());
        }
    }

    // ================================================================
    // Outgoing senders (S2C)
    // ================================================================

    public void sendMinimizeSync(Player player, boolean enabled, float posX, float posY, float sizeX, float sizeY) {
        // The payload is 17 bytes: one flag byte and four 4-byte floats, in the order the client
        // reads them.
        byte[] data = new PacketByteBuf()
                .writeBoolean(enabled)
                .writeFloat(posX)
                .writeFloat(posY)
                .writeFloat(sizeX)
                .writeFloat(sizeY)
                .toBytes();
        player.sendPluginMessage(plugin, MINIMIZE_SYNC, data);
    }

    public void sendOpenInstruction(Player player, String jsonContent) {
        byte[] data = new PacketByteBuf().writeUtf(jsonContent).toBytes();
        player.sendPluginMessage(plugin, OPEN_INSTRUCTION, data);
    }

    /**
     * The filename comes first and the entry JSON second, each with its own length prefix.
     */
    public void sendPretranslatedCache(Player player, String filename, String entryJson) {
        byte[] data = new PacketByteBuf()
                .writeUtf(filename)
                .writeUtf(entryJson)
                .toBytes();
        player.sendPluginMessage(plugin, PRETRANSLATED_CACHE, data);
    }

    public void sendBackgroundTexture(Player player, byte[] imageBytes) {
        // Null or empty images are not sent.
        if (imageBytes == null || imageBytes.length == 0) return;
        // The length is written as a VarInt. For a 300-byte image the prefix is 0xAC 0x02,
        // followed by the raw bytes.
        byte[] data = new PacketByteBuf()
                .writeVarInt(imageBytes.length)
                .writeBytes(imageBytes)
                .toBytes();
        player.sendPluginMessage(plugin, BACKGROUND_TEXTURE, data);
    }

    public void sendCloseInstruction(Player player) {
        // The payload is empty, because the message on this channel is the whole signal.
        player.sendPluginMessage(plugin, CLOSE_INSTRUCTION, new byte[0]);
    }
}
