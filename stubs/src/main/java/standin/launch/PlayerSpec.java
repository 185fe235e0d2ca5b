// Stand-in for the launcher's player arguments: "name:language[:team]" each, the first the local player (Steve:en_us
// when none is given), with offline-mode UUIDs; and how a host prints what reaches a player.
package standin.launch;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public record PlayerSpec(String name, String language, String team) {
    public static List<PlayerSpec> parse(String[] args) {
        return Arrays.stream(args.length > 0 ? args : new String[]{"Steve:en_us"}).map(arg -> {
            String[] spec = arg.split(":");
            return new PlayerSpec(spec[0], spec[1], spec.length > 2 ? spec[2] : null);
        }).toList();
    }

    /** The UUID an offline-mode server gives the name. */
    public UUID uuid() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** A message to the player. */
    public void print(String line) {
        System.out.println("[" + name + "] " + line);
    }

    /** A packet to an extra player's client: its channel and size. */
    public void printPacket(String channel, byte[] bytes) {
        System.out.println("[to " + name + "] packet " + channel + " (" + bytes.length + " bytes)");
    }
}
