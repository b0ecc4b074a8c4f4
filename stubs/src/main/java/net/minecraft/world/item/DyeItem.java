// Stand-in for Minecraft's DyeItem (host, not rebuilt).
package net.minecraft.world.item;

public class DyeItem extends Item {
    private final DyeColor color;

    /**
     * Not added to a per-colour lookup here, unlike Minecraft's DyeItem.
     */
    public DyeItem(DyeColor color, Item.Properties properties) {
        super(properties);
        this.color = color;
    }

    /** getDyeColor */
    public DyeColor m_41089_() {
        return color;
    }
}
