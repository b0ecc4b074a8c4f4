// Replacement for the Flashier Flashlights mod's FlashlightItem (small working replacement).
package com.keerdm.flashlightmod.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A flashlight holding at most one battery, saved as a stack in the flashlight's tag. */
public class FlashlightItem extends Item {
    private static final String BATTERY_TAG = "Battery";

    public FlashlightItem(Item.Properties properties) {
        super(properties);
    }

    /** The fitted battery, or the empty stack. */
    public static ItemStack getBatteryInSlot(ItemStack flashlight) {
        CompoundTag tag = flashlight.m_41783_();
        if (tag == null || !tag.m_128441_(BATTERY_TAG)) {
            return ItemStack.f_41583_;
        }
        return ItemStack.m_41712_(tag.m_128469_(BATTERY_TAG));
    }

    /** Fits the battery (empty removes it) and returns the battery that was fitted before. */
    public static ItemStack insertBattery(ItemStack flashlight, ItemStack battery) {
        ItemStack previous = getBatteryInSlot(flashlight);
        if (battery.m_41619_()) {
            if (flashlight.m_41783_() != null) {
                flashlight.m_41783_().m_128473_(BATTERY_TAG);
            }
        } else {
            flashlight.m_41784_().m_128365_(BATTERY_TAG, battery.m_41739_(new CompoundTag()));
        }
        return previous;
    }
}
