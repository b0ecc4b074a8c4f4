// Stand-in for Minecraft's PotionItem (host, not rebuilt).
package net.minecraft.world.item;

/** A drinkable potion; which potion it is lives in the stack's tag. */
public class PotionItem extends DrinkItem {
    public PotionItem(Item.Properties properties) {
        super(properties, 32);
    }
}
