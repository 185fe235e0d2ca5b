// Stand-in for Minecraft's command registry access, handed to command registration listeners.
package net.minecraft;

public class class_7157 {
}
