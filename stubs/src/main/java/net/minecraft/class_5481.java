// Stand-in for Minecraft's ordered text: one wrapped line ready to draw.
package net.minecraft;

public record class_5481(String text) {
}
