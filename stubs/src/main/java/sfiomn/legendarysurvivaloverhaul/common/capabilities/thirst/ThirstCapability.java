// Stand-in for the legendarysurvivaloverhaul mod's ThirstCapability (replacement).
package sfiomn.legendarysurvivaloverhaul.common.capabilities.thirst;

public class ThirstCapability {
}
