// Replacement for the Legendary Survival Overhaul mod's TemperatureEnum (small working replacement).
package sfiomn.legendarysurvivaloverhaul.api.temperature;

/** Body temperature states; each covers levels from its lower bound up to the next state's. */
public enum TemperatureEnum {
    FROSTBITE(Float.NEGATIVE_INFINITY),
    COLD(5.0F),
    NORMAL(10.0F),
    HOT(30.0F),
    HEAT_STROKE(35.0F);

    private final float lowerBound;

    TemperatureEnum(float lowerBound) {
        this.lowerBound = lowerBound;
    }

    /** The state a temperature level falls in (normal is 10 to 30, 20 being neutral). */
    public static TemperatureEnum get(float temperatureLevel) {
        TemperatureEnum result = FROSTBITE;
        for (TemperatureEnum state : values()) {
            if (temperatureLevel >= state.lowerBound) {
                result = state;
            }
        }
        return result;
    }
}
