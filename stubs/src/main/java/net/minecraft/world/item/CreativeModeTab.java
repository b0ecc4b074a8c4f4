// Stand-in for Minecraft's CreativeModeTab (host, not rebuilt).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;

/** A creative inventory tab listing the registered items that fit it. */
public class CreativeModeTab {
    private final Component name;
    private final Predicate<Item> filter;
    private final List<ItemStack> items = new ArrayList<>();

    CreativeModeTab(String nameKey, Predicate<Item> filter) {
        this.name = Component.m_237115_(nameKey);
        this.filter = filter;
    }

    void rebuild(Collection<Item> registered) {
        items.clear();
        for (Item item : registered) {
            if (item != Items.f_41852_ && filter.test(item)) {
                items.add(new ItemStack(item));
            }
        }
    }

    /** getDisplayName */
    public Component m_40786_() {
        return name;
    }

    /** shouldDisplay */
    public boolean m_257497_() {
        // Always true; Minecraft hides empty category tabs.
        return true;
    }

    /** getDisplayItems */
    public Collection<ItemStack> m_260957_() {
        return items;
    }

    /** getSearchTabDisplayItems */
    public Collection<ItemStack> m_261235_() {
        // Same list as the display items; Minecraft keeps a separate set.
        return items;
    }
}
