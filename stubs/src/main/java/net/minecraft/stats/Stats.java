// Stand-in for Minecraft's Stats (host, not rebuilt).
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    /** custom: the stat type of the plain counters */
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>();
    /** time_since_rest */
    public static final ResourceLocation f_12992_ = new ResourceLocation("minecraft", "time_since_rest");

    private Stats() {
    }
}
