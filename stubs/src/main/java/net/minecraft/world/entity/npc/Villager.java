// Stand-in for Minecraft's Villager (host, not rebuilt).
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private static final EntityType<Villager> TYPE = new EntityType<>("entity.minecraft.villager");

    /**
     * A plain field; vanilla keeps it in synced data.
     */
    private VillagerData data = new VillagerData(new VillagerProfession("none"), 1);

    public Villager(Level level) {
        super(TYPE, level);
    }

    public VillagerData m_7141_() {
        return data;
    }

    // Stand-in-internal.
    public void setVillagerData(VillagerData data) {
        this.data = data;
    }
}
