/*
 * Reads the player's temperature and wetness capabilities from the survival mod and turns them
 * into a Status of two small signed integers and a ratio. UNAVAILABLE is returned only when both
 * capabilities are missing. If just one is missing, its fields keep their neutral default of zero.
 */
package com.cyvirel.zoneinventory.integration.lso;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import sfiomn.legendarysurvivaloverhaul.api.temperature.TemperatureEnum;
import sfiomn.legendarysurvivaloverhaul.api.wetness.WetnessUtil;
import sfiomn.legendarysurvivaloverhaul.common.capabilities.temperature.TemperatureCapability;
import sfiomn.legendarysurvivaloverhaul.common.capabilities.wetness.WetnessCapability;
import sfiomn.legendarysurvivaloverhaul.util.CapabilityUtil;

final class LsoEnvironmentClientRuntime {
    // Differences between target and current temperature below this count as no trend.
    private static final float TREND_EPSILON = 0.05F;

    private LsoEnvironmentClientRuntime() {
    }

    static LsoEnvironmentClientIntegration.Status getStatus(Player player) {
        TemperatureCapability temperature = CapabilityUtil.getTempCapability(player);
        WetnessCapability wetness = CapabilityUtil.getWetnessCapability(player);
        if (temperature == null && wetness == null) {
            return LsoEnvironmentClientIntegration.UNAVAILABLE;
        }

        int temperatureState = 0;
        int temperatureTrend = 0;
        if (temperature != null) {
            TemperatureEnum state = temperature.getTemperatureEnum();
            // Cold states map to negative values and hot states to positive ones, with FROSTBITE
            // and HEAT_STROKE at -2 and 2. Any other constant yields 0.
            temperatureState = switch (state) {
                case COLD -> -1;
                case FROSTBITE -> -2;
                case HOT -> 1;
                case HEAT_STROKE -> 2;
                default -> 0;
            };
            // A positive delta means the target is above the current level, so the trend is 1. For
            // example, target 12.0 and current 11.9 give 0.1 and a trend of 1, while a gap of 0.03
            // stays at 0.
            float delta = temperature.getTargetTemperatureLevel() - temperature.getTemperatureLevel();
            if (delta > TREND_EPSILON) {
                temperatureTrend = 1;
            } else if (delta < -TREND_EPSILON) {
                temperatureTrend = -1;
            }
        }

        float wetnessRatio = 0.0F;
        if (wetness != null && WetnessUtil.isWetnessActive(player)) {
            // Raw wetness is divided by 400 and clamped to 0..1, so 200 gives 0.5 and 600 gives
            // 1.0. While wetness is inactive, the ratio stays 0.
            wetnessRatio = Mth.m_14036_(wetness.getWetness() / 400.0F, 0.0F, 1.0F);
        }

        return new LsoEnvironmentClientIntegration.Status(true, temperatureState, temperatureTrend, wetnessRatio);
    }
}
