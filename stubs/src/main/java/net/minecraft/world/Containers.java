// Stand-in for Minecraft's Containers (host, not rebuilt).
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** dropItemStack: the stack lands in the level as an item entity at the position */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        // One entity here; Minecraft scatters smaller stacks.
        if (!stack.m_41619_()) {
            level.m_7967_(new ItemEntity(level, x, y, z, stack.m_41777_()));
            stack.m_41764_(0);
        }
    }
}
