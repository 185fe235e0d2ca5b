/*
 * getInstructionPath turns any name into a .json path under config/setsumeisho: .. parts and
 * leading or trailing slashes are dropped and backslashes count as separators, so "../tips/intro/"
 * becomes tips/intro.json; a name with nothing left, such as "../" or a blank, throws
 * IllegalArgumentException.
 */
package me.elb.setsumeisho.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class InstructionConfigLoaderTest {

    private static final Path FOLDER = Paths.get("config", "setsumeisho");

    @Test
    void namesStayInsideTheFolder() {
        assertEquals(FOLDER.resolve("tips/intro.json"), InstructionConfigLoader.getInstructionPath("../tips/intro/"));
        assertEquals(FOLDER.resolve("etc/passwd.json"), InstructionConfigLoader.getInstructionPath("/etc/passwd"));
        assertEquals(FOLDER.resolve("a/b.json"), InstructionConfigLoader.getInstructionPath("a\\..\\b"));
        assertThrows(IllegalArgumentException.class, () -> InstructionConfigLoader.getInstructionPath("../"));
        assertThrows(IllegalArgumentException.class, () -> InstructionConfigLoader.getInstructionPath(" "));
    }
}
