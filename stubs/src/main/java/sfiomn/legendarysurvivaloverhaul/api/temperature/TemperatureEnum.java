// Stand-in for the legendarysurvivaloverhaul mod's TemperatureEnum (replacement).
package sfiomn.legendarysurvivaloverhaul.api.temperature;

public class TemperatureEnum {
}
