// Stand-in for Minecraft's ShieldItem (host, not rebuilt).
package net.minecraft.world.item;

/**
 * Minecraft's shield also overrides use and plank repair, and this one does not.
 */
public class ShieldItem extends Item {
    public ShieldItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BLOCK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }
}
