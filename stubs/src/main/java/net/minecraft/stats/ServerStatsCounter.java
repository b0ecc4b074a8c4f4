// Stand-in for Minecraft's ServerStatsCounter (host, not rebuilt).
package net.minecraft.stats;

/** The server's copy of a player's statistics. */
public class ServerStatsCounter extends StatsCounter {
}
