// Replacement for the Legendary Survival Overhaul mod's BodyDamageDataManager (small working replacement).
package sfiomn.legendarysurvivaloverhaul.api.data.manager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Body-part healing items by item id (the mod loads them from data packs). */
public final class BodyDamageDataManager {
    private static final Map<ResourceLocation, HealingItem> HEALING_ITEMS = new HashMap<>();

    private BodyDamageDataManager() {
    }

    /** Stand-in-internal: what the data pack would declare for an item. */
    public static void register(ResourceLocation itemId, int healingCharges, float healingValue, int healingTime) {
        HEALING_ITEMS.put(itemId, new HealingItem(healingCharges, healingValue, healingTime));
    }

    /** The item's healing values, or null when it does not heal body parts. */
    public static HealingItem getHealingItem(ResourceLocation itemId) {
        return HEALING_ITEMS.get(itemId);
    }

    public record HealingItem(int healingCharges, float healingValue, int healingTime) {
    }
}
