// Replacement for the TACZ mod's AmmoItem (small working replacement).
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAmmo;

import net.minecraft.world.item.Item;

/** Loose rounds; which ammo a stack is comes from its ammo id. */
public class AmmoItem extends Item implements IAmmo {
    public AmmoItem() {
        super(new Item.Properties());
    }
}
