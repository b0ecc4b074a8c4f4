/*
 * Sorts main-hand item stacks into one-handed or two-handed using settings from Config. An item is
 * two-handed if it is in the explicit item set, or is a bow or crossbow while
 * vanillaBowsAreTwoHanded is on, or has a registry path containing a configured keyword.
 */
package com.cyvirel.zoneinventory.config;

import com.cyvirel.zoneinventory.Config;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class EquipmentHandRules {
    private EquipmentHandRules() {}

    /**
     * Any stack that passes the m_41619_ check and is not two-handed counts as one-handed, so the
     * two methods never both return true.
     */
    public static boolean isOneHandedMainHandItem(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        if (isTwoHandedMainHandItem(stack)) {
            return false;
        }

        // Anything not classified as two-handed counts as a one-handed main-hand item.
        return true;
    }

    public static boolean isTwoHandedMainHandItem(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        var item = stack.m_41720_();

        // The explicit item set is checked first, so listed items are two-handed whatever the bow
        // flag or the keywords say.
        if (Config.twoHandedItems.contains(item)) {
            return true;
        }

        if (Config.vanillaBowsAreTwoHanded
                && (item instanceof BowItem || item instanceof CrossbowItem)) {
            return true;
        }

        // The keyword match runs last and only when neither earlier rule matched.
        return pathContainsAny(item, Config.twoHandedPathKeywords);
    }

    private static boolean pathContainsAny(Item item, List<String> keywords) {
        ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(item);

        if (registryName == null) {
            return false;
        }

        // Only the path is searched, lowercased with Locale.ROOT, and the namespace is left out.
        // Keywords are compared as given, so a keyword with capitals never matches. For example,
        // "bow" matches the path "long_bow", and so does a keyword of "".
        String path = registryName.m_135815_().toLowerCase(Locale.ROOT);

        for (String keyword : keywords) {
            if (path.contains(keyword)) {
                return true;
            }
        }

        return false;
    }
}
