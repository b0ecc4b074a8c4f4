// Replacement for the TACZ mod's AttachmentType (small working replacement).
package com.tacz.guns.api.item.attachment;

/** The attachment slots of a gun; NONE marks an item that fits no slot. */
public enum AttachmentType {
    SCOPE,
    MUZZLE,
    STOCK,
    GRIP,
    LASER,
    EXTENDED_MAG,
    NONE
}
