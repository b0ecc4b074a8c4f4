// Stand-in for Minecraft's PotionItem (host, not rebuilt).
package net.minecraft.world.item;

/** A drinkable potion; which potion it is lives in the stack's tag. */
public class PotionItem extends Item {
    public PotionItem(Item.Properties properties) {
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
