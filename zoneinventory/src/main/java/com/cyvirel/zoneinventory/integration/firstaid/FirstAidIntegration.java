/*
 * Sends health calls to a First Aid-backed RuntimeBridge when the firstaid mod is loaded, and to a
 * no-op bridge otherwise. The bridge is picked once, during class initialization. FirstAidRuntime
 * is looked up by name only after the mod check passes, and any reflective or linkage failure
 * falls back to NO_OP. Each public method rejects a null player before delegating.
 */
package com.cyvirel.zoneinventory.integration.firstaid;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Optional First Aid bridge gateway. The real runtime is only loaded when First Aid is installed, so
 * ZoneInventory never references First Aid classes directly and remains safe without it.
 */
public final class FirstAidIntegration {
    /**
     * NO_OP relies on the interface defaults: needsHealing compares the player's own health
     * values, and heal returns false.
     */
    private static final RuntimeBridge NO_OP = new RuntimeBridge() {
    };
    private static final RuntimeBridge BRIDGE = loadBridge();

    private FirstAidIntegration() {
    }

    public static boolean isLoaded() {
        // This is an identity check, so it is true only when the reflective load succeeded.
        return BRIDGE != NO_OP;
    }

    public static boolean heal(final Player player, final float amount) {
        // An amount of zero or less returns false without reaching the bridge.
        return player != null && amount > 0F && BRIDGE.heal(player, amount);
    }

    public static boolean needsHealing(final Player player) {
        return player != null && BRIDGE.needsHealing(player);
    }

    public static void playerLoggedIn(final Player player) {
        if (player != null) {
            BRIDGE.playerLoggedIn(player);
        }
    }

    public static void tick(final Player player) {
        if (player != null) {
            BRIDGE.tick(player);
        }
    }

    public static void saveHealthState(final Player player) {
        if (player != null) {
            BRIDGE.saveHealthState(player);
        }
    }

    public static void playerLoggedOut(final Player player) {
        if (player != null) {
            BRIDGE.playerLoggedOut(player);
        }
    }

    private static RuntimeBridge loadBridge() {
        if (!ModList.get().isLoaded("firstaid")) {
            return NO_OP;
        }

        try {
            // The class is named by a string, so it is resolved only here, after the mod check.
            return (RuntimeBridge) Class.forName("com.cyvirel.zoneinventory.integration.firstaid.FirstAidRuntime")
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (final ReflectiveOperationException | LinkageError exception) {
            return NO_OP;
        }
    }

    interface RuntimeBridge {
        default void playerLoggedIn(final Player player) {
        }

        default void tick(final Player player) {
        }

        default void saveHealthState(final Player player) {
        }

        /**
         * By default a logout just saves the state. FirstAidRuntime overrides this to skip saving
         * while a restore is still pending.
         */
        default void playerLoggedOut(final Player player) {
            saveHealthState(player);
        }

        default boolean needsHealing(final Player player) {
            return player.m_21223_() < player.m_21233_();
        }

        default boolean heal(final Player player, final float amount) {
            return false;
        }
    }
}
