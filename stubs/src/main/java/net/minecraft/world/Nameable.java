// Stand-in for Minecraft's Nameable (host, not rebuilt).
package net.minecraft.world;

public class Nameable {
}
