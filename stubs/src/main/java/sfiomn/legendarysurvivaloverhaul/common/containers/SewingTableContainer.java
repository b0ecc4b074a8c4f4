// Replacement for the Legendary Survival Overhaul mod's SewingTableContainer (small working replacement).
package sfiomn.legendarysurvivaloverhaul.common.containers;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import sfiomn.legendarysurvivaloverhaul.common.items.CoatItem;
import sfiomn.legendarysurvivaloverhaul.common.recipe.SewingRecipe;

/**
 * Sewing table menu: slot 0 base, slot 1 addition, slot 2 result. A coat on armor gives the armor
 * with the coat's id in its tag; otherwise the first matching sewing recipe gives the result.
 */
public class SewingTableContainer {
    public static final String COAT_TAG = "ArmorCoat";

    private final Inventory playerInventory;
    private final List<Slot> slots;

    public SewingTableContainer(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        this.playerInventory = playerInventory;
        SimpleContainer container = new SimpleContainer(3);
        this.slots = List.of(new Slot(container, 0, 27, 47), new Slot(container, 1, 76, 47),
                new Slot(container, 2, 134, 47));
    }

    public static boolean isItemArmor(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem;
    }

    public Slot m_38853_(int index) {
        return slots.get(index);
    }

    /** Recomputes the result slot from the base and addition slots. */
    public void m_6640_() {
        ItemStack base = slots.get(0).m_7993_();
        ItemStack addition = slots.get(1).m_7993_();
        ItemStack result = ItemStack.f_41583_;
        if (!base.m_41619_() && !addition.m_41619_()) {
            if (addition.m_41720_() instanceof CoatItem coat && isItemArmor(base)) {
                result = base.m_255036_(1);
                result.m_41784_().m_128359_(COAT_TAG, coat.coatId);
            } else {
                Level level = playerInventory.f_35978_.m_9236_();
                for (Recipe<?> recipe : level.m_7465_().m_44051_()) {
                    if (recipe instanceof SewingRecipe sewing && sewing.matches(base, addition)) {
                        result = sewing.m_8043_(level.m_9598_()).m_41777_();
                        break;
                    }
                }
            }
        }
        slots.get(2).m_5852_(result);
    }
}
