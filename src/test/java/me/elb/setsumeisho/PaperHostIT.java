/*
 * Plays scripted sessions through Game.playPaper in a temporary server folder, with the players
 * given as name:locale or name:locale:team, then checks the log text that comes back. A script
 * mixes slash commands, console commands, waits in seconds, screen dumps, tab completion requests
 * and locale changes. after() picks the output that follows the nth line of a given marker.
 * Instruction files written under FOLDER before the game starts are what the plugin's commands
 * load.
 */
package me.elb.setsumeisho;

import static me.elb.setsumeisho.FabricHostIT.ENTRY;
import static me.elb.setsumeisho.FabricHostIT.file;
import static me.elb.setsumeisho.Game.TRANSLATOR_URL;
import static me.elb.setsumeisho.Game.after;
import static me.elb.setsumeisho.Game.playPaper;
import static me.elb.setsumeisho.Game.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin's jobs, each played in the Paper host stand-in from its start, the local player on the modded client. */
class PaperHostIT {
    /**
     * Path relative to the temporary server directory; files written here before playPaper starts
     * are what the commands load, and create adds its new file here.
     */
    private static final String FOLDER = "plugins/Setsumeisho/setsumeisho/";

    @TempDir
    Path dir;

    /**
     * Checks each part on its own, so a failure names the first missing piece and prints the whole
     * log to search.
     */
    private static void assertHas(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), part + " not in:\n" + out);
    }

    @Test
    void minimizeResolvesTargetsChecksValuesAndCompletes() throws Exception {
        // The \s escape keeps the trailing space that a text block would otherwise strip, so each
        // tab line asks for the next word rather than completing the last one.
        String out = playPaper(dir, TRANSLATOR_URL, """
                /minimize visible Alex true
                /minimize position todos 0.1 0.2
                /minimize size @a 0.5 0.5
                console /minimize visible * true
                wait 0.5
                screen
                /minimize size Alex x 0.5
                /minimize size Alex 1.5 0.5
                /minimize zoom Alex 1
                /minimize size Alex
                /minimize visible Nadie true
                tab /minimize\s
                tab /minimize size\s
                tab /minimize size Alex\s
                tab /minimize visible Alex\s""", "Steve:es_es", "Alex:es_es");

        assertEquals(4, out.split("\\[to Alex] packet setsumeisho:minimize_sync \\(17 bytes\\)", -1).length - 1);
        // Only the output after the first screen line is searched, taken once the half-second wait
        // has let the updates land.
        assertHas(after(out, "screen", 0), "Scale=0.500,0.500,1.000 Offset=0.200,0.400");
        // The reply passes on NumberFormatException's own message for "x", and 1.5 falls outside
        // the 0.0 to 1.0 range; the trailing \n in each suggestions line makes the list match
        // exactly, with nothing after it.
        assertHas(out, "[Steve] §cNúmero inválido: For input string: \"x\"", "[Steve] §cLos valores deben estar entre 0.0 y 1.0.",
                "[Steve] §cSubcomando desconocido: zoom", "[Steve] §eUso: /minimize <visible|position|size>",
                "[Steve] §cNo se encontraron jugadores.", "suggestions: visible, position, size\n",
                "suggestions: @a, @p, @r, todos, Steve, Alex\n", "suggestions: 0.5\n", "suggestions: true, false\n");
    }

    @Test
    void setsumeishoOpensClosesListsCreatesPretranslatesAndCompletes() throws Exception {
        // default.json gets two entries: ENTRY as it is, and a copy retitled ROJO and tagged with
        // team red, so the team decides which one a player sees.
        write(dir, FOLDER + "default.json", file("\"timer\":\"00:01:00\"", ENTRY,
                ENTRY.replace("TÍTULO", "ROJO").replace("\"es\",", "\"es\",\"team\":\"red\",")));
        // Steve's third field puts him in team red; Alex has no team and a French locale, so
        // pretranslate sends him a French entry.
        String out = playPaper(dir, TRANSLATOR_URL, """
                /setsumeisho open default
                wait 2
                screen
                /setsumeisho close @a
                wait 2
                screen
                /setsumeisho create nuevo
                /setsumeisho list
                /setsumeisho reload
                /setsumeisho pretranslate default todos
                wait 2
                /setsumeisho open nada
                console /setsumeisho open default
                tab /setsumeisho\s
                tab /setsumeisho open\s
                tab /setsumeisho close\s""", "Steve:es_es:red", "Alex:fr_fr");

        String screen = after(out, "screen", 0);
        // The red-team entry replaces the generic one outright: ROJO shows and TÍTULO does not.
        assertTrue(screen.contains("[#FFAA00]\"ROJO\"") && !screen.contains("TÍTULO"), screen);
        assertHas(after(out, "screen", 1), "hotbar");
        // The count of 3 is default and translation, made on enable, plus the nuevo created just
        // before; the console open is refused because that subcommand needs a player.
        assertHas(out, "[to Alex] packet setsumeisho:close_instruction (0 bytes)",
                "[Steve] §aArchivo creado en: " + FOLDER + "nuevo.json", "(3):\n  - default\n  - nuevo\n  - translation",
                "[Steve] §aCaché de instrucciones vaciada.", "[Steve] §aInstrucciones 'default' precargadas en ES",
                "[to Alex] packet setsumeisho:pretranslated_cache", "[Alex] §aInstrucciones 'default' precargadas en FR",
                "[Steve] §cArchivo no encontrado: nada", "[console] §cEste subcomando requiere un jugador como ejecutor",
                "suggestions: open, close, list, reload, create, pretranslate\n", "suggestions: default, nuevo, translation\n",
                "suggestions: @a, @p, @r, todos, Steve, Alex\n");
    }

    @Test
    void channelsCarryTheLanguageTheMinimizeRequestAndTheScreen() throws Exception {
        // A blank 32x18 PNG is saved under fondos and named in the config's background field, so
        // it goes out as a texture packet and the client registers it at that size.
        Files.createDirectories(dir.resolve(FOLDER + "fondos"));
        ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve(FOLDER + "fondos/bg.png").toFile());
        write(dir, FOLDER + "confondo.json", file("\"timer\":\"00:01:00\",\"background\":\"fondos/bg.png\"", ENTRY));
        String out = playPaper(dir, TRANSLATOR_URL, """
                /setsumeisho open confondo @a
                wait 2
                screen""", "Steve:es_es", "Alex:es_es");

        assertHas(out, "[Setsumeisho] Client language for Steve: es", "[to Alex] packet setsumeisho:background_texture");
        // At the end of the fade-in the client asked the plugin to minimize it, and the sync came back
        assertHas(after(out, "screen", 0), "texture setsumeisho:dynamic/background (registered 32x18)", "Scale=0.360,0.356,1.000");
    }

    @Test
    void localeIsRecordedOnJoinAndOnChange() throws Exception {
        // The script's locale line switches Steve from es_es to fr_fr after joining, so both the
        // join record and the change record appear.
        assertHas(playPaper(dir, TRANSLATOR_URL, "locale fr_fr", "Steve:es_es"),
                "[Setsumeisho] Join-locale for Steve: es_es", "[Setsumeisho] Locale detected for Steve: fr_fr");
    }

    @Test
    void cinematicsRunOnTheServerAfterTheirWaits() throws Exception {
        // A second array element carries only cinematics: say uno, a one-second wait, then say
        // dos.
        write(dir, FOLDER + "cine.json", "[" + ENTRY + ",{\"cinematics\":{\"commands\":[\"console_command: say uno\","
                + "\"wait: 1s\",\"console_command: say dos\"]}}]");
        String out = playPaper(dir, TRANSLATOR_URL, """
                /setsumeisho open cine
                wait 0.5
                wait 1.5""", "Steve:es_es");

        // Half a second in, the first say has reached both the console and Steve but the wait
        // still holds the second; after 1.5 more seconds, two in all, dos has run.
        String first = after(out, "wait 0.5", 0);
        assertTrue(first.contains("[console] [Server] uno") && first.contains("[Steve] [Server] uno") && !first.contains("dos"), first);
        assertHas(after(out, "wait 1.5", 0), "[Steve] [Server] dos");
    }

    @Test
    void enableMakesTheConfigFiles() throws Exception {
        // An empty script still starts and stops the server, which is enough to run the enable
        // path that writes the default files.
        playPaper(dir, TRANSLATOR_URL, "", "Steve:es_es");
        assertHas(Files.readString(dir.resolve(FOLDER + "default.json")), "PATINES RESBALINES");
        assertTrue(Files.exists(dir.resolve(FOLDER + "translation.json")));
    }

    @Test
    void disableUnregistersTheChannels() throws Exception {
        // The output lists the plugin's channels once the server has shut down; none means no
        // channel remains registered.
        assertHas(playPaper(dir, TRANSLATOR_URL, "", "Steve:es_es"), "channels registered by Setsumeisho: none");
    }
}
