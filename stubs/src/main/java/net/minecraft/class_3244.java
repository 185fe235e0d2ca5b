// Stand-in for Minecraft's server play network handler: its player and the connection its packets leave through.
package net.minecraft;

public class class_3244 {
    /** Where this player's outgoing packets go, as their channel and encoded bytes. */
    public interface Connection {
        void send(class_2960 channel, byte[] bytes);
    }

    private final class_3222 player;
    public final Connection connection;

    public class_3244(class_3222 player, Connection connection) {
        this.player = player;
        this.connection = connection;
    }

    public class_3222 method_32311() {
        return player;
    }
}
