// Stand-in for Minecraft's Stats (host, not rebuilt).
package net.minecraft.stats;

public class Stats {
}
