// Replacement for the TACZ mod's IAttachment (small working replacement).
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A gun attachment; its attachment id lives in the stack's tag. */
public interface IAttachment {
    String ATTACHMENT_ID_TAG = "AttachmentId";

    default ResourceLocation getAttachmentId(ItemStack attachment) {
        String id = attachment.m_41782_() ? attachment.m_41783_().m_128461_(ATTACHMENT_ID_TAG) : "";
        return id.isEmpty() ? new ResourceLocation("tacz", "empty") : new ResourceLocation(id);
    }

    default void setAttachmentId(ItemStack attachment, ResourceLocation attachmentId) {
        attachment.m_41784_().m_128359_(ATTACHMENT_ID_TAG, attachmentId.toString());
    }
}
