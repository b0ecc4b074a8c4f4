// Replacement for the Legendary Survival Overhaul mod's WetnessCapability (small working replacement).
package sfiomn.legendarysurvivaloverhaul.common.capabilities.wetness;

/** A player's wetness, 0 (dry) to WETNESS_LIMIT (soaked). */
public class WetnessCapability {
    public static final int WETNESS_LIMIT = 400;

    private int wetness;

    public int getWetness() {
        return wetness;
    }

    public void setWetness(int wetness) {
        this.wetness = Math.max(0, Math.min(WETNESS_LIMIT, wetness));
    }
}
