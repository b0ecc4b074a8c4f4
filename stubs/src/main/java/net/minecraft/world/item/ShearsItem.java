// Stand-in for Minecraft's ShearsItem (host, not rebuilt).
package net.minecraft.world.item;


public class ShearsItem extends Item {
    /**
     * Minecraft's shears also set mining speed and wear per block; this stub overrides neither.
     */
    public ShearsItem(Item.Properties properties) {
        super(properties);
    }
}
