// Stand-in for Minecraft's client options synced to the server (the language among them).
package net.minecraft;

public record class_8791(String comp_1951) {
}
