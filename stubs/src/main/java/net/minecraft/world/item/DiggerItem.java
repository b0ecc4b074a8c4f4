// Stand-in for Minecraft's DiggerItem (host, not rebuilt).
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    /**
     * Takes no attack damage, speed or mineable tag, unlike Minecraft's DiggerItem constructor.
     */
    public DiggerItem(Tier tier, Item.Properties properties) {
        super(tier, properties);
    }
}
