// Stand-in for Minecraft's scoreboard objective, handed to the player list renderer.
package net.minecraft;

public class class_266 {
}
