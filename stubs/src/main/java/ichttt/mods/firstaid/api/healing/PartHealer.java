// Replacement for the First Aid mod's part healer (small working replacement).
package ichttt.mods.firstaid.api.healing;

/** Heals a body part by one point every ticksPerHeal ticks, maxHeal times. */
public class PartHealer {
    public final int maxHeal;
    public final int ticksPerHeal;
    private int ticks;
    private int heals;

    public PartHealer(int maxHeal, int ticksPerHeal) {
        this.maxHeal = maxHeal;
        this.ticksPerHeal = Math.max(1, ticksPerHeal);
    }

    /** Advances one tick; true when a point of healing is due now. */
    public boolean tick() {
        if (hasFinished() || ++ticks < ticksPerHeal) {
            return false;
        }
        ticks = 0;
        heals++;
        return true;
    }

    public boolean hasFinished() {
        return heals >= maxHeal;
    }

    public int getHealsDone() {
        return heals;
    }
}
