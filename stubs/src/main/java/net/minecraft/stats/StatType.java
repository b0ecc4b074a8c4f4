// Stand-in for Minecraft's StatType (host, not rebuilt).
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

/** A kind of statistic; one Stat per value. */
public class StatType<T> {
    private final Map<T, Stat<T>> stats = new HashMap<>();

    /** get */
    public Stat<T> m_12902_(T value) {
        return stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
