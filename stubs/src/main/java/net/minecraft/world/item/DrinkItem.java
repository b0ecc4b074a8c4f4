// Stand-in for the drinking part common to Minecraft's PotionItem, MilkBucketItem and HoneyBottleItem (host, not rebuilt).
package net.minecraft.world.item;

/** Drunk, not eaten, for a fixed number of ticks. */
abstract class DrinkItem extends Item {
    private final int useDuration;

    DrinkItem(Item.Properties properties, int useDuration) {
        super(properties);
        this.useDuration = useDuration;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return useDuration;
    }
}
