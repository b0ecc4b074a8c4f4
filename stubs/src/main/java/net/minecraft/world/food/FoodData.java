// Stand-in for Minecraft's FoodData (host, not rebuilt).
package net.minecraft.world.food;

/** A player's hunger: food level (0-20), saturation and exhaustion. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    /** getFoodLevel */
    public int m_38702_() {
        return foodLevel;
    }

    /** setFoodLevel */
    public void m_38705_(int level) {
        this.foodLevel = level;
    }

    /** setSaturation */
    public void m_38717_(float saturation) {
        this.saturationLevel = saturation;
    }

    /** setExhaustion */
    public void m_150378_(float exhaustion) {
        this.exhaustionLevel = exhaustion;
    }

    /** needsFood */
    public boolean m_38721_() {
        return foodLevel < 20;
    }
}
