// Replacement for the TACZ Magazines mod's GunMagazineCapability (small working replacement).
package com.raiiiden.taczmagazines.capability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** The magazine installed in a gun, kept in the gun stack's tag so it follows copies of the gun. */
public class GunMagazineCapability {
    public static final String MAGAZINE_TAG = "StoredMagazine";
    private final ItemStack gun;

    public GunMagazineCapability(ItemStack gun) {
        this.gun = gun;
    }

    public boolean hasMagazine() {
        return !getStoredMagazine().m_41619_();
    }

    public ItemStack getStoredMagazine() {
        return gun.m_41782_() && gun.m_41783_().m_128441_(MAGAZINE_TAG)
                ? ItemStack.m_41712_(gun.m_41783_().m_128469_(MAGAZINE_TAG)) : ItemStack.f_41583_;
    }

    public void setStoredMagazine(ItemStack magazine) {
        if (magazine == null || magazine.m_41619_()) {
            clearMagazine();
            return;
        }
        CompoundTag saved = new CompoundTag();
        magazine.m_41739_(saved);
        gun.m_41784_().m_128365_(MAGAZINE_TAG, saved);
    }

    public void clearMagazine() {
        if (gun.m_41782_()) {
            gun.m_41783_().m_128473_(MAGAZINE_TAG);
        }
    }
}
