// Stand-in for Minecraft's ArmorStandItem (host, not rebuilt).
package net.minecraft.world.item;


public class ArmorStandItem extends Item {
    public ArmorStandItem(Item.Properties properties) {
        super(properties);
    }
}
