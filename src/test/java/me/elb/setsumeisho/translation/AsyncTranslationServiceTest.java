/*
 * Checks translation against a MyMemoryServer started in a static block, whose URL is set as a
 * system property before MyMemoryAPI is first used. The tests cover icon placeholders, the inputs
 * that never reach the server, and which answers are reused, counting calls through the server's
 * request log.
 */
package me.elb.setsumeisho.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import me.elb.setsumeisho.data.InstructionConfigLoader;

import org.junit.jupiter.api.Test;

import standin.mymemory.MyMemoryServer;

/** Each test class runs in a JVM of its own, so the endpoint property is set before MyMemoryAPI loads. */
class AsyncTranslationServiceTest {
    private static final MyMemoryServer TRANSLATOR;

    static {
        try {
            TRANSLATOR = MyMemoryServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("setsumeisho.mymemory.url", "http://127.0.0.1:" + TRANSLATOR.port() + "/get");
    }

    @Test
    void iconsAreSentAsPlaceholdersAndComeBackIntact() {
        assertEquals("&a[[ICON:A]] et [[ICON:D]] pour te déplacer.",
                AsyncTranslationService.translatePreservingIcons("&a[[ICON:A]] y [[ICON:D]] para moverte.", "es", "fr"));
        // Each [[ICON:...]] is swapped for ___ICON0___, ___ICON1___ in order before sending, while
        // the &a code stays in the text; the icons are put back into the answer.
        assertTrue(TRANSLATOR.requests().getLast().contains("q=\"&a___ICON0___ y ___ICON1___ para moverte.\""));
    }

    @Test
    void sameLanguageAndBlankTextAreNeverSentAndAnswersAreReused() {
        int asked = TRANSLATOR.requests().size();
        // es_ES and es count as the same language, and blank text comes back as it is; neither
        // adds a request.
        assertEquals("Hola", MyMemoryAPI.translate("Hola", "es_ES", "es"));
        assertEquals("  ", MyMemoryAPI.translate("  ", "es", "fr"));
        assertEquals(asked, TRANSLATOR.requests().size());

        InstructionConfigLoader.Entry entry = new InstructionConfigLoader.Entry("es", null, "Juego", null, null, null,
                List.of("Saltar"), "Evita los obstáculos.", null, null, null);
        InstructionConfigLoader.Entry french = AsyncTranslationService.translateSync(entry, "fr");
        assertEquals("Jeu", french.title);
        assertEquals(List.of("Sauter"), french.controls);
        int afterFirst = TRANSLATOR.requests().size();
        // A second call for the same entry and language returns the very same object.
        assertSame(french, AsyncTranslationService.translateSync(entry, "fr"));
        assertEquals("Bonjour", MyMemoryAPI.translate("Hola", "es", "fr"));
        assertEquals("Bonjour", MyMemoryAPI.translate("Hola", "es", "fr"));
        // Hola asked twice adds only one request, because the first answer is reused.
        assertEquals(afterFirst + 1, TRANSLATOR.requests().size());
        // Neither another entry with the same title and description nor a text with the same hash takes a cached answer
        InstructionConfigLoader.Entry other = new InstructionConfigLoader.Entry("es", null, "Juego", null, null, null,
                List.of("Hola"), "Evita los obstáculos.", null, null, null);
        assertEquals(List.of("Bonjour"), AsyncTranslationService.translateSync(other, "fr").controls);
        // Aa and BB share the String hashCode 2112 (65×31+97 and 66×31+66), yet each returns its
        // own text, so the reuse does not go by the hash alone.
        assertEquals("Aa", MyMemoryAPI.translate("Aa", "es", "fr"));
        assertEquals("BB", MyMemoryAPI.translate("BB", "es", "fr"));
    }
}
