// Stand-in for the legendarysurvivaloverhaul mod's BodyDamageDataManager (replacement).
package sfiomn.legendarysurvivaloverhaul.api.data.manager;

public class BodyDamageDataManager {
}
