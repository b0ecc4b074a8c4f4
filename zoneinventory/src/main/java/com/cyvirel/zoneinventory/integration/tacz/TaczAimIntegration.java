/*
 * Calls TaczAimRuntime only when the mod with id tacz is loaded and the player is non-null, and
 * returns false otherwise.
 */
package com.cyvirel.zoneinventory.integration.tacz;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.fml.ModList;

public final class TaczAimIntegration {
    private TaczAimIntegration() {
    }

    public static boolean isAimingOrTrying(LocalPlayer player) {
        if (player == null || !ModList.get().isLoaded("tacz")) {
            return false;
        }
        return TaczAimRuntime.isAimingOrTrying(player);
    }
}
