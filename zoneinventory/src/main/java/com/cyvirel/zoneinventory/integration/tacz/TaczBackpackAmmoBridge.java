/*
 * Counts and removes the ammo a TaCZ gun can use from the grid backpack in an entity's
 * PLAYER_INVENTORY capability. Loose ammo counts by entry quantity and matching ammo boxes by
 * their stored count. A creative box makes the count 9999 and makes extraction report the full
 * request. Entities without the capability count and extract 0. Entity-level extraction marks the
 * entity's inventory dirty when anything was taken.
 */
package com.cyvirel.zoneinventory.integration.tacz;

import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.InventoryMutationTracker;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class TaczBackpackAmmoBridge {
    /**
     * Upper bound on every count, and the value reported for a creative box.
     */
    public static final int CREATIVE_AMMO_COUNT = 9999;

    private TaczBackpackAmmoBridge() {
    }

    public static int count(LivingEntity entity, ItemStack gun) {
        return data(entity).map(data -> count(data, gun)).orElse(0);
    }

    public static boolean hasAmmo(LivingEntity entity, ItemStack gun) {
        return count(entity, gun) > 0;
    }

    public static int count(GridInventory backpack, ItemStack gun) {
        int total = 0;
        for (GridItemEntry entry : backpack.getItems()) {
            ItemStack stack = entry.getStack();
            if (stack.m_41720_() instanceof IAmmo ammo && ammo.isAmmoOfGun(gun, stack)) {
                total += entry.getQuantity();
            } else if (stack.m_41720_() instanceof IAmmoBox ammoBox && ammoBox.isAmmoBoxOfGun(gun, stack)) {
                // A creative box ends the scan at once and ignores anything already totalled.
                if (ammoBox.isAllTypeCreative(stack) || ammoBox.isCreative(stack)) {
                    return CREATIVE_AMMO_COUNT;
                }
                total += ammoBox.getAmmoCount(stack);
            }
        }
        // For example, 120 loose rounds plus a box holding 9950 gives 10070, returned as 9999.
        return Math.min(total, CREATIVE_AMMO_COUNT);
    }

    public static int extract(LivingEntity entity, ItemStack gun, int requested) {
        if (requested <= 0) {
            return 0;
        }
        int extracted = data(entity).map(data -> extract(data, gun, requested)).orElse(0);
        if (extracted > 0) {
            InventoryMutationTracker.markDirty(entity.m_20148_());
        }
        return extracted;
    }

    private static int count(PlayerInventoryData data, ItemStack gun) {
        return count(data.getBackpack(), gun);
    }

    private static int extract(PlayerInventoryData data, ItemStack gun, int requested) {
        int remaining = requested;
        // Walks an array copy, so consuming entries does not alter the collection being iterated.
        for (GridItemEntry entry : data.getBackpack().getItems().toArray(GridItemEntry[]::new)) {
            ItemStack stack = entry.getStack();
            if (stack.m_41720_() instanceof IAmmo ammo && ammo.isAmmoOfGun(gun, stack)) {
                // consumeItem reports what it actually removed, which can be less than remaining.
                int removed = data.getBackpack().consumeItem(entry.getId(), remaining);
                remaining -= removed;
            } else if (stack.m_41720_() instanceof IAmmoBox ammoBox && ammoBox.isAmmoBoxOfGun(gun, stack)) {
                if (ammoBox.isAllTypeCreative(stack) || ammoBox.isCreative(stack)) {
                    // Creative box: returns the full request at once, taking nothing from the box.
                    return requested;
                }
                int available = ammoBox.getAmmoCount(stack);
                int removed = Math.min(available, remaining);
                ammoBox.setAmmoCount(stack, available - removed);
                remaining -= removed;
                // A box drained to 0 is itself consumed as one item.
                if (available - removed <= 0) {
                    data.getBackpack().consumeItem(entry.getId(), 1);
                }
            }
            if (remaining <= 0) {
                break;
            }
        }
        // For example, requesting 10 with 4 loose rounds and one box of 3 takes 7 and returns 7.
        return requested - remaining;
    }

    private static Optional<PlayerInventoryData> data(LivingEntity entity) {
        return entity.getCapability(ModCapabilities.PLAYER_INVENTORY).resolve();
    }
}
