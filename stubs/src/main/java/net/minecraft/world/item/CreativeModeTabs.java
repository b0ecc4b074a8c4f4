// Stand-in for Minecraft's CreativeModeTabs (host, not rebuilt).
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraftforge.registries.ForgeRegistries;

/** A few vanilla-like tabs sorted from the item registry, plus the search tab with everything. */
public final class CreativeModeTabs {
    private static final CreativeModeTab BUILDING = new CreativeModeTab("itemGroup.buildingBlocks", i -> i instanceof BlockItem);
    private static final CreativeModeTab FOOD = new CreativeModeTab("itemGroup.foodAndDrink",
            i -> i.m_41472_() || i.m_6164_(new ItemStack(i)) == UseAnim.DRINK);
    private static final CreativeModeTab TOOLS = new CreativeModeTab("itemGroup.tools", i -> i.m_41462_() > 0);
    private static final CreativeModeTab INGREDIENTS = new CreativeModeTab("itemGroup.ingredients",
            i -> !(i instanceof BlockItem) && !i.m_41472_() && i.m_41462_() <= 0 && i.m_6164_(new ItemStack(i)) != UseAnim.DRINK);
    private static final CreativeModeTab SEARCH = new CreativeModeTab("itemGroup.search", i -> true);
    private static final List<CreativeModeTab> TABS = List.of(BUILDING, FOOD, TOOLS, INGREDIENTS, SEARCH);

    private CreativeModeTabs() {
    }

    /** tryRebuildTabContents */
    public static boolean m_269226_(FeatureFlagSet flags, boolean hasPermissions, RegistryAccess registries) {
        // Ignores its arguments and rebuilds on every call, always returning true; Minecraft
        // returns false without rebuilding when they match the last call.
        TABS.forEach(tab -> tab.rebuild(ForgeRegistries.ITEMS.getValues()));
        return true;
    }

    /** tabs */
    public static List<CreativeModeTab> m_257478_() {
        return TABS;
    }

    /** searchTab */
    public static CreativeModeTab m_258007_() {
        return SEARCH;
    }
}
