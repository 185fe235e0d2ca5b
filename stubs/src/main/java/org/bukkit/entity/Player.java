// Stand-in for Bukkit's online player: name, UUID, client locale, op flag (ops hold every permission), its chat and the plugin messages sent to its client.
package org.bukkit.entity;

import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements Entity, CommandSender {
    private final Server server;
    private final UUID uuid;
    private final String name;
    private final boolean op;
    private final Consumer<String> chat;
    private final BiConsumer<String, byte[]> pluginMessages;
    private volatile String locale;

    public Player(Server server, UUID uuid, String name, String locale, boolean op,
                  Consumer<String> chat, BiConsumer<String, byte[]> pluginMessages) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
        this.locale = locale;
        this.op = op;
        this.chat = chat;
        this.pluginMessages = pluginMessages;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        chat.accept(message);
    }

    public Scoreboard getScoreboard() {
        return server.getMainScoreboard();
    }

    /** Sends to the client on a channel the plugin registered as outgoing; any other channel is refused. */
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Plugin has not registered outgoing channel " + channel);
        }
        pluginMessages.accept(channel, message);
    }
}
