// Stand-in for the legendarysurvivaloverhaul mod's WetnessCapability (replacement).
package sfiomn.legendarysurvivaloverhaul.common.capabilities.wetness;

public class WetnessCapability {
}
