// Replacement for the TACZ mod's AttachmentData (small working replacement).
package com.tacz.guns.resource.pojo.data.attachment;

/** Attachment data the mod reads: its weight. */
public class AttachmentData {
    private final float weight;

    public AttachmentData(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }
}
