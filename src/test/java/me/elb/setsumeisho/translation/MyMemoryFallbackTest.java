/*
 * Points MyMemoryAPI at /missing, which the local server answers with 404, before the class loads.
 * A failed call returns the source text unchanged and is not kept: two calls for the same text
 * make two requests.
 */
package me.elb.setsumeisho.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.jupiter.api.Test;

import standin.mymemory.MyMemoryServer;

/** Runs in a JVM of its own, with the endpoint pointing at a path the server answers 404. */
class MyMemoryFallbackTest {
    private static final MyMemoryServer TRANSLATOR;

    static {
        try {
            TRANSLATOR = MyMemoryServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("setsumeisho.mymemory.url", "http://127.0.0.1:" + TRANSLATOR.port() + "/missing");
    }

    @Test
    void anErrorAnswerGivesBackTheOriginalTextAndIsAskedAgainLater() {
        assertEquals("Instrucciones", MyMemoryAPI.translate("Instrucciones", "es", "fr"));
        assertEquals("Instrucciones", MyMemoryAPI.translate("Instrucciones", "es", "fr"));
        assertEquals(2, TRANSLATOR.requests().size());
    }
}
