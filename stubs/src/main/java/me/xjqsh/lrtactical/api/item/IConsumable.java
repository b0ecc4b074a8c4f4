// Replacement for the LR Tactical mod's IConsumable (small working replacement).
package me.xjqsh.lrtactical.api.item;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Marks consumable items; the index describes the consumable held by a stack, if any. */
public interface IConsumable {
    Optional<Index> getConsumableIndex(ItemStack stack);

    /** A consumable's index entry. */
    final class Index {
        private final Data data;

        public Index(Data data) {
            this.data = data;
        }

        public Data getData() {
            return data;
        }
    }

    /** A consumable's data; the cooldown category groups consumables (e.g. lrtactical:food). */
    final class Data {
        private final ResourceLocation cooldownCategory;

        public Data(ResourceLocation cooldownCategory) {
            this.cooldownCategory = cooldownCategory;
        }

        public ResourceLocation getCooldownCategory() {
            return cooldownCategory;
        }
    }
}
