/*
 * Gives callers temperature and wetness status through one entry point. When the mod isn't loaded
 * or player is null, it returns the shared UNAVAILABLE record, with available false and all values
 * zero, so callers can read its fields without null checks.
 */
package com.cyvirel.zoneinventory.integration.lso;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

public final class LsoEnvironmentClientIntegration {
    public static final Status UNAVAILABLE = new Status(false, 0, 0, 0.0F);

    private LsoEnvironmentClientIntegration() {}

    public static boolean isAvailable() {
        return ModList.get().isLoaded("legendarysurvivaloverhaul");
    }

    public static Status getStatus(Player player) {
        return isAvailable() && player != null ? LsoEnvironmentClientRuntime.getStatus(player) : UNAVAILABLE;
    }

    public record Status(boolean available, int temperatureState, int temperatureTrend, float wetnessRatio) {}
}
