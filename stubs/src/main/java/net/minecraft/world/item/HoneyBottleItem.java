// Stand-in for Minecraft's HoneyBottleItem (host, not rebuilt).
package net.minecraft.world.item;

/** Drunk, not eaten. */
public class HoneyBottleItem extends Item {
    public HoneyBottleItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 40;
    }
}
