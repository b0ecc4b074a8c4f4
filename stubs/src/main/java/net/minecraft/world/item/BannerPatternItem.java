// Stand-in for Minecraft's BannerPatternItem (host, not rebuilt).
package net.minecraft.world.item;


public class BannerPatternItem extends Item {
    public BannerPatternItem(Item.Properties properties) {
        super(properties);
    }
}
