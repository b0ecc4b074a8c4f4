// Replacement for the Legendary Survival Overhaul mod's CoatItem (small working replacement).
package sfiomn.legendarysurvivaloverhaul.common.items;

import net.minecraft.world.item.Item;

/** A coat sewn onto armor at the sewing table; the id names the coat (e.g. cooling_1). */
public class CoatItem extends Item {
    public final String coatId;

    public CoatItem(String coatId, Item.Properties properties) {
        super(properties);
        this.coatId = coatId;
    }
}
