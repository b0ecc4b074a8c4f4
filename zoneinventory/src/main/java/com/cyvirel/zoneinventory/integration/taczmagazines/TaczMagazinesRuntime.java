/*
 * Implements the magazine bridge against the taczmagazines and tacz APIs, storing a gun's magazine
 * through the GUN_MAGAZINE capability on the gun stack. A gun needs a magazine only when its tacz
 * reload type is MAGAZINE and MagazineFamilySystem assigns it a family. Whether a magazine fits a
 * gun is likewise decided by family. Removal and installation keep the gun's current ammo count in
 * step: removal sets it to 0, and installation sets it to the new magazine's ammo count.
 * ensureDefaultMagazine gives a gun a magazine built from its current ammo once, and records a
 * marker on the stack so the step is not repeated.
 */
package com.cyvirel.zoneinventory.integration.taczmagazines;

import com.raiiiden.taczmagazines.capability.GunMagazineCapability;
import com.raiiiden.taczmagazines.capability.GunMagazineProvider;
import com.raiiiden.taczmagazines.config.MechanicsConfig;
import com.raiiiden.taczmagazines.item.MagazineItem;
import com.raiiiden.taczmagazines.item.MagazineRegistrar;
import com.raiiiden.taczmagazines.magazine.MagazineFamilySystem;
import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmoBox;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.pojo.data.gun.FeedType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class TaczMagazinesRuntime implements TaczMagazinesIntegration.RuntimeBridge {
    /**
     * Boolean marker on the gun stack; once it is set, ensureDefaultMagazine returns false for
     * that stack, even after its magazine has been removed.
     */
    private static final String DEFAULT_MAGAZINE_MARKER = "ZoneInventoryDefaultMagazineInitialized";

    @Override
    public boolean isMagazine(ItemStack stack) {
        return stack.m_41720_() instanceof MagazineItem;
    }

    @Override
    public boolean requiresMagazine(ItemStack gunStack) {
        if (!(gunStack.m_41720_() instanceof IGun gun)) {
            return false;
        }
        final ResourceLocation gunId = gun.getGunId(gunStack);
        // A gun id with no common index yields false.
        return TimelessAPI.getCommonGunIndex(gunId).map(index ->
                index.getGunData().getReloadData().getType() == FeedType.MAGAZINE
                        && MagazineFamilySystem.getFamilyForGun(gunId) != null
        ).orElse(false);
    }

    @Override
    public ItemStack removeMagazine(ItemStack gunStack) {
        return gunStack.getCapability(GunMagazineProvider.GUN_MAGAZINE)
                .map(capability -> {
                    if (!capability.hasMagazine()) {
                        return ItemStack.f_41583_;
                    }

                    // The removed magazine is taken before clearMagazine runs, and the gun's ammo
                    // count then drops to 0 since it no longer holds a magazine.
                    final ItemStack removed = capability.getStoredMagazine().m_41777_();
                    capability.clearMagazine();
                    if (gunStack.m_41720_() instanceof IGun gun) {
                        gun.setCurrentAmmoCount(gunStack, 0);
                    }
                    return removed;
                })
                .orElse(ItemStack.f_41583_);
    }

    @Override
    public boolean hasMagazine(ItemStack gunStack) {
        return gunStack.getCapability(GunMagazineProvider.GUN_MAGAZINE)
                .map(GunMagazineCapability::hasMagazine)
                .orElse(false);
    }

    @Override
    public boolean ensureDefaultMagazine(ItemStack gunStack) {
        // A stack already marked returns false at once, before any gun or family lookup.
        if (gunStack.m_41784_().m_128471_(DEFAULT_MAGAZINE_MARKER)) {
            return false;
        }
        if (!(gunStack.m_41720_() instanceof IGun gun)) {
            return false;
        }

        final ResourceLocation gunId = gun.getGunId(gunStack);
        final String family = MagazineFamilySystem.getFamilyForGun(gunId);
        if (family == null) {
            return false;
        }

        // Negative counts become 0. Example: a gun reporting 17 rounds gets a family magazine
        // holding 17 of the gun's ammo id. With no common index, the ammo id falls back to
        // DefaultAssets.EMPTY_AMMO_ID.
        final int ammoCount = Math.max(0, gun.getCurrentAmmoCount(gunStack));
        final ResourceLocation ammoId = TimelessAPI.getCommonGunIndex(gunId)
                .map(index -> index.getGunData().getAmmoId())
                .orElse(DefaultAssets.EMPTY_AMMO_ID);

        final boolean created = gunStack.getCapability(GunMagazineProvider.GUN_MAGAZINE)
                .map(capability -> {
                    // An existing magazine is kept, yet the result is still true, so the marker
                    // gets set either way.
                    if (!capability.hasMagazine()) {
                        capability.setStoredMagazine(
                                MagazineItem.createMagazineByFamily(MagazineRegistrar.MAGAZINE.get(), family, ammoCount, ammoId)
                        );
                    }
                    return true;
                })
                .orElse(false);

        // The marker is written only when the gun has the capability; a gun without it is checked
        // again on every call.
        if (created) {
            gunStack.m_41784_().m_128379_(DEFAULT_MAGAZINE_MARKER, true);
        }
        return created;
    }

    @Override
    public boolean hasOrNeedsDefaultMagazine(ItemStack gunStack) {
        // True while a magazine is present or before the default step has marked the stack; false
        // only for a marked gun whose magazine has been taken out.
        return hasMagazine(gunStack) || !gunStack.m_41784_().m_128471_(DEFAULT_MAGAZINE_MARKER);
    }

    @Override
    public int getLoadIntervalTicks() {
        // Config values below 1 are raised to 1.
        return Math.max(1, MechanicsConfig.effectiveLoadTicks());
    }

    @Override
    public int getMagazineCapacity(ItemStack magazine) {
        return magazine.m_41720_() instanceof MagazineItem
                ? MagazineItem.getMaxCapacity(magazine)
                : 0;
    }

    @Override
    public boolean acceptsAmmo(ItemStack magazine, ResourceLocation ammoId) {
        if (!(magazine.m_41720_() instanceof MagazineItem)) {
            return false;
        }
        final String family = MagazineItem.getMagazineFamilyId(magazine);
        final ResourceLocation familyAmmo = MagazineFamilySystem.getAmmoTypeForFamily(family);
        // A family with no ammo type accepts nothing; otherwise the ammo id must match exactly.
        return familyAmmo != null && familyAmmo.equals(ammoId);
    }

    @Override
    public boolean canInstall(ItemStack gunStack, ItemStack magazine) {
        // Both item types must match before the family compatibility check runs.
        if (!(gunStack.m_41720_() instanceof IGun gun) || !(magazine.m_41720_() instanceof MagazineItem)) {
            return false;
        }
        return MagazineFamilySystem.isMagazineCompatibleWithGun(
                MagazineItem.getMagazineFamilyId(magazine),
                gun.getGunId(gunStack)
        );
    }

    @Override
    public TaczMagazinesIntegration.MagazineSwapResult install(ItemStack gunStack, ItemStack magazine) {
        // canInstall runs first, so a failed check never touches the capability.
        if (!canInstall(gunStack, magazine)) {
            return new TaczMagazinesIntegration.MagazineSwapResult(false, ItemStack.f_41583_);
        }

        return gunStack.getCapability(GunMagazineProvider.GUN_MAGAZINE)
                .map(capability -> {
                    // The magazine already inside is returned to the caller so the swap does not
                    // lose it.
                    final ItemStack removed = capability.hasMagazine()
                            ? capability.getStoredMagazine().m_41777_()
                            : ItemStack.f_41583_;
                    final ItemStack installed = magazine.m_41777_();
                    // The stack stored in the gun comes from magazine.m_41777_(), with m_41764_
                    // called on it with 1 before it is stored.
                    installed.m_41764_(1);
                    capability.setStoredMagazine(installed);
                    if (gunStack.m_41720_() instanceof IGun gun) {
                        // The cast assumes the magazine item implements IAmmoBox; the gun's ammo
                        // count becomes the ammo count of the new magazine.
                        gun.setCurrentAmmoCount(gunStack, ((IAmmoBox) installed.m_41720_()).getAmmoCount(installed));
                    }
                    return new TaczMagazinesIntegration.MagazineSwapResult(true, removed);
                })
                .orElse(new TaczMagazinesIntegration.MagazineSwapResult(false, ItemStack.f_41583_));
    }

    @Override
    public ItemStack getInstalledMagazine(ItemStack gunStack) {
        // Returns ItemStack.f_41583_ when there is no capability or no magazine, so callers need
        // not test hasMagazine first.
        return gunStack.getCapability(GunMagazineProvider.GUN_MAGAZINE)
                .filter(GunMagazineCapability::hasMagazine)
                .map(capability -> capability.getStoredMagazine().m_41777_())
                .orElse(ItemStack.f_41583_);
    }
}
