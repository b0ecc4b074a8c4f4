// Replacement for the TACZ mod's AttachmentItem (small working replacement).
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAttachment;

import net.minecraft.world.item.Item;

/** An attachment; which one a stack is comes from its attachment id. */
public class AttachmentItem extends Item implements IAttachment {
    public AttachmentItem() {
        super(new Item.Properties().m_41487_(1));
    }
}
