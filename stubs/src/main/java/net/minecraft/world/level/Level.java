// Stand-in for Minecraft's Level (host, not rebuilt).
package net.minecraft.world.level;

public class Level {
}
