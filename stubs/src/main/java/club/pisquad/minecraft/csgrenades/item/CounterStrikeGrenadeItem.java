// Replacement for the CS Grenades mod's CounterStrikeGrenadeItem (small working replacement).
package club.pisquad.minecraft.csgrenades.item;

import net.minecraft.world.item.Item;

/** Base item of every CS grenade (flashbang, smoke, HE, molotov...). */
public class CounterStrikeGrenadeItem extends Item {
    public CounterStrikeGrenadeItem(Item.Properties properties) {
        super(properties);
    }
}
