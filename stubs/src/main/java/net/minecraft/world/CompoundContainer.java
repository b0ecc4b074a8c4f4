// Stand-in for Minecraft's CompoundContainer (host, not rebuilt): two containers seen as one, the first's slots before the second's.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Max stack size stays 64 and canPlaceItem stays true, while Minecraft asks the inner containers
 * for both.
 */
public class CompoundContainer implements Container {
    private final Container first;
    private final Container second;

    public CompoundContainer(Container first, Container second) {
        this.first = first;
        this.second = second;
    }

    public int m_6643_() {
        return first.m_6643_() + second.m_6643_();
    }

    public ItemStack m_8020_(int slot) {
        return slot < first.m_6643_() ? first.m_8020_(slot) : second.m_8020_(slot - first.m_6643_());
    }

    public void m_6836_(int slot, ItemStack stack) {
        if (slot < first.m_6643_()) {
            first.m_6836_(slot, stack);
        } else {
            second.m_6836_(slot - first.m_6643_(), stack);
        }
    }

    public void m_6596_() {
        first.m_6596_();
        second.m_6596_();
    }

    public boolean m_6542_(Player player) {
        return first.m_6542_(player) && second.m_6542_(player);
    }
}
