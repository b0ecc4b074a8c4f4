// Replacement for the TACZ Magazines mod's MagazineItem (small working replacement).
package com.raiiiden.taczmagazines.item;

import com.raiiiden.taczmagazines.magazine.MagazineFamilySystem;
import com.tacz.guns.api.item.IAmmoBox;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A magazine: an ammo box whose tag also names its family and capacity. */
public class MagazineItem extends Item implements IAmmoBox {
    public static final String FAMILY_TAG = "MagazineFamily";
    public static final String CAPACITY_TAG = "MaxCapacity";

    public MagazineItem(Item.Properties properties) {
        super(properties);
    }

    /** A magazine of the family, holding up to its capacity of the given rounds. */
    public static ItemStack createMagazineByFamily(Item magazineItem, String familyId, int ammoCount, ResourceLocation ammoId) {
        ItemStack stack = new ItemStack(magazineItem);
        int capacity = MagazineFamilySystem.getCapacityForFamily(familyId);
        stack.m_41784_().m_128359_(FAMILY_TAG, familyId);
        stack.m_41784_().m_128405_(CAPACITY_TAG, capacity);
        IAmmoBox box = (IAmmoBox) magazineItem;
        box.setAmmoId(stack, ammoId);
        box.setAmmoCount(stack, Math.min(Math.max(0, ammoCount), capacity));
        return stack;
    }

    public static int getMaxCapacity(ItemStack magazine) {
        return magazine.m_41782_() ? magazine.m_41783_().m_128451_(CAPACITY_TAG) : 0;
    }

    public static String getMagazineFamilyId(ItemStack magazine) {
        return magazine.m_41782_() ? magazine.m_41783_().m_128461_(FAMILY_TAG) : "";
    }
}
