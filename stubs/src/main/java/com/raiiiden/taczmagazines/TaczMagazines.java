// Replacement for the TACZ Magazines mod's TaczMagazines (small working replacement).
package com.raiiiden.taczmagazines;

import com.raiiiden.taczmagazines.capability.GunMagazineProvider;
import com.raiiiden.taczmagazines.item.MagazineRegistrar;
import com.tacz.guns.api.item.IGun;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** TACZ Magazines' entry class: registers its items and gives every gun stack a magazine slot. */
@Mod(TaczMagazines.MOD_ID)
public final class TaczMagazines {
    public static final String MOD_ID = "taczmagazines";
    private static final ResourceLocation GUN_MAGAZINE_ID = new ResourceLocation(MOD_ID, "gun_magazine");

    public TaczMagazines() {
        MagazineRegistrar.ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        MinecraftForge.EVENT_BUS.register(TaczMagazines.class);
    }

    @SubscribeEvent
    public static void attachGunMagazine(AttachCapabilitiesEvent<ItemStack> event) {
        if (event.getObject().m_41720_() instanceof IGun) {
            event.addCapability(GUN_MAGAZINE_ID, new GunMagazineProvider(event.getObject()));
        }
    }
}
