// Stand-in for the legendarysurvivaloverhaul mod's BodyPartEnum (replacement).
package sfiomn.legendarysurvivaloverhaul.api.bodydamage;

public class BodyPartEnum {
}
