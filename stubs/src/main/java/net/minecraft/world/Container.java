// Stand-in for Minecraft's Container (host, not rebuilt).
package net.minecraft.world;

public class Container {
}
