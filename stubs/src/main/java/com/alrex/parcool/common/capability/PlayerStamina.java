// Replacement for the ParCool mod's stamina capability (small working replacement).
package com.alrex.parcool.common.capability;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

/** Stamina held per player (stand-in-internal storage behind IStamina.get). */
final class PlayerStamina implements IStamina {
    static final Map<Player, IStamina> BY_PLAYER = new WeakHashMap<>();
    private static final int DEFAULT_MAX = 2000;

    private int value = DEFAULT_MAX;
    private boolean exhausted;

    @Override
    public int get() {
        return value;
    }

    @Override
    public void set(int value) {
        this.value = Math.max(0, Math.min(DEFAULT_MAX, value));
    }

    @Override
    public int getActualMaxStamina() {
        return DEFAULT_MAX;
    }

    @Override
    public boolean isExhausted() {
        return exhausted;
    }

    @Override
    public void setExhaustion(boolean exhausted) {
        this.exhausted = exhausted;
    }
}
