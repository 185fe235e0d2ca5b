// Stand-in for Minecraft's scoreboard, handed to the player list renderer.
package net.minecraft;

public class class_269 {
}
