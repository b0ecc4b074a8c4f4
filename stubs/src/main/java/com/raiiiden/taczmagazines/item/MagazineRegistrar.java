// Replacement for the TACZ Magazines mod's MagazineRegistrar (small working replacement).
package com.raiiiden.taczmagazines.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** TACZ Magazines' items; ITEMS is registered on the mod bus where the mod counts as loaded. */
public final class MagazineRegistrar {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "taczmagazines");
    public static final RegistryObject<Item> MAGAZINE = ITEMS.register("magazine",
            () -> new MagazineItem(new Item.Properties()));

    private MagazineRegistrar() {
    }
}
