// Stand-in for Minecraft's ItemEntity (host, not rebuilt). A dropped stack lying in the level.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final EntityType<ItemEntity> TYPE = new EntityType<>("entity.minecraft.item");

    private final ItemStack item;
    // Stand-in-internal: ticks until it can be picked up, and who threw it.
    public int pickupDelay;
    public UUID thrower;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(TYPE, level);
        m_6034_(x, y, z);
        this.item = item;
    }

    public ItemStack m_32055_() {
        return item;
    }

    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    public void m_32052_(UUID thrower) {
        this.thrower = thrower;
    }
}
