// Stand-in for the legendarysurvivaloverhaul mod's ThirstDataManager (replacement).
package sfiomn.legendarysurvivaloverhaul.api.data.manager;

public class ThirstDataManager {
}
