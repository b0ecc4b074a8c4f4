// Stand-in for Minecraft's FlintAndSteelItem (host, not rebuilt).
package net.minecraft.world.item;


public class FlintAndSteelItem extends Item {
    /**
     * Lights nothing here. Minecraft's flint and steel sets fire when used on a block.
     */
    public FlintAndSteelItem(Item.Properties properties) {
        super(properties);
    }
}
