// Replacement for the TACZ mod's IAmmoBox (small working replacement).
package com.tacz.guns.api.item;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A container of rounds; ammo id, count, level and creative flags live in the stack's tag. */
public interface IAmmoBox {
    String AMMO_ID_TAG = "AmmoId";
    String AMMO_COUNT_TAG = "AmmoCount";
    String LEVEL_TAG = "Level";
    String CREATIVE_TAG = "Creative";
    String ALL_TYPE_CREATIVE_TAG = "AllTypeCreative";

    default ResourceLocation getAmmoId(ItemStack box) {
        String id = box.m_41782_() ? box.m_41783_().m_128461_(AMMO_ID_TAG) : "";
        return id.isEmpty() ? DefaultAssets.EMPTY_AMMO_ID : new ResourceLocation(id);
    }

    default void setAmmoId(ItemStack box, ResourceLocation ammoId) {
        box.m_41784_().m_128359_(AMMO_ID_TAG, ammoId.toString());
    }

    default int getAmmoCount(ItemStack box) {
        return box.m_41782_() ? box.m_41783_().m_128451_(AMMO_COUNT_TAG) : 0;
    }

    default void setAmmoCount(ItemStack box, int count) {
        box.m_41784_().m_128405_(AMMO_COUNT_TAG, Math.max(0, count));
    }

    default int getAmmoLevel(ItemStack box) {
        return box.m_41782_() ? box.m_41783_().m_128451_(LEVEL_TAG) : 0;
    }

    default boolean isCreative(ItemStack box) {
        return box.m_41782_() && box.m_41783_().m_128471_(CREATIVE_TAG);
    }

    default boolean isAllTypeCreative(ItemStack box) {
        return box.m_41782_() && box.m_41783_().m_128471_(ALL_TYPE_CREATIVE_TAG);
    }

    /** An all-type creative box fits every gun; any other box needs the gun's ammo id. */
    default boolean isAmmoBoxOfGun(ItemStack gun, ItemStack box) {
        if (!(gun.m_41720_() instanceof IGun iGun)) {
            return false;
        }
        if (isAllTypeCreative(box)) {
            return true;
        }
        ResourceLocation ammoId = getAmmoId(box);
        return !DefaultAssets.EMPTY_AMMO_ID.equals(ammoId) && TimelessAPI.getCommonGunIndex(iGun.getGunId(gun))
                .map(index -> index.getGunData().getAmmoId().equals(ammoId))
                .orElse(false);
    }
}
