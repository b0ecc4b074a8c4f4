// Stand-in for the tacz mod's AttachmentType (replacement).
package com.tacz.guns.api.item.attachment;

public class AttachmentType {
}
