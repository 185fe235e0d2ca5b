// Stand-in for Minecraft's client play network handler, handed to client join listeners.
package net.minecraft;

public class class_634 {
}
