// Replacement for the ParCool mod's IStamina (small working replacement).
package com.alrex.parcool.common.capability;

import net.minecraft.world.entity.player.Player;

/** A player's ParCool stamina: value, maximum and the exhaustion flag. */
public interface IStamina {
    /** The player's stamina, created full on first use; null for no player. */
    static IStamina get(Player player) {
        return player == null ? null : PlayerStamina.BY_PLAYER.computeIfAbsent(player, p -> new PlayerStamina());
    }

    int get();

    void set(int value);

    int getActualMaxStamina();

    boolean isExhausted();

    void setExhaustion(boolean exhausted);
}
