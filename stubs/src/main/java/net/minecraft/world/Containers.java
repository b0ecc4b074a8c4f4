// Stand-in for Minecraft's Containers (host, not rebuilt).
package net.minecraft.world;

public class Containers {
}
