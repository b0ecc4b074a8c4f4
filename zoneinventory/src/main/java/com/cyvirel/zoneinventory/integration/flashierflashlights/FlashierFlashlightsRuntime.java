/*
 * Implements the flashlight bridge against the Flashier Flashlights item classes: it recognizes
 * FlashlightItem and BatteryItem stacks, assigns fixed weights, and moves a battery from the
 * player's backpack into a flashlight. insertBattery finds both entries in the PlayerInventoryData
 * backpack by UUID, validates them with canInsertBattery, and writes the changed flashlight stack
 * back into its entry. Only when the player's m_150110_().f_35937_ flag is false does it then
 * consume the battery and return any displaced battery to the backpack, or drop it when the
 * backpack takes nothing.
 */
package com.cyvirel.zoneinventory.integration.flashierflashlights;

import com.keerdm.flashlightmod.item.BatteryItem;
import com.keerdm.flashlightmod.item.FlashlightItem;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class FlashierFlashlightsRuntime implements FlashierFlashlightsIntegration.RuntimeBridge {
    private static final float FLASHLIGHT_WEIGHT = 0.60F;
    private static final float BATTERY_WEIGHT = 0.15F;

    @Override
    public boolean isFlashlight(ItemStack itemStack) {
        return !itemStack.m_41619_() && itemStack.m_41720_() instanceof FlashlightItem;
    }

    @Override
    public float getItemWeight(ItemStack itemStack) {
        if (itemStack.m_41619_()) {
            return 0.0F;
        }
        if (itemStack.m_41720_() instanceof BatteryItem) {
            return BATTERY_WEIGHT;
        }
        if (itemStack.m_41720_() instanceof FlashlightItem) {
            ItemStack battery = FlashlightItem.getBatteryInSlot(itemStack);
            // A flashlight's weight includes its loaded battery: 0.60 + 0.15 = 0.75 when loaded,
            // 0.60 when the slot is empty.
            return FLASHLIGHT_WEIGHT + (battery.m_41619_() ? 0.0F : BATTERY_WEIGHT);
        }
        return 0.0F;
    }

    @Override
    public boolean canInsertBattery(ItemStack flashlight, ItemStack battery) {
        return !flashlight.m_41619_()
                && flashlight.m_41720_() instanceof FlashlightItem
                && !battery.m_41619_()
                && battery.m_41720_() instanceof BatteryItem;
    }

    @Override
    public boolean insertBattery(ServerPlayer player, PlayerInventoryData data, UUID itemId, UUID targetFlashlightId) {
        // An item cannot be inserted into itself; reject before touching the inventory.
        if (itemId.equals(targetFlashlightId)) {
            return false;
        }

        // Both items must be in the backpack; stacks held anywhere else in PlayerInventoryData are
        // not found and the insert fails.
        Optional<GridItemEntry> batteryEntry = data.getBackpack().findItem(itemId);
        Optional<GridItemEntry> flashlightEntry = data.getBackpack().findItem(targetFlashlightId);
        if (batteryEntry.isEmpty() || flashlightEntry.isEmpty()) {
            return false;
        }

        ItemStack battery = batteryEntry.get().getStack();
        ItemStack flashlight = flashlightEntry.get().getStack();
        if (!canInsertBattery(flashlight, battery)) {
            return false;
        }

        // Insert a one-battery copy; the source entry is consumed separately below.
        ItemStack batteryToInsert = battery.m_255036_(1);
        // The returned stack is treated below as the battery pushed out of the flashlight; an
        // m_41619_ result means nothing needs returning.
        ItemStack replaced = FlashlightItem.insertBattery(flashlight, batteryToInsert);
        flashlightEntry.get().setStack(flashlight);

        // With the f_35937_ flag set, the source battery stays in the backpack and any displaced
        // battery is neither added nor dropped.
        if (!player.m_150110_().f_35937_) {
            data.getBackpack().consumeItem(itemId, 1);
        }
        // A result of zero or less from addStack is taken as no room, so the displaced battery
        // goes to m_36176_ at the player instead of vanishing.
        if (!player.m_150110_().f_35937_ && !replaced.m_41619_() && data.getBackpack().addStack(replaced, 1, 1) <= 0) {
            player.m_36176_(replaced, false);
        }
        return true;
    }
}
