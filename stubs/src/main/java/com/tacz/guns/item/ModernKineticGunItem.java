// Replacement for the TACZ mod's ModernKineticGunItem (small working replacement).
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.world.item.Item;

/** The gun item; which gun a stack is comes from its gun id. */
public class ModernKineticGunItem extends Item implements IGun {
    public ModernKineticGunItem() {
        super(new Item.Properties().m_41487_(1));
    }
}
