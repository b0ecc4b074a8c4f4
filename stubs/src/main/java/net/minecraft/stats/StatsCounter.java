// Stand-in for Minecraft's StatsCounter (host, not rebuilt).
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

/** A player's statistic values (0 when never set). */
public class StatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    /** getValue */
    public int m_13015_(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    /** setValue */
    public void m_6085_(Player player, Stat<?> stat, int value) {
        values.put(stat, value);
    }
}
