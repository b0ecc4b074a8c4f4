// Stand-in for Minecraft's HoneyBottleItem (host, not rebuilt).
package net.minecraft.world.item;

/** Drunk, not eaten. */
public class HoneyBottleItem extends DrinkItem {
    public HoneyBottleItem(Item.Properties properties) {
        // Use is inherited, so drinking needs hunger here. Minecraft's honey bottle can be drunk
        // when full.
        super(properties, 40);
    }
}
