// Stand-in for Bukkit's console sender: holds every permission; its messages go to the server's console.
package org.bukkit.command;

import java.util.function.Consumer;

public class ConsoleCommandSender implements CommandSender {
    private final Consumer<String> console;

    public ConsoleCommandSender(Consumer<String> console) {
        this.console = console;
    }

    @Override
    public void sendMessage(String message) {
        console.accept(message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
