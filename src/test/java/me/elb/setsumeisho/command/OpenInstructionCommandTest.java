/*
 * buildFilteredJson keeps the config element, moved to the front, and chooses entries by team: for
 * red, the red entry replaces the generic es one even though its lang differs and blue is dropped;
 * with a null team only entries without a team remain; text that is not JSON comes back unchanged.
 */
package me.elb.setsumeisho.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OpenInstructionCommandTest {

    private static final String RAW = "[{\"lang\":\"es\",\"title\":\"Genérico\"},"
            + "{\"lang\":\"en\",\"team\":\"red\",\"title\":\"Red\"},"
            + "{\"lang\":\"en\",\"team\":\"blue\",\"title\":\"Blue\"},"
            + "{\"config\":{\"timer\":\"00:00:10\"}}]";

    @Test
    void teamEntriesReplaceTheGenericOnesAndOtherTeamsAreDropped() {
        assertEquals("[{\"config\":{\"timer\":\"00:00:10\"}},{\"lang\":\"en\",\"team\":\"red\",\"title\":\"Red\"}]",
                OpenInstructionCommand.buildFilteredJson(RAW, "red"));
        assertEquals("[{\"config\":{\"timer\":\"00:00:10\"}},{\"lang\":\"es\",\"title\":\"Genérico\"}]",
                OpenInstructionCommand.buildFilteredJson(RAW, null));
        assertEquals("not json", OpenInstructionCommand.buildFilteredJson("not json", "red"));
    }
}
