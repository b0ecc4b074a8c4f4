// Replacement for the TACZ Magazines mod's MagazineFamilySystem (small working replacement).
package com.raiiiden.taczmagazines.magazine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** Magazine families: the ammo and capacity of each family, and which family each gun takes. */
public final class MagazineFamilySystem {
    private static final Map<String, Family> FAMILIES = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, String> GUN_FAMILIES = new ConcurrentHashMap<>();

    private MagazineFamilySystem() {
    }

    /** Stand-in-internal: what the mod reads from its family data. */
    public static void registerFamily(String familyId, ResourceLocation ammoId, int capacity, ResourceLocation... gunIds) {
        FAMILIES.put(familyId, new Family(ammoId, capacity));
        for (ResourceLocation gunId : gunIds) {
            GUN_FAMILIES.put(gunId, familyId);
        }
    }

    public static String getFamilyForGun(ResourceLocation gunId) {
        return gunId == null ? null : GUN_FAMILIES.get(gunId);
    }

    public static ResourceLocation getAmmoTypeForFamily(String familyId) {
        Family family = familyId == null ? null : FAMILIES.get(familyId);
        return family == null ? null : family.ammoId();
    }

    public static int getCapacityForFamily(String familyId) {
        Family family = familyId == null ? null : FAMILIES.get(familyId);
        return family == null ? 0 : family.capacity();
    }

    public static boolean isMagazineCompatibleWithGun(String familyId, ResourceLocation gunId) {
        return familyId != null && !familyId.isEmpty() && familyId.equals(getFamilyForGun(gunId));
    }

    private record Family(ResourceLocation ammoId, int capacity) {
    }
}
