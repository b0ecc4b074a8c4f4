// Replacement for the Curios mod's IDynamicStackHandler (small working replacement).
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;

/** Indexed stacks of one curios slot type. */
public interface IDynamicStackHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);
}
