// Replacement for the First Aid mod's ItemHealing (small working replacement).
package ichttt.mods.firstaid.api.healing;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A healing item (bandage, plaster...) applied to one body part by holding its button. */
public class ItemHealing extends Item {
    private final int heals;
    private final int ticksPerHeal;
    private final int applyTime;

    /** heals points over heals * ticksPerHeal ticks; applyTime is the hold time in milliseconds. */
    public ItemHealing(Item.Properties properties, int heals, int ticksPerHeal, int applyTime) {
        super(properties);
        this.heals = heals;
        this.ticksPerHeal = ticksPerHeal;
        this.applyTime = applyTime;
    }

    public PartHealer createNewHealer(ItemStack stack) {
        return new PartHealer(heals, ticksPerHeal);
    }

    public int getApplyTime(ItemStack stack) {
        return applyTime;
    }
}
