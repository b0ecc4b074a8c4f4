// Replacement for the Legendary Survival Overhaul mod's TemperatureCapability (small working replacement).
package sfiomn.legendarysurvivaloverhaul.common.capabilities.temperature;

import sfiomn.legendarysurvivaloverhaul.api.temperature.TemperatureEnum;

/** A player's body temperature level and the level it moves towards. */
public class TemperatureCapability {
    private float temperatureLevel = 20.0F;
    private float targetTemperatureLevel = 20.0F;

    public float getTemperatureLevel() {
        return temperatureLevel;
    }

    public void setTemperatureLevel(float temperatureLevel) {
        this.temperatureLevel = temperatureLevel;
    }

    public float getTargetTemperatureLevel() {
        return targetTemperatureLevel;
    }

    public void setTargetTemperatureLevel(float targetTemperatureLevel) {
        this.targetTemperatureLevel = targetTemperatureLevel;
    }

    public TemperatureEnum getTemperatureEnum() {
        return TemperatureEnum.get(temperatureLevel);
    }
}
