// Stand-in for the game client as a host drives it: shared by the class loaders of a host, so only Java types cross.
package standin.launch;

import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

public interface GameClient {
    /** Connects the local player; its payloads leave through toServer as (channel, bytes). */
    void join(String name, UUID uuid, String team, BiConsumer<String, byte[]> toServer);

    /** Bytes from the server on a channel, handed to the client's receivers on the calling (network) thread. */
    void receive(String channel, byte[] bytes);

    /** A chat line for the local player. */
    void chat(String line);

    /** Runs the client thread's queued work and renders one frame. */
    void frame();

    /** What the last frame drew. */
    List<String> screen();
}
