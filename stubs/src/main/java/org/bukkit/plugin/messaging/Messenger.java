// Stand-in for Bukkit's messenger: the channels each plugin sends and listens on, and delivery of a client's message to its listeners.
package org.bukkit.plugin.messaging;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messenger {
    private record Incoming(Plugin plugin, String channel, PluginMessageListener listener) {
    }

    private final List<Incoming> incoming = new CopyOnWriteArrayList<>();
    private final Map<Plugin, Set<String>> outgoing = new ConcurrentHashMap<>();

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        outgoing.computeIfAbsent(plugin, p -> ConcurrentHashMap.newKeySet()).add(channel);
    }

    public void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.remove(plugin);
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoing.getOrDefault(plugin, Set.of()).contains(channel);
    }

    public Set<String> getOutgoingChannels(Plugin plugin) {
        return Set.copyOf(outgoing.getOrDefault(plugin, Set.of()));
    }

    public Set<String> getIncomingChannels(Plugin plugin) {
        return incoming.stream().filter(r -> r.plugin() == plugin).map(Incoming::channel).collect(Collectors.toSet());
    }

    public void registerIncomingPluginChannel(Plugin plugin, String channel, PluginMessageListener listener) {
        incoming.add(new Incoming(plugin, channel, listener));
    }

    public void unregisterIncomingPluginChannel(Plugin plugin) {
        incoming.removeIf(r -> r.plugin() == plugin);
    }

    /** Hands a message the player's client sent on a channel to every listener registered for it. */
    public void deliver(Player source, String channel, byte[] message) {
        for (Incoming r : incoming) {
            if (r.channel().equals(channel)) r.listener().onPluginMessageReceived(channel, source, message);
        }
    }
}
