// Replacement for the TACZ Magazines mod's GunMagazineProvider (small working replacement).
package com.raiiiden.taczmagazines.capability;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

/** Gives a gun stack its magazine capability. */
public class GunMagazineProvider implements ICapabilityProvider {
    public static final Capability<GunMagazineCapability> GUN_MAGAZINE = CapabilityManager.get(new CapabilityToken<>() {
    });
    private final LazyOptional<GunMagazineCapability> instance;

    public GunMagazineProvider(ItemStack gun) {
        GunMagazineCapability capability = new GunMagazineCapability(gun);
        this.instance = LazyOptional.of(() -> capability);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == GUN_MAGAZINE ? (LazyOptional<T>) (LazyOptional<?>) instance : LazyOptional.empty();
    }
}
