// Replacement for the Legendary Survival Overhaul mod's ThirstCapability (small working replacement).
package sfiomn.legendarysurvivaloverhaul.common.capabilities.thirst;

/** A player's thirst: hydration level (0 to MAX_HYDRATION) and hydration saturation. */
public class ThirstCapability {
    public static final int MAX_HYDRATION = 20;

    private int hydrationLevel = MAX_HYDRATION;
    private float saturationLevel = 5.0F;

    public int getHydrationLevel() {
        return hydrationLevel;
    }

    public void setHydrationLevel(int hydrationLevel) {
        this.hydrationLevel = Math.max(0, Math.min(MAX_HYDRATION, hydrationLevel));
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void setSaturationLevel(float saturationLevel) {
        this.saturationLevel = Math.max(0.0F, saturationLevel);
    }
}
