// Stand-in for Minecraft's scoreboard team.
package net.minecraft;

public record class_268(String method_1197) {
}
