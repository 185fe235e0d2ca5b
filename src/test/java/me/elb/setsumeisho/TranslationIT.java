/*
 * Each test gets a fresh MyMemoryServer on a free port, points the game or the generator process
 * at its /get URL, and then reads the server's request log to count calls, check parameters or
 * collect language pairs. A translation.json under config/setsumeisho in the temp folder sets the
 * options for a run; subfolders give a second run its own settings while sharing the same server
 * and its request count.
 */
package me.elb.setsumeisho;

import static me.elb.setsumeisho.Game.after;
import static me.elb.setsumeisho.Game.play;
import static me.elb.setsumeisho.Game.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import me.elb.setsumeisho.translation.InstructionTranslator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.mymemory.MyMemoryServer;

/** Auto-translation, preload, pretranslate and the generator tool, against the MyMemory stand-in. */
class TranslationIT {
    private MyMemoryServer translator;
    private String url;

    @TempDir
    Path dir;

    @BeforeEach
    void startTranslator() throws Exception {
        // Port 0 lets the system pick a free port, read back through port().
        translator = MyMemoryServer.start(0);
        url = "http://127.0.0.1:" + translator.port() + "/get";
    }

    @AfterEach
    void stopTranslator() {
        translator.stop();
    }

    private Set<String> languagePairs() {
        Set<String> pairs = new TreeSet<>();
        // Each logged request is cut down to the value after langpair=, such as es|fr; the TreeSet
        // drops repeats and keeps them sorted.
        translator.requests().forEach(r -> pairs.add(r.replaceAll(".* langpair=(\\S+).*", "$1")));
        return pairs;
    }

    @Test
    void generatorAddsEveryMissingLanguageAfterTheOriginals() throws Exception {
        // juego has originals in es and en plus a config element; otro has only es and is handled
        // by the run that names no file.
        write(dir, "config/setsumeisho/juego.json", "[{\"lang\":\"es\",\"title\":\"Instrucciones\",\"controls\":[\"[[ICON:SPACE]] para saltar.\"]},"
                + "{\"lang\":\"en\",\"title\":\"Instructions\"},{\"config\":{\"timer\":\"00:00:10\"}}]");
        write(dir, "config/setsumeisho/otro.json", "[{\"lang\":\"es\",\"title\":\"Hola\"}]");
        // The tool runs in a new JVM from the same Java home, with the mod and library jars on its
        // class path and the system property aiming it at the local server.
        String javaCommand = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        String classPath = Game.MOD_JAR + File.pathSeparator + Game.STUBS_JAR;
        String tool = "me.elb.setsumeisho.translation.TranslationGenerator";
        // Three runs: a file that exists, one that does not, and null for no argument at all,
        // which processes every file in the folder.
        for (String name : new String[]{"juego", "nada", null}) {
            List<String> command = new ArrayList<>(List.of(javaCommand, "-Dsetsumeisho.mymemory.url=" + url, "-cp", classPath, tool));
            if (name != null) command.add(name);
            Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Even the missing file must exit with 0; its only sign is the File not found message.
            assertEquals(0, process.waitFor(), out);
            if ("nada".equals(name)) assertTrue(out.contains("File not found"), out);
        }

        JsonArray result = JsonParser.parseString(Files.readString(dir.resolve("config/setsumeisho/juego_multilang.json"))).getAsJsonArray();
        List<String> languages = new ArrayList<>();
        // Elements without lang are labelled config, so the order can be compared as plain
        // strings.
        for (JsonElement e : result) languages.add(e.getAsJsonObject().has("lang") ? e.getAsJsonObject().get("lang").getAsString() : "config");
        List<String> expected = new ArrayList<>(List.of("es", "en", "config"));
        // Expected order: es, en and the config stay first as in the source, then each other
        // supported language in SUPPORTED_LANGUAGES order.
        for (String lang : InstructionTranslator.SUPPORTED_LANGUAGES) if (!lang.equals("es") && !lang.equals("en")) expected.add(lang);
        assertEquals(expected, languages);
        String french = result.get(expected.indexOf("fr")).toString();
        // The [[ICON:SPACE]] token must pass through unchanged while the words around it are
        // translated.
        assertTrue(french.contains("\"title\":\"Instructions\"") && french.contains("[[ICON:SPACE]] pour sauter."), french);
        assertTrue(Files.exists(dir.resolve("config/setsumeisho/otro_multilang.json")), "no name: every file");
        assertFalse(Files.exists(dir.resolve("config/setsumeisho/nada_multilang.json")));
    }

    @Test
    void aLaterOpenShowsTheTranslationAskedWithTheContactEmail() throws Exception {
        // preloadMode none keeps the open from asking for other languages, so the requests counted
        // come from Steve's French.
        write(dir, "config/setsumeisho/translation.json", "{\"contactEmail\":\"ops@example.com\",\"preloadMode\":\"none\"}");
        String script = """
                /setsumeisho open default
                wait 2
                screen
                /setsumeisho close @s
                wait 2
                /setsumeisho open default
                wait 2
                screen""";
        String out = play(dir, url, script, "Steve:fr_fr");

        // The first open shows the Spanish text while the translation is fetched; by the second
        // open the French answer is ready.
        assertTrue(after(out, "screen", 0).contains("\"PATINES RESBALINES\""));
        assertTrue(after(out, "screen", 1).contains("\"PATINS GLISSANTS\""));
        assertFalse(translator.requests().isEmpty());
        // Every request must end with the de parameter carrying the contactEmail from
        // translation.json.
        assertTrue(translator.requests().stream().allMatch(r -> r.endsWith(" de=ops@example.com")), translator.requests().toString());

        Path off = Files.createDirectories(dir.resolve("off"));
        // The same script in a fresh folder with autoTranslate false: the second open stays
        // Spanish and the request count taken beforehand does not grow.
        write(off, "config/setsumeisho/translation.json", "{\"autoTranslate\":false}");
        int asked = translator.requests().size();
        String untranslated = play(off, url, script, "Steve:fr_fr");
        assertTrue(after(untranslated, "screen", 1).contains("\"PATINES RESBALINES\""));
        assertEquals(asked, translator.requests().size());
    }

    @Test
    void openPreloadsTheCommonLanguagesOrNone() throws Exception {
        write(dir, "config/setsumeisho/translation.json", "{\"preloadMode\":\"common\"}");
        play(dir, url, "/setsumeisho open default\nwait 2", "Steve:es_es");
        // Nine pairs, each from the es source to one common language.
        assertEquals(Set.of("es|de", "es|en", "es|fr", "es|it", "es|ja", "es|ko", "es|pt", "es|ru", "es|zh"), languagePairs());

        Path none = Files.createDirectories(dir.resolve("none"));
        write(none, "config/setsumeisho/translation.json", "{\"preloadMode\":\"none\"}");
        int asked = translator.requests().size();
        play(none, url, "/setsumeisho open default\nwait 2", "Steve:es_es");
        assertEquals(asked, translator.requests().size());

        // A hand-edited file that is no longer JSON gives the defaults
        Path broken = Files.createDirectories(dir.resolve("broken"));
        write(broken, "config/setsumeisho/translation.json", "{\"preloadMode\":");
        // The ✅ reply shows the open still works when translation.json cannot be parsed.
        assertTrue(play(broken, url, "/setsumeisho open default\nwait 2", "Steve:es_es").contains("[Steve] ✅ Showing instructions 'default'"));
    }

    @Test
    void pretranslateSendsEachLanguageItsEntry() throws Exception {
        write(dir, "config/setsumeisho/translation.json", "{\"preloadMode\":\"none\"}");
        // Three players with three locales; the second and third pretranslate lines try a missing
        // file and a name that matches nobody.
        String out = play(dir, url, """
                /setsumeisho pretranslate default @a
                wait 1.5
                /setsumeisho pretranslate nada @a
                /setsumeisho pretranslate default Nadie
                /setsumeisho open default
                wait 2
                screen""", "Steve:fr_fr", "Alex:de_de", "Bob:es_es");

        assertTrue(out.contains("[Steve] ✅ Instructions 'default' pre-loaded in FR"), out);
        assertTrue(out.contains("[Alex] ✅ Instructions 'default' pre-loaded in DE"));
        assertTrue(out.contains("[Bob] ✅ Instructions 'default' pre-loaded in ES"));
        assertTrue(out.contains("[to Alex] packet setsumeisho:pretranslated_cache"));
        // 3/3 counts the languages fr, de and es, one for each of the three players.
        assertTrue(out.contains("[Steve] ✅ Completed: 3/3 languages translated and sent to 3 player(s)"));
        assertTrue(out.contains("[Steve] error: ❌ File not found: nada.json"));
        assertTrue(out.contains("[Steve] error: ❌ Invalid player selector"));
        // The translation made for the pretranslation serves the open at once
        assertTrue(after(out, "screen", 0).contains("\"PATINS GLISSANTS\""));
    }
}
