/*
 * Decides whether an item stack may go in a quick slot. A null stack, or one for which m_41619_ is
 * true, is refused. ThrowablePotionItem and two specific Items constants are then excluded before
 * a fixed set of accepted item kinds is checked.
 */
package com.cyvirel.zoneinventory.network;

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
        if (item instanceof ThrowablePotionItem
                || stack.m_150930_(Items.f_42736_)
                || stack.m_150930_(Items.f_42739_)) {
            return false;
        }

        // The exclusions above run first, so a stack rejected there stays rejected even if it
        // would also match one of these accepted cases.
        return stack.m_41614_()
                || item instanceof PotionItem && stack.m_41780_() == UseAnim.DRINK
                || item instanceof MilkBucketItem
                || item instanceof HoneyBottleItem
                || item == Items.f_42718_;
    }
}
