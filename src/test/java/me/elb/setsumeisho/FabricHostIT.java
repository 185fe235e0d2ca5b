/*
 * Runs the built mod in the Fabric host process through Game.play, each test in a temporary folder
 * of its own. A test writes its instruction files, types a script for the named players and checks
 * what the host printed. Game.after cuts the output that follows the n-th copy of a typed line, so
 * each "screen" dump is checked on its own. The cases cover minimize syncing and shader uniforms,
 * opening with team filtering and a hidden HUD, failed opens, closing and timeouts, file commands
 * with completion, uploaded backgrounds, cinematics and language detection.
 */
package me.elb.setsumeisho;

import static me.elb.setsumeisho.Game.TRANSLATOR_URL;
import static me.elb.setsumeisho.Game.after;
import static me.elb.setsumeisho.Game.play;
import static me.elb.setsumeisho.Game.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's jobs, each played in the Fabric host stand-in from its start. */
class FabricHostIT {
    /**
     * A Spanish entry with no team, an &6 colour code on its title and one control line with a key
     * icon. Tests use it as written or as the base for a team variant built with replace.
     */
    static final String ENTRY = "{\"lang\":\"es\",\"title\":\"&6TÍTULO\",\"subtitle\":\"Sub\",\"title_controls\":\"Controles\","
            + "\"controls\":[\"[[ICON:A]] mover\"],\"title_description\":\"Instrucciones\",\"description\":\"Descripción\"}";

    /**
     * Each test gets a fresh folder, which is also the host's working directory, so config files
     * never carry over between tests.
     */
    @TempDir
    Path dir;

    /** A file with the entries and a whole config (a config leaves no key out) with the given keys first. */
    static String file(String config, String... entries) {
        // Builds a top-level array of the entries followed by one config object. The given keys
        // come first and the fixed layout keys after them; minimize_scale 0.36,0.356 later shows
        // up as the shader's Scale.
        return "[" + String.join(",", entries) + ",{\"config\":{" + config + ",\"minimize_scale\":[0.36,0.356],"
                + "\"minimize_position\":[0.57,0.395],\"title_pos\":[0.5,0.08],\"subtitle_pos\":[0.5,0.15],\"title_controls_pos\":[0.05,0.2],"
                + "\"controls_pos\":[0.05,0.25],\"title_description_pos\":[0.05,0.65],\"description_pos\":[0.05,0.7],\"title_scale\":4,"
                + "\"subtitle_scale\":3,\"title_controls_scale\":1.6,\"controls_scale\":1.6,\"title_description_scale\":1.6,"
                + "\"description_scale\":1.6}}]";
    }

    @Test
    void minimizeChangesEachPlayerAndTheLocalShader() throws Exception {
        // Players are given as name:locale, with an optional third part for the team.
        String out = play(dir, TRANSLATOR_URL, """
                /minimize visible @a true
                /minimize position @a 0.1 0.2
                /minimize size @a 0.5 0.5
                /minimize size @a 1.5 0.5
                as Alex /minimize visible @a false
                wait 0.5
                screen
                /minimize visible Alex false
                wait 0.5
                screen""", "Steve:es_es", "Alex:fr_fr");

        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
        // matches. The 1.5 size and Alex's unpermitted command send nothing, leaving four of the
        // six lines.
        assertEquals(4, out.split("\\[to Alex] packet setsumeisho:minimize_sync \\(17 bytes\\)", -1).length - 1);
        // 1.5 is rejected by the argument's range before anything is sent.
        assertTrue(out.contains("[Steve] error: Float must not be more than 1.0, found 1.5"));
        // A player without permission level 2 changes no one
        assertTrue(after(out, "as Alex /minimize visible @a false", 0).startsWith("[Alex] error: "));
        // Offset is position divided by size: 0.1 / 0.5 = 0.2 and 0.2 / 0.5 = 0.4.
        assertTrue(after(out, "screen", 0).contains("post effect: setsumeisho:shaders/post/minimize.json OutSize=1.000,1.000 "
                + "Scale=0.500,0.500,1.000 Offset=0.200,0.400"));
        // Only Alex was turned off, so the local view still shows the effect.
        assertTrue(after(out, "screen", 1).contains("post effect: setsumeisho:shaders/post/minimize.json"));
        // The config folder and its default file are made at start
        assertTrue(Files.readString(dir.resolve("config/setsumeisho/default.json")).contains("PATINES RESBALINES"));
    }

    @Test
    void openShowsTheTeamEntryAndHidesTheHud() throws Exception {
        // The second entry is the red-team copy titled ROJO, and Steve joins in team red.
        write(dir, "config/setsumeisho/equipos.json", file("\"timer\":\"00:01:00\"", ENTRY,
                ENTRY.replace("TÍTULO", "ROJO").replace("\"es\",", "\"es\",\"team\":\"red\",")));
        String out = play(dir, TRANSLATOR_URL, """
                screen
                wait 0.2
                screen
                /setsumeisho open equipos
                wait 2.5
                screen""", "Steve:es_es:red");

        // The second dump is taken before the open, while the HUD is still drawn.
        assertTrue(after(out, "screen", 1).contains("hotbar"));
        String screen = after(out, "screen", 2);
        assertTrue(screen.contains("texture setsumeisho:textures/gui/background.png (asset 16x16) at 0,0 size 960x540"), screen);
        assertTrue(screen.contains("texture setsumeisho:textures/gui/logo1.png (asset"), screen);
        assertTrue(screen.contains("texture setsumeisho:textures/gui/logo2.png (asset"), screen);
        // The team entry replaces the general one, and &6 is drawn as #FFAA00.
        assertTrue(screen.contains("[#FFAA00]\"ROJO\""), screen);
        assertFalse(screen.contains("TÍTULO"), screen);
        assertTrue(screen.contains("[#AAAAAA]\"Sub\""), screen);
        // The section titles sit at their configured x, whatever their scale
        assertTrue(screen.contains("text at 48,134 scale 1.60: [#FFDD55]\"Controles\""), screen);
        assertTrue(screen.contains("text at 48,378 scale 1.60: [#FFAAAA]\"Instrucciones\""), screen);
        assertTrue(screen.contains("texture setsumeisho:textures/keyboard/a.png (asset"), screen);
        assertTrue(screen.contains("[#DDDDDD]\" mover\""), screen);
        assertTrue(screen.contains("[#CCCCCC]\"Descripción\""), screen);
        // A one-minute timer seen about 2.5 s in reads 00:00:5x. The last digit is left open
        // because timing varies.
        assertTrue(screen.matches("(?s).*\\[#FFFFFF]\"00:00:5\\d\".*"), screen);
        for (String hidden : new String[]{"hotbar", "health", "food", "experience", "level", "chat:", "player list"}) {
            assertFalse(screen.contains(hidden), hidden);
        }
        // At the end of the fade-in the client asked to be minimized
        assertTrue(screen.contains("Scale=0.360,0.356,1.000"), screen);
    }

    @Test
    void openErrorsOpenNothing() throws Exception {
        // The run of x alone is 1,048,576 characters, so the file is over the limit. sinfondo
        // names a background that does not exist.
        write(dir, "config/setsumeisho/grande.json", file("\"timer\":\"00:01:00\"", ENTRY, "\"" + "x".repeat(1_048_576) + "\""));
        write(dir, "config/setsumeisho/sinfondo.json", file("\"timer\":\"00:01:00\",\"background\":\"fondos/nada.png\"", ENTRY));
        String out = play(dir, TRANSLATOR_URL, """
                /setsumeisho open nada
                /setsumeisho open grande
                console /setsumeisho open default
                wait 2
                screen
                /setsumeisho open sinfondo
                wait 2
                screen""", "Steve:es_es");

        assertTrue(out.contains("[Steve] error: ❌ File not found: nada"));
        assertTrue(out.contains("[Steve] error: ❌ File too large: "));
        // The console has no player to default to.
        assertTrue(out.contains("[console] error: ❌ This subcommand requires a player as executor or a selector."));
        // None of the failed opens drew an overlay, so the HUD stays.
        assertTrue(after(out, "screen", 0).contains("hotbar"));
        assertTrue(out.contains("[Steve] error: ⚠ Background not found: fondos/nada.png"));
        // Without its background the screen still opens, on the default one
        assertTrue(after(out, "screen", 1).contains("textures/gui/background.png (asset"));
    }

    @Test
    void closeAndTheTimerEndTheOverlay() throws Exception {
        // A three-second timer, so the overlay times out within the later 4.5 s wait.
        write(dir, "config/setsumeisho/corto.json", file("\"timer\":\"00:00:03\"", ENTRY));
        String out = play(dir, TRANSLATOR_URL, """
                /setsumeisho open default
                wait 2
                /setsumeisho close @s
                wait 0.5
                screen
                wait 1.5
                screen
                /setsumeisho open corto
                wait 2
                screen
                wait 4.5
                screen""", "Steve:es_es");

        String fading = after(out, "screen", 0);
        // Half a second after close the fade is still drawing its black fill, but the text is
        // already gone.
        assertTrue(fading.contains("fill 0,0 to 960,540 colour #000000 alpha") && !fading.contains("PATINES"), fading);
        String closed = after(out, "screen", 1);
        // After the fade the HUD is back and no post effect remains.
        assertTrue(closed.contains("hotbar") && closed.contains("post effect: none"), closed);
        assertTrue(after(out, "screen", 2).contains("TÍTULO"));
        String timedOut = after(out, "screen", 3);
        // 2 s plus 4.5 s is past the three-second timer, so the overlay has closed itself.
        assertTrue(timedOut.contains("hotbar") && timedOut.contains("post effect: none"), timedOut);
    }

    @Test
    void listReloadCreateAndCompleteFiles() throws Exception {
        // The second create repeats the name to hit the no-overwrite rule, and ".." is quoted so
        // it arrives as a name.
        String out = play(dir, TRANSLATOR_URL, """
                /setsumeisho create mijuego
                /setsumeisho create mijuego
                /setsumeisho create ".."
                /setsumeisho list
                /setsumeisho reload
                tab /setsumeisho open m
                /setsumeisho open mijuego
                wait 2
                screen""", "Steve:es_es");

        assertTrue(out.contains("[Steve] ✅ File created at: config/setsumeisho/mijuego.json"));
        assertTrue(out.contains("[Steve] error: ❌ A file with that name already exists: mijuego.json"));
        assertTrue(out.contains("[Steve] error: ❌ Invalid name: "));
        // The count includes the default file made at start.
        assertTrue(out.contains("📂 Available files (3):\n  - default\n  - mijuego"));
        assertTrue(out.contains("[Steve] ✅ Instruction cache cleared."));
        // Only files starting with the typed "m" are suggested.
        assertTrue(out.contains("suggestions: mijuego\n"));
        String screen = after(out, "screen", 0);
        // The file made by create shows its name upper-cased as its title.
        assertTrue(screen.contains("[#FFAA00 bold]\"MIJUEGO\""), screen);
        assertTrue(screen.contains("[#55FF55]\" y \""), screen);
    }

    @Test
    void backgroundReachesTheClientAndIsDroppedOnClose() throws Exception {
        Files.createDirectories(dir.resolve("config/setsumeisho/fondos"));
        // A 32x18 image, so the registered size in the output proves the uploaded texture is the
        // one drawn.
        ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_ARGB), "png", dir.resolve("config/setsumeisho/fondos/bg.png").toFile());
        write(dir, "config/setsumeisho/confondo.json", file("\"timer\":\"00:01:00\",\"background\":\"fondos/bg.png\"", ENTRY));
        String out = play(dir, TRANSLATOR_URL, """
                /setsumeisho open confondo @a
                wait 2
                screen
                /setsumeisho close @s
                wait 2
                /setsumeisho open default
                wait 2
                screen""", "Steve:es_es");

        assertTrue(after(out, "screen", 0).contains("texture setsumeisho:dynamic/background (registered 32x18) at 0,0 size 960x540"));
        // After a close, the next open without a background goes back to the asset, so the
        // uploaded texture is not reused.
        assertTrue(after(out, "screen", 1).contains("texture setsumeisho:textures/gui/background.png (asset"));
    }

    @Test
    void cinematicsRunOnTheIntegratedServerAfterTheirWaits() throws Exception {
        // The commands are a say, a one-second wait, another say and a command that does not
        // exist.
        write(dir, "config/setsumeisho/cine.json", "[" + ENTRY + ",{\"cinematics\":{\"commands\":[\"console_command: say uno\","
                + "\"wait: 1s\",\"console_command: say dos\",\"console_command: vuela\"]}}]");
        String out = play(dir, TRANSLATOR_URL, """
                /setsumeisho open cine
                wait 0.5
                screen
                wait 1.5""", "Steve:es_es");

        String first = after(out, "wait 0.5", 0);
        // At 0.5 s the wait is still holding the second say back.
        assertTrue(first.contains("[Steve] [Server] uno") && !first.contains("dos"), first);
        String later = after(out, "wait 1.5", 0);
        assertTrue(later.contains("[Steve] [Server] dos"), later);
        // The unknown command fails on the console without stopping the earlier output.
        assertTrue(later.contains("[console] error: Unknown command"), later);
    }

    @Test
    void languageComesFromJoinAndFromTheClient() throws Exception {
        // The locale fr_fr is reduced to fr by both the join handler and the client's own report.
        String out = play(dir, TRANSLATOR_URL, "wait 0.2", "Steve:fr_fr");
        assertTrue(out.contains("[Setsumeisho] Language of Steve: fr"));
        assertTrue(out.contains("[ServerReceive] Language of Steve: fr"));
    }
}
