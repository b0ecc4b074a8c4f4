// Replacement for the Legendary Survival Overhaul mod's BodyPartEnum (small working replacement).
package sfiomn.legendarysurvivaloverhaul.api.bodydamage;

/** The body parts that take damage, each with its default maximum health. */
public enum BodyPartEnum {
    HEAD(4.0F),
    CHEST(6.0F),
    LEFT_ARM(4.0F),
    RIGHT_ARM(4.0F),
    LEFT_LEG(4.0F),
    RIGHT_LEG(4.0F),
    LEFT_FOOT(3.0F),
    RIGHT_FOOT(3.0F);

    private final float defaultMaxHealth;

    BodyPartEnum(float defaultMaxHealth) {
        this.defaultMaxHealth = defaultMaxHealth;
    }

    public float getDefaultMaxHealth() {
        return defaultMaxHealth;
    }
}
