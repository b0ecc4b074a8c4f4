// Replacement for the Legendary Survival Overhaul mod's ThirstDataManager (small working replacement).
package sfiomn.legendarysurvivaloverhaul.api.data.manager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Thirst values of drinkable items by item id (the mod loads them from data packs). */
public final class ThirstDataManager {
    private static final Map<ResourceLocation, Consumable> CONSUMABLES = new HashMap<>();

    private ThirstDataManager() {
    }

    /** Stand-in-internal: what the data pack would declare for an item. */
    public static void register(ResourceLocation itemId, int hydration, float saturation) {
        CONSUMABLES.put(itemId, new Consumable(hydration, saturation));
    }

    /** The stack's thirst values, or null when it does not quench thirst. */
    public static Consumable getConsumable(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return null;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id == null ? null : CONSUMABLES.get(id);
    }

    public record Consumable(int hydration, float saturation) {
    }
}
