/*
 * Creates and recognises the starter item: an Items.f_151059_ stack with a true
 * zoneinventory:starter_spyglass flag in its tag, named through the
 * item.zoneinventory.starter_spyglass key.
 */
package com.cyvirel.zoneinventory.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class StarterSpyglassHelper {
    private static final String STARTER_SPYGLASS_TAG = "zoneinventory:starter_spyglass";

    private StarterSpyglassHelper() {
    }

    public static ItemStack create() {
        ItemStack stack = new ItemStack(Items.f_151059_);
        stack.m_41784_().m_128379_(STARTER_SPYGLASS_TAG, true);
        stack.m_41714_(Component.m_237115_("item.zoneinventory.starter_spyglass"));
        return stack;
    }

    /**
     * Null stacks, other items, stacks without a tag and a false or absent flag all count as
     * unprotected.
     */
    public static boolean isProtected(ItemStack stack) {
        return stack != null
                && stack.m_150930_(Items.f_151059_)
                && stack.m_41782_()
                && stack.m_41783_().m_128471_(STARTER_SPYGLASS_TAG);
    }
}
