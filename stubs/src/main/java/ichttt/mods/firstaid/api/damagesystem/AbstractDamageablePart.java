// Replacement for the First Aid mod's AbstractDamageablePart (small working replacement).
package ichttt.mods.firstaid.api.damagesystem;

import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import ichttt.mods.firstaid.api.healing.PartHealer;

import net.minecraft.world.entity.player.Player;

/** One body part: current and maximum health and the healer working on it, if any. */
public class AbstractDamageablePart {
    public final int initialMaxHealth;
    public final EnumPlayerPart part;
    public float currentHealth;
    public PartHealer activeHealer;
    private int maxHealth;

    public AbstractDamageablePart(int maxHealth, EnumPlayerPart part) {
        this.initialMaxHealth = maxHealth;
        this.maxHealth = maxHealth;
        this.currentHealth = maxHealth;
        this.part = part;
    }

    public int getMaxHealth() {
        return maxHealth;
    }

    /** Sets the maximum (at least 1); current health above it is cut down. */
    public void setMaxHealth(int maxHealth) {
        this.maxHealth = Math.max(1, maxHealth);
        this.currentHealth = Math.min(this.currentHealth, this.maxHealth);
    }

    /** Heals up to the maximum and returns the part of the amount that did not fit. */
    public float heal(float amount, Player player, boolean applyDebuff) {
        float healed = Math.max(0F, Math.min(amount, maxHealth - currentHealth));
        currentHealth += healed;
        return amount - healed;
    }
}
