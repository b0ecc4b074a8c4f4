/*
 * Holds the client's copy of the player's zone inventory in static state: a grid backpack, eight
 * build-hotbar ids and four quick-slot ids that point into the backpack, equipment stacks per slot
 * type, and a 3×3 manual crafting grid. applyServerData replaces all of it from a server tag and
 * then updates ZoneHotbarState. The hotbar and quick-slot getters resolve ids through
 * BACKPACK.findItem, and the equipment getter returns copies. The crafting-grid methods move,
 * spread or return stacks in place. The weight methods total ItemWeightHelper weights against a
 * carry limit chosen by the equipped backpack item.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.ItemWeightHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class PlayerInventory {
    private static final GridInventory BACKPACK = new GridInventory(14, 1000);
    /**
     * Slots hold item ids rather than stacks. A null slot is empty, and an id with no matching
     * backpack item also resolves to empty.
     */
    private static final UUID[] BUILD_HOTBAR = new UUID[8];
    private static final UUID[] QUICK_SLOTS = new UUID[4];
    private static final Map<EquipmentSlotType, ItemStack> EQUIPMENT = new EnumMap<>(EquipmentSlotType.class);
    /**
     * Nine slots in row order, filled with f_41583_ rather than null.
     */
    private static final NonNullList<ItemStack> MANUAL_CRAFTING_GRID = NonNullList.m_122780_(3 * 3, ItemStack.f_41583_);

    private PlayerInventory() {
    }

    public static GridInventory getBackpack() {
        return BACKPACK;
    }

    public static NonNullList<ItemStack> getManualCraftingGrid() {
        // Builds a fresh nine-slot list from m_41777_ of each slot, so the grid list itself is
        // never handed to callers.
        NonNullList<ItemStack> copy = NonNullList.m_122780_(3 * 3, ItemStack.f_41583_);
        for (int slot = 0; slot < MANUAL_CRAFTING_GRID.size(); slot++) {
            copy.set(slot, MANUAL_CRAFTING_GRID.get(slot).m_41777_());
        }
        return copy;
    }

    public static void moveManualCraftingStack(int sourceSlot, int targetSlot) {
        // Indices outside 0..8 and a move onto the same slot are ignored.
        if (sourceSlot < 0 || sourceSlot >= 9 || targetSlot < 0 || targetSlot >= 9 || sourceSlot == targetSlot) {
            return;
        }

        ItemStack source = MANUAL_CRAFTING_GRID.get(sourceSlot);
        ItemStack target = MANUAL_CRAFTING_GRID.get(targetSlot);
        if (source.m_41619_()) {
            return;
        }

        // There are three outcomes. An empty target takes the whole source; stacks that m_150942_
        // matches are merged as far as the target has room; otherwise the two stacks swap places.
        if (target.m_41619_()) {
            MANUAL_CRAFTING_GRID.set(targetSlot, source);
            MANUAL_CRAFTING_GRID.set(sourceSlot, ItemStack.f_41583_);
        } else if (ItemStack.m_150942_(source, target)) {
            // For example, a source m_41613_ of 10 with a target m_41741_ of 64 and m_41613_ of 60
            // gives moved = min(10, 4) = 4, leaving 6 in the source slot.
            int moved = Math.min(source.m_41613_(), target.m_41741_() - target.m_41613_());
            target.m_41769_(moved);
            source.m_41774_(moved);
            if (source.m_41619_()) {
                MANUAL_CRAFTING_GRID.set(sourceSlot, ItemStack.f_41583_);
            }
        } else {
            MANUAL_CRAFTING_GRID.set(targetSlot, source);
            MANUAL_CRAFTING_GRID.set(sourceSlot, target);
        }
    }

    /**
     * Spreads the source stack one item at a time over chosen slots. slotMask has bit n set for
     * each allowed slot n. slotOrder lists slots in visit order as 4-bit values of slot + 1,
     * lowest nibble first, ended by a zero nibble. For example, slotOrder 0x321 with slotMask
     * 0b111 visits slots 0, 1 and 2.
     */
    public static void distributeManualCraftingStack(int sourceSlot, int slotMask, long slotOrder) {
        if (sourceSlot < 0 || sourceSlot >= 9) {
            return;
        }

        ItemStack source = MANUAL_CRAFTING_GRID.get(sourceSlot).m_41777_();
        if (source.m_41619_()) {
            return;
        }

        // The source slot is emptied before eligibility is checked, so it can itself take items
        // when its bit is in the mask.
        MANUAL_CRAFTING_GRID.set(sourceSlot, ItemStack.f_41583_);
        int remaining = source.m_41613_();
        List<Integer> eligible = new ArrayList<>();
        for (int index = 0; index < 9; index++) {
            int encoded = (int) ((slotOrder >>> (index * 4)) & 0xFL);
            if (encoded == 0) {
                break;
            }
            int slot = encoded - 1;
            // A listed slot is used only if its bit is set and it is either empty or holds a
            // matching stack below m_41741_.
            if ((slotMask & (1 << slot)) != 0) {
                ItemStack target = MANUAL_CRAFTING_GRID.get(slot);
                if (target.m_41619_() || (ItemStack.m_150942_(target, source)
                        && target.m_41613_() < target.m_41741_())) {
                    eligible.add(slot);
                }
            }
        }

        // With fewer items than eligible slots, the first remaining - 1 slots and the last
        // eligible slot get one item each. For example, 2 items over slots [0, 1, 2, 3] go to
        // slots 0 and 3.
        if (remaining < eligible.size()) {
            List<Integer> recipients = new ArrayList<>();
            for (int index = 0; index < remaining - 1; index++) {
                recipients.add(eligible.get(index));
            }
            if (remaining > 0) {
                recipients.add(eligible.get(eligible.size() - 1));
            }
            eligible = recipients;
        }

        boolean changed;
        // Each pass gives one item to each slot that can still take one, so counts stay even: 5
        // items over slots 0 and 1 end as 3 and 2. The loop stops when the items run out or a pass
        // places none.
        do {
            changed = false;
            for (int slot : eligible) {
                if (remaining <= 0) {
                    break;
                }

                ItemStack target = MANUAL_CRAFTING_GRID.get(slot);
                if (!target.m_41619_() && (!ItemStack.m_150942_(target, source)
                        || target.m_41613_() >= target.m_41741_())) {
                    continue;
                }

                if (target.m_41619_()) {
                    target = source.m_41777_();
                    target.m_41764_(1);
                    MANUAL_CRAFTING_GRID.set(slot, target);
                } else {
                    target.m_41769_(1);
                }
                remaining--;
                changed = true;
            }
        } while (remaining > 0 && changed);

        // Items that no slot could take go back to the source slot.
        if (remaining > 0) {
            ItemStack remainder = source.m_41777_();
            remainder.m_41764_(remaining);
            MANUAL_CRAFTING_GRID.set(sourceSlot, remainder);
        }
    }

    public static void returnManualCraftingStack(int slot) {
        if (slot < 0 || slot >= MANUAL_CRAFTING_GRID.size()) {
            return;
        }

        ItemStack stack = MANUAL_CRAFTING_GRID.get(slot);
        if (stack.m_41619_()) {
            return;
        }

        // addStack returns how many items the backpack took, and only that many leave the grid
        // slot, so a partly full backpack leaves the rest in place.
        int added = BACKPACK.addStack(stack, stack.m_41613_(), 1, 1);
        if (added > 0) {
            stack.m_41774_(added);
        }
        if (stack.m_41619_()) {
            MANUAL_CRAFTING_GRID.set(slot, ItemStack.f_41583_);
        }
    }

    public static void applyServerData(CompoundTag playerInventoryTag) {
        // Everything is reset first, so any section missing from the tag leaves that part empty
        // rather than stale.
        Arrays.fill(BUILD_HOTBAR, null);
        Arrays.fill(QUICK_SLOTS, null);
        EQUIPMENT.clear();
        BACKPACK.clear();
        for (int slot = 0; slot < MANUAL_CRAFTING_GRID.size(); slot++) {
            MANUAL_CRAFTING_GRID.set(slot, ItemStack.f_41583_);
        }

        if (playerInventoryTag.m_128441_("Backpack")) {
            BACKPACK.deserializeNBT(playerInventoryTag.m_128469_("Backpack"));
        }

        if (playerInventoryTag.m_128441_("BuildHotbar")) {
            CompoundTag hotbarTag = playerInventoryTag.m_128469_("BuildHotbar");
            for (int slotIndex = 0; slotIndex < BUILD_HOTBAR.length; slotIndex++) {
                String key = "Slot" + slotIndex;
                // Keys run from "Slot0" to "Slot7", and a missing key leaves that slot null.
                if (hotbarTag.m_128403_(key)) {
                    BUILD_HOTBAR[slotIndex] = hotbarTag.m_128342_(key);
                }
            }
        }

        // 9 is the list tag type, 10 the compound tag type.
        if (playerInventoryTag.m_128425_("ManualCraftingGrid", 9)) {
            ListTag craftingTag = playerInventoryTag.m_128437_("ManualCraftingGrid", 10);
            // Only as many slots as both the grid and the list have are filled. With a four-entry
            // list, slots 4 to 8 stay f_41583_.
            for (int slot = 0; slot < MANUAL_CRAFTING_GRID.size() && slot < craftingTag.size(); slot++) {
                MANUAL_CRAFTING_GRID.set(slot, ItemStack.m_41712_(craftingTag.m_128728_(slot)));
            }
        }

        if (playerInventoryTag.m_128441_("QuickSlots")) {
            CompoundTag quickSlotsTag = playerInventoryTag.m_128469_("QuickSlots");
            for (int slotIndex = 0; slotIndex < QUICK_SLOTS.length; slotIndex++) {
                String key = "Slot" + slotIndex;
                if (quickSlotsTag.m_128403_(key)) {
                    QUICK_SLOTS[slotIndex] = quickSlotsTag.m_128342_(key);
                }
            }
        }

        if (playerInventoryTag.m_128441_("Equipment")) {
            CompoundTag equipmentTag = playerInventoryTag.m_128469_("Equipment");
            // Equipment keys are the enum constant names.
            for (EquipmentSlotType slotType : EquipmentSlotType.values()) {
                String key = slotType.name();
                if (equipmentTag.m_128441_(key)) {
                    EQUIPMENT.put(slotType, ItemStack.m_41712_(equipmentTag.m_128469_(key)));
                }
            }
        }

        if (playerInventoryTag.m_128441_("SelectedHotbarKey")) {
            ZoneHotbarState.acceptServerSelectedKey(playerInventoryTag.m_128451_("SelectedHotbarKey"));
        }

        // Runs whether or not the tag had quick slots, so the preview is refreshed after every
        // apply.
        ZoneHotbarState.refreshQuickSlotPreview();
    }

    public static Optional<UUID> getBuildHotbarItemId(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= BUILD_HOTBAR.length) {
            return Optional.empty();
        }
        return Optional.ofNullable(BUILD_HOTBAR[slotIndex]);
    }

    public static Optional<GridItemEntry> getBuildHotbarItem(int slotIndex) {
        return getBuildHotbarItemId(slotIndex).flatMap(BACKPACK::findItem);
    }

    public static Optional<UUID> getQuickSlotItemId(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= QUICK_SLOTS.length) {
            return Optional.empty();
        }
        return Optional.ofNullable(QUICK_SLOTS[slotIndex]);
    }

    public static Optional<GridItemEntry> getQuickSlotItem(int slotIndex) {
        return getQuickSlotItemId(slotIndex).flatMap(BACKPACK::findItem);
    }

    public static Optional<ItemStack> getEquipmentStack(EquipmentSlotType slotType) {
        ItemStack stack = EQUIPMENT.get(slotType);
        // A slot with no entry, or with an m_41619_ stack, reads as empty; otherwise a m_41777_
        // copy is returned.
        if (stack == null || stack.m_41619_()) {
            return Optional.empty();
        }
        return Optional.of(stack.m_41777_());
    }

    /**
     * Weighs each backpack entry with getStackWeight and each equipped stack with getItemWeight.
     * The GRENADES slot is not counted.
     */
    public static float getTotalCarriedWeight() {
        float weight = 0.0f;
        for (GridItemEntry entry : BACKPACK.getItems()) {
            weight += ItemWeightHelper.getStackWeight(entry);
        }
        for (EquipmentSlotType slotType : EquipmentSlotType.values()) {
            if (slotType != EquipmentSlotType.GRENADES) {
                weight += getEquipmentStack(slotType).map(ItemWeightHelper::getItemWeight).orElse(0.0f);
            }
        }
        return weight;
    }

    /**
     * Traveler and simple backpacks have their own Config limits. Any other item in the BACKPACK
     * slot, or no item, uses defaultMaxCarryWeight.
     */
    public static float getMaxCarryWeight() {
        return getEquipmentStack(EquipmentSlotType.BACKPACK).map(stack -> {
            if (stack.m_150930_(ExampleMod.TRAVELER_BACKPACK.get())) {
                return Config.travelerBackpackMaxCarryWeight;
            }
            if (stack.m_150930_(ExampleMod.SIMPLE_BACKPACK.get())) {
                return Config.simpleBackpackMaxCarryWeight;
            }
            return Config.defaultMaxCarryWeight;
        }).orElse(Config.defaultMaxCarryWeight);
    }

    /**
     * Only HELMET, CHEST, LEGS and BOOTS count here, and empty slots add 0.
     */
    public static float getEquippedArmorWeight() {
        float weight = 0.0f;
        weight += getEquipmentStack(EquipmentSlotType.HELMET).map(ItemWeightHelper::getItemWeight).orElse(0.0f);
        weight += getEquipmentStack(EquipmentSlotType.CHEST).map(ItemWeightHelper::getItemWeight).orElse(0.0f);
        weight += getEquipmentStack(EquipmentSlotType.LEGS).map(ItemWeightHelper::getItemWeight).orElse(0.0f);
        weight += getEquipmentStack(EquipmentSlotType.BOOTS).map(ItemWeightHelper::getItemWeight).orElse(0.0f);
        return weight;
    }

    /**
     * Unlike applyServerData, this leaves the manual crafting grid as it is and does not touch
     * ZoneHotbarState.
     */
    public static void clear() {
        BACKPACK.clear();
        Arrays.fill(BUILD_HOTBAR, null);
        Arrays.fill(QUICK_SLOTS, null);
        EQUIPMENT.clear();
    }
}
