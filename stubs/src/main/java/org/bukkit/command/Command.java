// Stand-in for Bukkit's command: what an executor is told ran.
package org.bukkit.command;

public abstract class Command {
}
