// Replacement for the ParCool mod's Stamina (small working replacement).
package com.alrex.parcool.api;

import com.alrex.parcool.common.capability.IStamina;

import net.minecraft.world.entity.player.Player;

/** API view of a player's ParCool stamina. */
public final class Stamina {
    private final IStamina stamina;

    private Stamina(IStamina stamina) {
        this.stamina = stamina;
    }

    /** Null when the player has no stamina. */
    public static Stamina get(Player player) {
        IStamina stamina = IStamina.get(player);
        return stamina == null ? null : new Stamina(stamina);
    }

    public int getValue() {
        return stamina.get();
    }

    public int getMaxValue() {
        return stamina.getActualMaxStamina();
    }

    public void setValue(int value) {
        stamina.set(value);
    }
}
