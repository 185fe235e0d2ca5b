// Stand-in for Bukkit's scoreboard team.
package org.bukkit.scoreboard;

public record Team(String getName) {
}
