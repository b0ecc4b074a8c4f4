// Replacement for the TACZ mod's TimelessAPI (small working replacement).
package com.tacz.guns.api;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.tacz.guns.api.item.IGun;
import com.tacz.guns.client.animation.statemachine.GunAnimationStateMachine;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.resource.index.CommonAmmoIndex;
import com.tacz.guns.resource.index.CommonAttachmentIndex;
import com.tacz.guns.resource.index.CommonGunIndex;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Gun, ammo and attachment data by id (what TACZ loads from gun packs; filled here through the
 * register methods), and one client display per known gun id.
 */
public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, CommonAmmoIndex> AMMO = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, CommonAttachmentIndex> ATTACHMENTS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, GunDisplayInstance> DISPLAYS = new ConcurrentHashMap<>();

    private TimelessAPI() {
    }

    /** Stand-in-internal: what a gun pack declares. */
    public static void registerGun(ResourceLocation gunId, CommonGunIndex index) {
        GUNS.put(gunId, index);
    }

    public static void registerAmmo(ResourceLocation ammoId, CommonAmmoIndex index) {
        AMMO.put(ammoId, index);
    }

    public static void registerAttachment(ResourceLocation attachmentId, CommonAttachmentIndex index) {
        ATTACHMENTS.put(attachmentId, index);
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(gunId == null ? null : GUNS.get(gunId));
    }

    public static Optional<CommonAmmoIndex> getCommonAmmoIndex(ResourceLocation ammoId) {
        return Optional.ofNullable(ammoId == null ? null : AMMO.get(ammoId));
    }

    public static Optional<CommonAttachmentIndex> getCommonAttachmentIndex(ResourceLocation attachmentId) {
        return Optional.ofNullable(attachmentId == null ? null : ATTACHMENTS.get(attachmentId));
    }

    /** The display of the stack's gun; present for every gun id with data. */
    public static Optional<GunDisplayInstance> getGunDisplay(ItemStack stack) {
        if (!(stack.m_41720_() instanceof IGun gun)) {
            return Optional.empty();
        }
        ResourceLocation gunId = gun.getGunId(stack);
        if (!GUNS.containsKey(gunId)) {
            return Optional.empty();
        }
        return Optional.of(DISPLAYS.computeIfAbsent(gunId, id -> new GunDisplayInstance(new GunAnimationStateMachine())));
    }
}
