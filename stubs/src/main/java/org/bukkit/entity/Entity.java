// Stand-in for Bukkit's entity: what a selector resolves to.
package org.bukkit.entity;

public interface Entity {
}
