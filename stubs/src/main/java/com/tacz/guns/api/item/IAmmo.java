// Replacement for the TACZ mod's IAmmo (small working replacement).
package com.tacz.guns.api.item;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Loose rounds; the ammo id lives in the stack's tag. */
public interface IAmmo {
    String AMMO_ID_TAG = "AmmoId";

    default ResourceLocation getAmmoId(ItemStack ammo) {
        String id = ammo.m_41782_() ? ammo.m_41783_().m_128461_(AMMO_ID_TAG) : "";
        return id.isEmpty() ? DefaultAssets.EMPTY_AMMO_ID : new ResourceLocation(id);
    }

    default void setAmmoId(ItemStack ammo, ResourceLocation ammoId) {
        ammo.m_41784_().m_128359_(AMMO_ID_TAG, ammoId.toString());
    }

    /** True when the gun's data names this ammo id. */
    default boolean isAmmoOfGun(ItemStack gun, ItemStack ammo) {
        if (!(gun.m_41720_() instanceof IGun iGun)) {
            return false;
        }
        ResourceLocation ammoId = getAmmoId(ammo);
        return TimelessAPI.getCommonGunIndex(iGun.getGunId(gun))
                .map(index -> index.getGunData().getAmmoId().equals(ammoId))
                .orElse(false);
    }
}
