// Replacement for the Legendary Survival Overhaul mod's ThirstUtil (small working replacement).
package sfiomn.legendarysurvivaloverhaul.api.thirst;

import net.minecraft.world.entity.player.Player;

public final class ThirstUtil {
    private ThirstUtil() {
    }

    /** Thirst applies to players in survival or adventure, not in creative or spectator. */
    public static boolean isThirstActive(Player player) {
        return player != null && !player.m_7500_() && !player.m_5833_();
    }
}
