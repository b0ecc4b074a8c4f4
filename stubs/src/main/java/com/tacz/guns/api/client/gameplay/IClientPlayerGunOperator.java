// Replacement for the TACZ mod's IClientPlayerGunOperator (small working replacement).
package com.tacz.guns.api.client.gameplay;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.LocalPlayer;

/** The local player's gun state; one per player, created on first access. */
public interface IClientPlayerGunOperator {
    static IClientPlayerGunOperator fromLocalPlayer(LocalPlayer player) {
        return State.of(player);
    }

    boolean isAim();

    void aim(boolean isAim);

    final class State implements IClientPlayerGunOperator {
        private static final Map<LocalPlayer, State> BY_PLAYER = new WeakHashMap<>();
        private boolean aiming;

        private State() {
        }

        private static synchronized State of(LocalPlayer player) {
            return player == null ? null : BY_PLAYER.computeIfAbsent(player, ignored -> new State());
        }

        @Override
        public boolean isAim() {
            return aiming;
        }

        @Override
        public void aim(boolean isAim) {
            aiming = isAim;
        }
    }
}
