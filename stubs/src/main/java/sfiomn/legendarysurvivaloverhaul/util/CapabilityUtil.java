// Stand-in for the legendarysurvivaloverhaul mod's CapabilityUtil (replacement).
package sfiomn.legendarysurvivaloverhaul.util;

public class CapabilityUtil {
}
