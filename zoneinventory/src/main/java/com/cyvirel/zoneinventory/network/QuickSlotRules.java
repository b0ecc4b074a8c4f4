/*
 * Decides, through one static check, whether an item stack may go into a quick slot, using
 * integration hooks first and vanilla item types after.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.integration.lrtactical.LrTacticalIntegration;
import com.cyvirel.zoneinventory.integration.lso.LsoThirstIntegration;

import net.minecraft.world.item.HoneyBottleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MilkBucketItem;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.UseAnim;

public final class QuickSlotRules {
    private QuickSlotRules() {
    }

    public static boolean isAllowedQuickItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        Item item = stack.m_41720_();
        // Integration checks come first, so items they accept are allowed even where the vanilla
        // rules below would reject them.
        if (LrTacticalIntegration.isConsumable(stack)) {
            return true;
        }
        if (LsoThirstIntegration.isQuickConsumable(stack)) {
            return true;
        }
        if (item instanceof ThrowablePotionItem
                || stack.m_150930_(Items.f_42736_)
                || stack.m_150930_(Items.f_42739_)) {
            return false;
        }

        // Because && binds tighter than ||, the DRINK use animation is required only of a
        // PotionItem, not of the other item types listed.
        return stack.m_41614_()
                || item instanceof PotionItem && stack.m_41780_() == UseAnim.DRINK
                || item instanceof MilkBucketItem
                || item instanceof HoneyBottleItem
                || item == Items.f_42718_;
    }
}
