// Stand-in for the legendarysurvivaloverhaul mod's TemperatureCapability (replacement).
package sfiomn.legendarysurvivaloverhaul.common.capabilities.temperature;

public class TemperatureCapability {
}
