// Replacement for the TACZ mod's IGun (small working replacement).
package com.tacz.guns.api.item;

import com.tacz.guns.api.DefaultAssets;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.attachment.AttachmentType;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A gun item; gun id, loaded rounds, dummy ammo and attachments live in the stack's tag. */
public interface IGun {
    String GUN_ID_TAG = "GunId";
    String AMMO_COUNT_TAG = "GunCurrentAmmoCount";
    String DUMMY_AMMO_TAG = "DummyAmmo";
    String MAX_DUMMY_AMMO_TAG = "MaxDummyAmmo";
    String ATTACHMENT_TAG_PREFIX = "Attachment";

    default ResourceLocation getGunId(ItemStack gun) {
        String id = gun.m_41782_() ? gun.m_41783_().m_128461_(GUN_ID_TAG) : "";
        return id.isEmpty() ? DefaultAssets.EMPTY_GUN_ID : new ResourceLocation(id);
    }

    default void setGunId(ItemStack gun, ResourceLocation gunId) {
        gun.m_41784_().m_128359_(GUN_ID_TAG, gunId.toString());
    }

    default int getCurrentAmmoCount(ItemStack gun) {
        return gun.m_41782_() ? gun.m_41783_().m_128451_(AMMO_COUNT_TAG) : 0;
    }

    default void setCurrentAmmoCount(ItemStack gun, int ammoCount) {
        gun.m_41784_().m_128405_(AMMO_COUNT_TAG, Math.max(0, ammoCount));
    }

    /** A gun uses dummy ammo while its tag carries a dummy ammo count. */
    default boolean useDummyAmmo(ItemStack gun) {
        return gun.m_41782_() && gun.m_41783_().m_128441_(DUMMY_AMMO_TAG);
    }

    default int getDummyAmmoAmount(ItemStack gun) {
        return gun.m_41782_() ? gun.m_41783_().m_128451_(DUMMY_AMMO_TAG) : 0;
    }

    default void setDummyAmmoAmount(ItemStack gun, int amount) {
        gun.m_41784_().m_128405_(DUMMY_AMMO_TAG, Math.max(0, amount));
    }

    default boolean hasMaxDummyAmmo(ItemStack gun) {
        return gun.m_41782_() && gun.m_41783_().m_128441_(MAX_DUMMY_AMMO_TAG);
    }

    default int getMaxDummyAmmoAmount(ItemStack gun) {
        return gun.m_41782_() ? gun.m_41783_().m_128451_(MAX_DUMMY_AMMO_TAG) : 0;
    }

    default void setMaxDummyAmmoAmount(ItemStack gun, int amount) {
        gun.m_41784_().m_128405_(MAX_DUMMY_AMMO_TAG, Math.max(0, amount));
    }

    default ItemStack getAttachment(ItemStack gun, AttachmentType type) {
        String key = ATTACHMENT_TAG_PREFIX + type.name();
        return gun.m_41782_() && gun.m_41783_().m_128441_(key)
                ? ItemStack.m_41712_(gun.m_41783_().m_128469_(key)) : ItemStack.f_41583_;
    }

    /** Puts the attachment into its type's slot (from the attachment index); an unknown one is refused. */
    default boolean installAttachment(ItemStack gun, ItemStack attachment) {
        if (!allowAttachment(gun, attachment)) {
            return false;
        }
        IAttachment item = (IAttachment) attachment.m_41720_();
        AttachmentType type = TimelessAPI.getCommonAttachmentIndex(item.getAttachmentId(attachment))
                .map(index -> index.getType()).orElse(AttachmentType.NONE);
        if (type == AttachmentType.NONE) {
            return false;
        }
        CompoundTag saved = new CompoundTag();
        attachment.m_41739_(saved);
        gun.m_41784_().m_128365_(ATTACHMENT_TAG_PREFIX + type.name(), saved);
        return true;
    }

    /** Allowed when the gun's data lists the attachment's id. */
    default boolean allowAttachment(ItemStack gun, ItemStack attachment) {
        if (!(attachment.m_41720_() instanceof IAttachment item)) {
            return false;
        }
        ResourceLocation attachmentId = item.getAttachmentId(attachment);
        return TimelessAPI.getCommonGunIndex(getGunId(gun))
                .map(index -> index.getGunData().getAllowAttachments().contains(attachmentId))
                .orElse(false);
    }
}
