// Replacement for the TACZ mod's GunData (small working replacement).
package com.tacz.guns.resource.pojo.data.gun;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** Gun data the mod reads: ammo id, weight, reload data and the attachments it accepts. */
public class GunData {
    private final ResourceLocation ammoId;
    private final float weight;
    private final GunReloadData reloadData;
    private final Set<ResourceLocation> allowAttachments;

    public GunData(ResourceLocation ammoId, float weight, GunReloadData reloadData, Set<ResourceLocation> allowAttachments) {
        this.ammoId = ammoId;
        this.weight = weight;
        this.reloadData = reloadData;
        this.allowAttachments = Set.copyOf(allowAttachments);
    }

    public ResourceLocation getAmmoId() {
        return ammoId;
    }

    public float getWeight() {
        return weight;
    }

    public GunReloadData getReloadData() {
        return reloadData;
    }

    public Set<ResourceLocation> getAllowAttachments() {
        return allowAttachments;
    }
}
