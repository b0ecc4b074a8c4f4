// Replacement for the Flashier Flashlights mod's BatteryItem (small working replacement).
package com.keerdm.flashlightmod.item;

import net.minecraft.world.item.Item;

/** A battery that fits into a flashlight; its charge travels in its own stack tag. */
public class BatteryItem extends Item {
    public BatteryItem(Item.Properties properties) {
        super(properties);
    }
}
