// Stand-in for Minecraft's Stat (host, not rebuilt).
package net.minecraft.stats;

/** One statistic: a type and the value it counts. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    /** getType */
    public StatType<T> m_12859_() {
        return type;
    }

    /** getValue */
    public T m_12867_() {
        return value;
    }

    @Override
    public String toString() {
        return "Stat{" + value + "}";
    }
}
