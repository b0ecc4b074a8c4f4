/*
 * Classifies an ItemStack as a grenade. Null stacks and stacks for which m_41619_ is true are
 * rejected, Items.f_42736_ always counts, and any other item counts when the m_135815_ string of
 * its Forge registry key, lowercased with Locale.ROOT, contains "grenade".
 */
package com.cyvirel.zoneinventory.inventory;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class GrenadeRules {

    private GrenadeRules() {
    }

    public static boolean isGrenade(final ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        if (stack.m_150930_(Items.f_42736_)) {
            return true;
        }

        // An item with no registry key yields null here and is not treated as a grenade.
        final ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());

        return itemId != null
                && itemId.m_135815_().toLowerCase(Locale.ROOT).contains("grenade");
    }
}
