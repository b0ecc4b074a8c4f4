// Stand-in for Minecraft's FishingRodItem (host, not rebuilt).
package net.minecraft.world.item;


public class FishingRodItem extends Item {
    /**
     * There is no casting here, and use passes, unlike Minecraft's rod, which throws a hook.
     */
    public FishingRodItem(Item.Properties properties) {
        super(properties);
    }
}
