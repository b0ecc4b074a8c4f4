// Replacement for the TACZ mod's AmmoBoxItem (small working replacement).
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAmmoBox;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** An ammo box; a creative box never runs out, an all-type one fits every gun. */
public class AmmoBoxItem extends Item implements IAmmoBox {
    public AmmoBoxItem() {
        super(new Item.Properties().m_41487_(1));
    }

    public static void setCreative(ItemStack box, boolean allType) {
        box.m_41784_().m_128379_(allType ? ALL_TYPE_CREATIVE_TAG : CREATIVE_TAG, true);
    }

    public static void setAmmoLevel(ItemStack box, int level) {
        box.m_41784_().m_128405_(LEVEL_TAG, Math.max(0, level));
    }
}
