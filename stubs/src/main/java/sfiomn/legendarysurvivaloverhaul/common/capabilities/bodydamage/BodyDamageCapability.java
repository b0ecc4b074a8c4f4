// Replacement for the Legendary Survival Overhaul mod's BodyDamageCapability (small working replacement).
package sfiomn.legendarysurvivaloverhaul.common.capabilities.bodydamage;

import java.util.EnumMap;
import java.util.Map;

import sfiomn.legendarysurvivaloverhaul.api.bodydamage.BodyPartEnum;

/** Damage taken by each body part, out of the part's maximum health. */
public class BodyDamageCapability {
    private final Map<BodyPartEnum, Float> damage = new EnumMap<>(BodyPartEnum.class);

    public float getBodyPartMaxHealth(BodyPartEnum part) {
        return part.getDefaultMaxHealth();
    }

    public float getBodyPartDamage(BodyPartEnum part) {
        return damage.getOrDefault(part, 0.0F);
    }

    /** Damage is kept within 0 and the part's maximum health. */
    public void setBodyPartDamage(BodyPartEnum part, float value) {
        damage.put(part, Math.max(0.0F, Math.min(getBodyPartMaxHealth(part), value)));
    }

    /** Remaining health over maximum health, 0 to 1. */
    public float getBodyPartHealthRatio(BodyPartEnum part) {
        float max = getBodyPartMaxHealth(part);
        return max <= 0.0F ? 0.0F : (max - getBodyPartDamage(part)) / max;
    }
}
