// Stand-in for Minecraft's RecordItem (host, not rebuilt).
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvent;

/** A music disc: its sound and length. */
public class RecordItem extends Item {
    private final SoundEvent sound;
    private final int lengthInTicks;

    public RecordItem(SoundEvent sound, int lengthInSeconds, Item.Properties properties) {
        super(properties.m_41487_(1));
        this.sound = sound;
        this.lengthInTicks = lengthInSeconds * 20;
    }

    /** getLengthInTicks */
    public int m_43036_() {
        return lengthInTicks;
    }

    /** getSound */
    public SoundEvent m_43051_() {
        return sound;
    }
}
