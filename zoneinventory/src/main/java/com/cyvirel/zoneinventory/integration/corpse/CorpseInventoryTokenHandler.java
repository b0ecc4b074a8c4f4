/*
 * Handles corpse token items that carry a serialized PlayerInventoryData under INVENTORY_TAG.
 * restoreTransferredInventories scans f_35974_, empties each token slot and passes the token's
 * data to restore. restore replaces the player's data with the serialized data and keeps each
 * starter-grant flag true if either side had it. It then re-adds the items held beforehand and
 * drops whatever does not fit. addSerializedContents decodes into a throwaway PlayerInventoryData
 * to feed a snapshot with every contained item.
 */
package com.cyvirel.zoneinventory.integration.corpse;

import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import com.cyvirel.zoneinventory.player.StarterSpyglassHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Restores and previews the inventory data stored on corpse token items.
 */
public final class CorpseInventoryTokenHandler {
    /**
     * Key of the nested compound inside the token's tag; CorpseContainerBridge also reads it to
     * recognise tokens.
     */
    public static final String INVENTORY_TAG = "ZoneInventoryCorpseData";

    private CorpseInventoryTokenHandler() {
    }

    public static void restoreTransferredInventories(ServerPlayer player) {
        // Iterates by index so each token slot can be emptied in place. Each token triggers a full
        // restore and a client sync, so with two tokens the second replaces the first's data and
        // re-adds the first's items.
        for (int slot = 0; slot < player.m_150109_().f_35974_.size(); slot++) {
            ItemStack stack = player.m_150109_().f_35974_.get(slot);
            if (!stack.m_150930_(ExampleMod.CORPSE_INVENTORY_TOKEN.get())
                    || stack.m_41783_() == null
                    || !stack.m_41783_().m_128441_(INVENTORY_TAG)) {
                continue;
            }

            CompoundTag inventoryTag = stack.m_41783_().m_128469_(INVENTORY_TAG).m_6426_();
            player.m_150109_().f_35974_.set(slot, ItemStack.f_41583_);
            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(capability ->
                    restore(player, capability, inventoryTag));
        }
    }

    public static void restore(ServerPlayer player,
                               PlayerInventoryData currentData,
                               CompoundTag serializedData) {
        // Collected before deserializeNBT overwrites the data. Passing false leaves out stacks
        // that StarterSpyglassHelper.isProtected accepts, so a protected spyglass held now is not
        // carried over.
        List<ItemStack> currentStacks = collectCurrentItems(currentData, false);
        boolean backpackGranted = currentData.isStarterBackpackGranted();
        boolean spyglassGranted = currentData.isStarterSpyglassGranted();

        currentData.deserializeNBT(serializedData);
        // Reads the "Equipment" sub-tag of the same serialized data that deserializeNBT just
        // loaded.
        CuriosEquipmentBridge.restoreSlotsFromEquipmentTag(player, currentData,
                serializedData.m_128469_("Equipment"));
        // OR-ing keeps a flag true if it was true either before restore or in the restored data.
        currentData.setStarterBackpackGranted(currentData.isStarterBackpackGranted() || backpackGranted);
        currentData.setStarterSpyglassGranted(currentData.isStarterSpyglassGranted() || spyglassGranted);

        for (ItemStack stack : currentStacks) {
            int inserted = currentData.getBackpack().addStack(stack, stack.m_41613_(), 1, 1);
            // Example: a stack of 64 with 50 inserted becomes a copy of count 14 handed to
            // m_36176_; a fully inserted stack is skipped.
            if (inserted >= stack.m_41613_()) {
                continue;
            }
            ItemStack drop = stack.m_41777_();
            drop.m_41764_(stack.m_41613_() - inserted);
            player.m_36176_(drop, false);
        }
        PlayerInventoryEvents.syncToClient(player);
    }

    public static void addSerializedContents(GridInventory snapshot, CompoundTag serializedData) {
        PlayerInventoryData data = new PlayerInventoryData();
        data.deserializeNBT(serializedData);
        // Passing true includes protected spyglasses, so the preview lists everything the token
        // carries.
        for (ItemStack stack : collectCurrentItems(data, true)) {
            snapshot.addStack(stack, stack.m_41613_(), 1, 1);
        }
    }

    /**
     * Order is backpack entries (built with their stored quantity), then each EquipmentSlotType,
     * then the manual crafting grid; equipment and grid stacks are added as m_41777_ copies.
     */
    private static List<ItemStack> collectCurrentItems(PlayerInventoryData data,
                                                       boolean includeProtectedSpyglass) {
        List<ItemStack> stacks = new ArrayList<>();
        for (GridItemEntry entry : data.getBackpack().getItems()) {
            addUnlessProtected(stacks, entry.createVanillaStack(entry.getQuantity()), includeProtectedSpyglass);
        }
        for (EquipmentSlotType slot : EquipmentSlotType.values()) {
            data.getEquipmentStack(slot).ifPresent(stack ->
                    addUnlessProtected(stacks, stack.m_41777_(), includeProtectedSpyglass));
        }
        for (ItemStack stack : data.getManualCraftingGrid()) {
            addUnlessProtected(stacks, stack.m_41777_(), includeProtectedSpyglass);
        }
        return stacks;
    }

    private static void addUnlessProtected(List<ItemStack> stacks, ItemStack stack,
                                           boolean includeProtectedSpyglass) {
        // Stacks for which m_41619_() is true are never added, whatever the spyglass flag.
        if (stack.m_41619_()) {
            return;
        }
        if (includeProtectedSpyglass || !StarterSpyglassHelper.isProtected(stack)) {
            stacks.add(stack);
        }
    }
}
