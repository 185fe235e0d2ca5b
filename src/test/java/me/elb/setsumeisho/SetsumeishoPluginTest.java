/*
 * Unit checks on plugin parts driven directly through the Bukkit Server and Player classes,
 * without a played game: the minimize permission refusal, the per-player state a quit clears, and
 * the byte reader's refusal of input that runs short.
 */
package me.elb.setsumeisho;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.elb.setsumeisho.command.MinimizeCommandExecutor;
import me.elb.setsumeisho.data.PlayerLanguageRegistry;
import me.elb.setsumeisho.data.PlayerMin;
import me.elb.setsumeisho.data.PlayerMinManager;
import me.elb.setsumeisho.networking.PacketByteBufReader;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SetsumeishoPluginTest {
    private final Server server = new Server(line -> { });
    private final List<String> chat = new ArrayList<>();
    /**
     * Messages to Alex collect in chat; packets sent to him are discarded.
     */
    private final Player alex = new Player(server, UUID.randomUUID(), "Alex", "fr_fr", false, chat::add, (channel, bytes) -> { });

    @Test
    void minimizeRefusesASenderWithoutThePermission() {
        // A null plugin is enough here, since the refusal needs nothing from it; tab completion
        // for the same sender must offer nothing either.
        MinimizeCommandExecutor minimize = new MinimizeCommandExecutor(null);
        minimize.onCommand(alex, null, "minimize", new String[]{"visible", "Alex", "true"});
        assertEquals(List.of("§cNo tienes permiso."), chat);
        assertEquals(List.of(), minimize.onTabComplete(alex, null, "minimize", new String[]{""}));
    }

    @Test
    void quitDropsThePlayersState() throws Exception {
        SetsumeishoPlugin plugin = new SetsumeishoPlugin();
        // init gives the plugin the server and its data folder before the listener is registered,
        // so the join and quit events that follow reach it.
        plugin.init(server, new File("plugins/Setsumeisho"));
        server.getPluginManager().registerEvents(plugin, plugin);
        server.join(alex);
        PlayerMin min = PlayerMinManager.get(alex);
        // Join records the locale fr_fr as its language part, fr.
        assertEquals("fr", PlayerLanguageRegistry.getPlayerLanguage(alex));

        server.quit(alex);
        // After quit the language lookup falls back to en, and PlayerMinManager hands out a new
        // object, so both stores have dropped Alex.
        assertEquals("en", PlayerLanguageRegistry.getPlayerLanguage(alex), "dropped: the default again");
        assertNotSame(min, PlayerMinManager.get(alex));
    }

    @Test
    void aMessageTooShortIsRefused() {
        // Three bytes cannot fill a four-byte int, and a leading 5 promises more text than the
        // single byte after it.
        assertThrows(BufferUnderflowException.class, () -> new PacketByteBufReader(new byte[]{1, 0, 0}).readInt());
        assertThrows(BufferUnderflowException.class, () -> new PacketByteBufReader(new byte[]{5, 'a'}).readUtf());
    }
}
