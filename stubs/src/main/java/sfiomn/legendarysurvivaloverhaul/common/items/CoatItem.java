// Stand-in for the legendarysurvivaloverhaul mod's CoatItem (replacement).
package sfiomn.legendarysurvivaloverhaul.common.items;

public class CoatItem {
}
