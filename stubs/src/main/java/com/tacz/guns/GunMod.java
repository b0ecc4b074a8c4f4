// Replacement for the TACZ mod's GunMod (small working replacement).
package com.tacz.guns;

import com.tacz.guns.init.ModItems;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** TACZ's entry class: registers its items on the mod bus. */
@Mod(GunMod.MOD_ID)
public final class GunMod {
    public static final String MOD_ID = "tacz";

    public GunMod() {
        ModItems.ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
