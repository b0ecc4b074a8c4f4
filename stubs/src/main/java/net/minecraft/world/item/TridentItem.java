// Stand-in for Minecraft's TridentItem (host, not rebuilt).
package net.minecraft.world.item;


public class TridentItem extends Item {
    /**
     * Minecraft's trident charges with the spear animation and is thrown; this stub does neither.
     */
    public TridentItem(Item.Properties properties) {
        super(properties);
    }
}
