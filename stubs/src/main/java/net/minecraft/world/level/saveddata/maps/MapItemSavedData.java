// Stand-in for Minecraft's MapItemSavedData (host, not rebuilt). A map's centre, scale and lock; no pixels.
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.nbt.CompoundTag;

public class MapItemSavedData {
    public final int centerX;
    public final int centerZ;
    public final byte f_77890_;
    public final boolean f_77892_;

    public MapItemSavedData(int centerX, int centerZ, byte scale, boolean locked) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.f_77890_ = scale;
        this.f_77892_ = locked;
    }

    public static MapItemSavedData m_164807_(CompoundTag tag) {
        return new MapItemSavedData(tag.m_128451_("xCenter"), tag.m_128451_("zCenter"),
            (byte) Math.max(0, Math.min(4, tag.m_128451_("scale"))), tag.m_128471_("locked"));
    }

    /**
     * Writes only these four fields; Minecraft also saves the dimension, colors, banners and
     * frames.
     */
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("xCenter", centerX);
        tag.m_128405_("zCenter", centerZ);
        tag.m_128405_("scale", f_77890_);
        tag.m_128379_("locked", f_77892_);
        return tag;
    }
}
