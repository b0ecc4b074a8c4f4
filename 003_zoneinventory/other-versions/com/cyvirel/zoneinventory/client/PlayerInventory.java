/*
 * Keeps the client's copy of the server-sent inventory: a backpack grid, eight build-hotbar and
 * four quick-slot references holding UUIDs of backpack entries, and a map of equipped stacks.
 * applyServerData replaces all of it from one tag, then passes the selected hotbar key to
 * ZoneHotbarState and refreshes its quick-slot preview. The weight methods sum that data and pick
 * a carry limit from Config by the equipped backpack item. ClientStatusState uses these values for
 * its overload and stamina rules.
 */
package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.ItemWeightHelper;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class PlayerInventory {
    private static final GridInventory BACKPACK = new GridInventory(14, 1000);
    /**
     * Entries are UUIDs, not stacks; a slot resolves only while the backpack holds an entry with
     * that id.
     */
    private static final UUID[] BUILD_HOTBAR = new UUID[8];
    private static final UUID[] QUICK_SLOTS = new UUID[4];
    private static final Map<EquipmentSlotType, ItemStack> EQUIPMENT = new EnumMap<>(EquipmentSlotType.class);

    private PlayerInventory() {
    }

    public static GridInventory getBackpack() {
        return BACKPACK;
    }

    /**
     * Clears every section first, so the tag acts as a full snapshot: any section absent from it
     * ends up empty instead of keeping old data.
     */
    public static void applyServerData(CompoundTag playerInventoryTag) {
        Arrays.fill(BUILD_HOTBAR, null);
        Arrays.fill(QUICK_SLOTS, null);
        EQUIPMENT.clear();
        BACKPACK.clear();

        if (playerInventoryTag.m_128441_("Backpack")) {
            BACKPACK.deserializeNBT(playerInventoryTag.m_128469_("Backpack"));
        }

        if (playerInventoryTag.m_128441_("BuildHotbar")) {
            CompoundTag tag = playerInventoryTag.m_128469_("BuildHotbar");
            for (int i = 0; i < BUILD_HOTBAR.length; i++) {
                // Keys run Slot0 to Slot7 here and Slot0 to Slot3 for quick slots; higher keys in
                // the tag are ignored, and a key that fails m_128403_ leaves its slot null.
                String key = "Slot" + i;
                if (tag.m_128403_(key)) {
                    BUILD_HOTBAR[i] = tag.m_128342_(key);
                }
            }
        }

        if (playerInventoryTag.m_128441_("QuickSlots")) {
            CompoundTag tag = playerInventoryTag.m_128469_("QuickSlots");
            for (int i = 0; i < QUICK_SLOTS.length; i++) {
                String key = "Slot" + i;
                if (tag.m_128403_(key)) {
                    QUICK_SLOTS[i] = tag.m_128342_(key);
                }
            }
        }

        if (playerInventoryTag.m_128441_("Equipment")) {
            CompoundTag tag = playerInventoryTag.m_128469_("Equipment");
            for (EquipmentSlotType slot : EquipmentSlotType.values()) {
                // Equipment is keyed by the enum constant's name, so renaming a constant stops its
                // stored stack from loading.
                String key = slot.name();
                if (tag.m_128441_(key)) {
                    EQUIPMENT.put(slot, ItemStack.m_41712_(tag.m_128469_(key)));
                }
            }
        }

        if (playerInventoryTag.m_128441_("SelectedHotbarKey")) {
            ZoneHotbarState.acceptServerSelectedKey(playerInventoryTag.m_128451_("SelectedHotbarKey"));
        }

        // Runs after all sections are loaded, even when the tag held nothing, so the preview
        // always reflects the new contents.
        ZoneHotbarState.refreshQuickSlotPreview();
    }

    public static Optional<UUID> getBuildHotbarItemId(int index) {
        if (index < 0 || index >= BUILD_HOTBAR.length) {
            return Optional.empty();
        }

        return Optional.ofNullable(BUILD_HOTBAR[index]);
    }

    public static Optional<GridItemEntry> getBuildHotbarItem(int index) {
        // An id with no matching backpack entry yields empty, the same as an empty slot or an
        // out-of-range index.
        return getBuildHotbarItemId(index).flatMap(BACKPACK::findItem);
    }

    public static Optional<UUID> getQuickSlotItemId(int index) {
        if (index < 0 || index >= QUICK_SLOTS.length) {
            return Optional.empty();
        }

        return Optional.ofNullable(QUICK_SLOTS[index]);
    }

    public static Optional<GridItemEntry> getQuickSlotItem(int index) {
        return getQuickSlotItemId(index).flatMap(BACKPACK::findItem);
    }

    public static Optional<ItemStack> getEquipmentStack(EquipmentSlotType slot) {
        ItemStack stack = EQUIPMENT.get(slot);
        // Missing and empty stacks both count as no equipment.
        if (stack == null || stack.m_41619_()) {
            return Optional.empty();
        }

        return Optional.of(stack.m_41777_());
    }

    /**
     * Backpack entries count through getStackWeight, while each equipped stack counts through
     * getItemWeight; the GRENADES slot is never added. Example: backpack entries weighing 4.0 and
     * 2.5 plus a 1.5 helmet give 8.0.
     */
    public static float getTotalCarriedWeight() {
        float total = 0.0F;
        for (GridItemEntry item : BACKPACK.getItems()) {
            total += ItemWeightHelper.getStackWeight(item);
        }

        for (EquipmentSlotType slot : EquipmentSlotType.values()) {
            if (slot == EquipmentSlotType.GRENADES) {
                continue;
            }

            total += getEquipmentStack(slot).map(ItemWeightHelper::getItemWeight).orElse(0.0F);
        }

        return total;
    }

    /**
     * A traveler backpack adds its bonus to the default limit, and a simple backpack replaces the
     * default with its own limit. Any other item, or no backpack, gives the default.
     */
    public static float getMaxCarryWeight() {
        return getEquipmentStack(EquipmentSlotType.BACKPACK)
                .map(stack -> {
                    if (stack.m_150930_(ExampleMod.TRAVELER_BACKPACK.get())) {
                        return Config.defaultMaxCarryWeight + Config.travelerBackpackWeightBonus;
                    }

                    if (stack.m_150930_(ExampleMod.SIMPLE_BACKPACK.get())) {
                        return Config.simpleBackpackMaxCarryWeight;
                    }

                    return Config.defaultMaxCarryWeight;
                })
                .orElse(Config.defaultMaxCarryWeight);
    }

    /**
     * Only the four armor slots are summed; this weight is already part of getTotalCarriedWeight,
     * not extra to it.
     */
    public static float getEquippedArmorWeight() {
        float total = getEquipmentStack(EquipmentSlotType.HELMET).map(ItemWeightHelper::getItemWeight).orElse(0.0F);
        total += getEquipmentStack(EquipmentSlotType.CHEST).map(ItemWeightHelper::getItemWeight).orElse(0.0F);
        total += getEquipmentStack(EquipmentSlotType.LEGS).map(ItemWeightHelper::getItemWeight).orElse(0.0F);
        total += getEquipmentStack(EquipmentSlotType.BOOTS).map(ItemWeightHelper::getItemWeight).orElse(0.0F);
        return total;
    }

    /**
     * Resets the same four sections applyServerData clears, without notifying ZoneHotbarState.
     */
    public static void clear() {
        BACKPACK.clear();
        Arrays.fill(BUILD_HOTBAR, null);
        Arrays.fill(QUICK_SLOTS, null);
        EQUIPMENT.clear();
    }
}
