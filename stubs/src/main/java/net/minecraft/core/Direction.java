// Stand-in for Minecraft's Direction (host, not rebuilt).
package net.minecraft.core;

public class Direction {
}
