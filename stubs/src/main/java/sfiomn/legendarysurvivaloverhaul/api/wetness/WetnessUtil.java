// Replacement for the Legendary Survival Overhaul mod's WetnessUtil (small working replacement).
package sfiomn.legendarysurvivaloverhaul.api.wetness;

import net.minecraft.world.entity.player.Player;

public final class WetnessUtil {
    private WetnessUtil() {
    }

    /** Wetness applies to players in survival or adventure, not in creative or spectator. */
    public static boolean isWetnessActive(Player player) {
        return player != null && !player.m_7500_() && !player.m_5833_();
    }
}
