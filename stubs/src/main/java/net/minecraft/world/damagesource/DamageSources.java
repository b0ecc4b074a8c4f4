// Stand-in for Minecraft's DamageSources (host, not rebuilt).
package net.minecraft.world.damagesource;

public class DamageSources {
    /**
     * Not built from the damage-type registry.
     */
    private final DamageSource starve = new DamageSource("starve");
    private final DamageSource dryOut = new DamageSource("dryout");

    public DamageSource m_269064_() {
        return starve;
    }

    public DamageSource m_269483_() {
        return dryOut;
    }
}
