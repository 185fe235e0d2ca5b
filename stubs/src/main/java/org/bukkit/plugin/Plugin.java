// Stand-in for Bukkit's plugin handle: who registers channels, listeners and tasks.
package org.bukkit.plugin;

public interface Plugin {
}
