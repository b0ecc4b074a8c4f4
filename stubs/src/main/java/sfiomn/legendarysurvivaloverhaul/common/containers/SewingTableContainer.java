// Stand-in for the legendarysurvivaloverhaul mod's SewingTableContainer (replacement).
package sfiomn.legendarysurvivaloverhaul.common.containers;

public class SewingTableContainer {
}
