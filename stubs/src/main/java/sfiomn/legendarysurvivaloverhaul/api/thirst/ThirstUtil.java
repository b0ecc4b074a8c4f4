// Stand-in for the legendarysurvivaloverhaul mod's ThirstUtil (replacement).
package sfiomn.legendarysurvivaloverhaul.api.thirst;

public class ThirstUtil {
}
