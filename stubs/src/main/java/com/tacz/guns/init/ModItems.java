// Replacement for the TACZ mod's ModItems (small working replacement).
package com.tacz.guns.init;

import com.tacz.guns.item.AmmoBoxItem;
import com.tacz.guns.item.AmmoItem;
import com.tacz.guns.item.AttachmentItem;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** TACZ's items; ITEMS is registered on the mod bus where TACZ counts as loaded. */
public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "tacz");
    public static final RegistryObject<Item> MODERN_KINETIC_GUN = ITEMS.register("modern_kinetic_gun",
            () -> new ModernKineticGunItem());
    public static final RegistryObject<Item> AMMO = ITEMS.register("ammo", () -> new AmmoItem());
    public static final RegistryObject<Item> AMMO_BOX = ITEMS.register("ammo_box", () -> new AmmoBoxItem());
    public static final RegistryObject<Item> ATTACHMENT = ITEMS.register("attachment", () -> new AttachmentItem());

    private ModItems() {
    }
}
