// Stand-in for the legendarysurvivaloverhaul mod's WetnessUtil (replacement).
package sfiomn.legendarysurvivaloverhaul.api.wetness;

public class WetnessUtil {
}
