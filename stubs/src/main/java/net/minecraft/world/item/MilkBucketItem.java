// Stand-in for Minecraft's MilkBucketItem (host, not rebuilt).
package net.minecraft.world.item;

/** Drunk, not eaten. */
public class MilkBucketItem extends DrinkItem {
    public MilkBucketItem(Item.Properties properties) {
        super(properties, 32);
    }
}
