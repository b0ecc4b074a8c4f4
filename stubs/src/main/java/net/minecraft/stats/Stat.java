// Stand-in for Minecraft's Stat (host, not rebuilt).
package net.minecraft.stats;

/** One statistic: the value it counts. */
public class Stat<T> {
    private final T value;

    Stat(StatType<T> type, T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Stat{" + value + "}";
    }
}
