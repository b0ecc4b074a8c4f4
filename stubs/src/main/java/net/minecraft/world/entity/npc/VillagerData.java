// Stand-in for Minecraft's VillagerData (host, not rebuilt).
package net.minecraft.world.entity.npc;

public class VillagerData {
    /**
     * Holds no villager type, unlike vanilla's data.
     */
    private final VillagerProfession profession;
    private final int level;

    public VillagerData(VillagerProfession profession, int level) {
        this.profession = profession;
        this.level = level;
    }

    public VillagerProfession m_35571_() {
        return profession;
    }

    public int m_35576_() {
        return level;
    }
}
