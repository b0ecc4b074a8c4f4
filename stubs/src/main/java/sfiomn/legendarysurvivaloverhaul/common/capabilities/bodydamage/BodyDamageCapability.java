// Stand-in for the legendarysurvivaloverhaul mod's BodyDamageCapability (replacement).
package sfiomn.legendarysurvivaloverhaul.common.capabilities.bodydamage;

public class BodyDamageCapability {
}
