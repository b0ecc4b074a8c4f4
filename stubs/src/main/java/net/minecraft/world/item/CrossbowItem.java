// Stand-in for Minecraft's CrossbowItem (host, not rebuilt).
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * There is no charge time here, and the use duration stays 0, unlike Minecraft's crossbow.
     */
    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.CROSSBOW;
    }
}
