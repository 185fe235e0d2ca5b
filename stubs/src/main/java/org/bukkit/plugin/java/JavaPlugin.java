// Stand-in for Bukkit's plugin base class: its server, data folder, logger and the commands its plugin.yml declares.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private Logger logger;

    /**
     * Called by the host before onEnable. Reads plugin.yml beside the plugin's classes: its name,
     * its main class (which must be this one) and its commands with their usage.
     */
    public void init(Server server, File dataFolder) throws IOException {
        this.server = server;
        this.dataFolder = dataFolder;
        String section = "", name = getClass().getSimpleName();
        PluginCommand command = null;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("plugin.yml not found");
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                String text = line.strip();
                int colon = text.indexOf(':');
                if (text.startsWith("#") || colon < 0) continue;
                int indent = line.length() - line.stripLeading().length();
                String key = text.substring(0, colon);
                String value = text.substring(colon + 1).strip().replaceAll("^['\"]|['\"]$", "");
                if (indent == 0) {
                    section = key;
                    if (key.equals("name")) name = value;
                    if (key.equals("main") && !value.equals(getClass().getName())) {
                        throw new IOException("plugin.yml names main class " + value);
                    }
                } else if (section.equals("commands") && indent == 2) {
                    // Only a key indented exactly two spaces starts a command, and only usage is
                    // read from its body, unlike Bukkit's YAML parsing, which also takes aliases,
                    // description and permission.
                    command = new PluginCommand(key);
                    commands.put(key, command);
                    server.register(command);
                } else if (section.equals("commands") && key.equals("usage") && command != null) {
                    command.setUsage(value);
                }
            }
        }
        logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public Server getServer() {
        return server;
    }

    /** Null for a command plugin.yml does not declare. */
    public PluginCommand getCommand(String name) {
        // Exact key lookup only, without Bukkit's lowercase, alias and plugin-prefixed lookups.
        return commands.get(name);
    }
}
