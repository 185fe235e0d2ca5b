// Stand-in for Bukkit's listener marker: a class whose @EventHandler methods get registered.
package org.bukkit.event;

public interface Listener {
}
