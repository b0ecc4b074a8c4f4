// Stand-in for Minecraft's MilkBucketItem (host, not rebuilt).
package net.minecraft.world.item;

/** Drunk, not eaten. */
public class MilkBucketItem extends Item {
    public MilkBucketItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }
}
