// Stand-in for Minecraft's BannerItem (host, not rebuilt).
package net.minecraft.world.item;

/** A banner of one base colour; its patterns live in the stack's BlockEntityTag. */
public class BannerItem extends BlockItem {
    private final DyeColor color;

    public BannerItem(DyeColor color, Item.Properties properties) {
        super(color.m_41065_() + "_banner", properties);
        this.color = color;
    }

    /** getColor */
    public DyeColor m_40545_() {
        return color;
    }
}
