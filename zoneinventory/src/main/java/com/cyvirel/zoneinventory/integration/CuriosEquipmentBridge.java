/*
 * Moves items between a player's Curios slots and the zone backpack in PlayerInventoryData, and
 * copies the backpack and night-vision Curios slots into and out of an equipment tag. Calls made
 * with EquipmentSlotType reach Curios only through getCuriosSlotId, which maps two values to slot
 * ids and always uses index 0. A non-empty stack is placed into a slot only after canEquipInSlot
 * accepts it, and canEquipInSlot also checks the address with isValidSlotAddress. When an old item
 * has to leave the slot, it is added to the backpack before the slot is changed, and a shortfall
 * ends the call with false or empty.
 */
package com.cyvirel.zoneinventory.integration;

import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public final class CuriosEquipmentBridge {
    /**
     * Slot index used by every EquipmentSlotType overload and by the tag copy and restore.
     */
    private static final int SLOT_INDEX = 0;

    private CuriosEquipmentBridge() {
    }

    /**
     * True only for BACKPACK and NIGHT_VISION.
     */
    public static boolean isCuriosEquipmentSlot(EquipmentSlotType slotType) {
        return getCuriosSlotId(slotType).isPresent();
    }

    /**
     * Returns empty when the type is unmapped, the player has no Curios inventory, the slot id has
     * no handler, or the stack at index 0 fails the m_41619_ check.
     */
    public static Optional<ItemStack> getEquippedStack(ServerPlayer player, EquipmentSlotType slotType) {
        return getCuriosSlotId(slotType)
                .flatMap(slotId -> CuriosApi.getCuriosInventory(player).resolve()
                        .flatMap(handler -> handler.getStacksHandler(slotId))
                        .map(stacksHandler -> stacksHandler.getStacks().getStackInSlot(SLOT_INDEX).m_41777_()))
                .filter(stack -> !stack.m_41619_());
    }

    /**
     * Returns an empty list for a null entity or an entity without a Curios inventory. Otherwise
     * it lists one snapshot per index of every visible slot type, ordered by type id and then by
     * index, as an unmodifiable list.
     */
    public static List<CuriosSlotSnapshot> getVisibleSlots(LivingEntity entity) {
        if (entity == null) {
            return List.of();
        }

        return CuriosApi.getCuriosInventory(entity).resolve()
                .map(handler -> {
                    List<CuriosSlotSnapshot> slots = new ArrayList<>();

                    handler.getCurios().entrySet().stream()
                            .sorted(Map.Entry.comparingByKey())
                            .forEach(entry -> {
                                ICurioStacksHandler stacksHandler = entry.getValue();
                                // A hidden slot type contributes no entries at all, not even empty
                                // ones.
                                if (!stacksHandler.isVisible()) {
                                    return;
                                }

                                for (int index = 0; index < stacksHandler.getSlots(); index++) {
                                    slots.add(new CuriosSlotSnapshot(
                                            entry.getKey(),
                                            index,
                                            stacksHandler.getStacks().getStackInSlot(index).m_41777_()));
                                }
                            });

                    // For example, entries ("ring", 1), ("back", 0) and ("ring", 0) end up in the
                    // order back/0, ring/0, ring/1.
                    slots.sort(Comparator.comparing(CuriosSlotSnapshot::slotType)
                            .thenComparingInt(CuriosSlotSnapshot::slotIndex));
                    return List.copyOf(slots);
                })
                .orElseGet(List::of);
    }

    /**
     * A null entity or a null or blank id yields empty without asking Curios. Otherwise the slot
     * type is looked up in entity.m_9236_() and its icon is returned.
     */
    public static Optional<ResourceLocation> getSlotIcon(LivingEntity entity, String slotId) {
        if (entity == null || slotId == null || slotId.isBlank()) {
            return Optional.empty();
        }

        return CuriosApi.getSlot(slotId, entity.m_9236_()).map(ISlotType::getIcon);
    }

    /**
     * Maps the equipment type to a Curios id and index 0. An unmapped type returns false and
     * leaves the backpack and the slots unchanged.
     */
    public static boolean assignFromBackpack(
            ServerPlayer player,
            PlayerInventoryData data,
            GridItemEntry entry,
            EquipmentSlotType slotType) {
        Optional<String> slotId = getCuriosSlotId(slotType);
        if (slotId.isEmpty()) {
            return false;
        }

        return assignFromBackpack(player, data, entry, slotId.get(), SLOT_INDEX);
    }

    /**
     * Steps, each returning false when it fails: check the address, build a one-item stack from
     * the entry, check that stack against the slot, add any old item to the backpack, consume one
     * item from the entry, then put the new stack in the slot. The order keeps the entry from
     * being consumed when the slot would refuse the item.
     */
    public static boolean assignFromBackpack(
            ServerPlayer player,
            PlayerInventoryData data,
            GridItemEntry entry,
            String slotId,
            int slotIndex) {
        if (!isValidSlotAddress(player, slotId, slotIndex)) {
            return false;
        }

        // The stack is built and checked before anything changes, so a refused item costs nothing.
        ItemStack equippedStack = entry.createVanillaStack(1);
        if (!isStackValid(player, slotId, slotIndex, equippedStack)) {
            return false;
        }

        return CuriosApi.getCuriosInventory(player).resolve()
                .flatMap(handler -> handler.getStacksHandler(slotId))
                .filter(stacksHandler -> stacksHandler.getStacks().getSlots() > slotIndex)
                .map(stacksHandler -> {
                    ItemStack previous = stacksHandler.getStacks().getStackInSlot(slotIndex).m_41777_();

                    // Stores the old item before removing the new one. If consumeItem then fails,
                    // the old item stays in the backpack and the slot is emptied.
                    if (!previous.m_41619_()) {
                        int added = data.getBackpack().addStack(
                                previous,
                                previous.m_41613_(),
                                1,
                                1);

                        // The whole old stack must fit. For example, a count of 3 with 2 added
                        // returns false before the entry is consumed or the slot is changed.
                        if (added != previous.m_41613_()) {
                            return false;
                        }
                    }

                    // Any count other than 1 means the entry no longer holds the item; the old
                    // item, already in the backpack, is taken out of the slot.
                    int removed = data.getBackpack().consumeItem(entry.getId(), 1);
                    if (removed != 1) {
                        if (!previous.m_41619_()) {
                            stacksHandler.getStacks().setStackInSlot(slotIndex, ItemStack.f_41583_);
                        }
                        return false;
                    }

                    // Reached only after exactly one item was consumed from the entry.
                    stacksHandler.getStacks().setStackInSlot(slotIndex, equippedStack);
                    return true;
                })
                .orElse(false);
    }

    /**
     * Unmapped equipment types return empty without touching the backpack or any slot.
     */
    public static Optional<ItemStack> clearToBackpack(
            ServerPlayer player,
            PlayerInventoryData data,
            EquipmentSlotType slotType) {
        Optional<String> slotId = getCuriosSlotId(slotType);
        if (slotId.isEmpty()) {
            return Optional.empty();
        }

        return clearToBackpack(player, data, slotId.get(), SLOT_INDEX);
    }

    /**
     * Returns empty if the address is invalid, the slot is already empty, or the backpack takes
     * less than the full count. In each case the slot keeps its stack. Only after a full add is
     * the slot set to ItemStack.f_41583_ and the old stack returned. For example, a stack of 1
     * with 1 added is cleared and returned.
     */
    public static Optional<ItemStack> clearToBackpack(
            ServerPlayer player,
            PlayerInventoryData data,
            String slotId,
            int slotIndex) {
        if (!isValidSlotAddress(player, slotId, slotIndex)) {
            return Optional.empty();
        }

        return CuriosApi.getCuriosInventory(player).resolve()
                .flatMap(handler -> handler.getStacksHandler(slotId))
                .filter(stacksHandler -> stacksHandler.getStacks().getSlots() > slotIndex)
                .flatMap(stacksHandler -> {
                    ItemStack previous = stacksHandler.getStacks().getStackInSlot(slotIndex).m_41777_();
                    if (previous.m_41619_()) {
                        return Optional.empty();
                    }

                    int added = data.getBackpack().addStack(
                            previous,
                            previous.m_41613_(),
                            1,
                            1);

                    if (added != previous.m_41613_()) {
                        return Optional.empty();
                    }

                    stacksHandler.getStacks().setStackInSlot(slotIndex, ItemStack.f_41583_);
                    return Optional.of(previous);
                });
    }

    /**
     * Writes the backpack entry first and then the night-vision entry, keyed by the enum names
     * "BACKPACK" and "NIGHT_VISION".
     */
    public static void copyCuriosSlotsToEquipmentTag(ServerPlayer player, CompoundTag equipmentTag) {
        copyCuriosSlotToEquipmentTag(player, EquipmentSlotType.BACKPACK, equipmentTag);
        copyCuriosSlotToEquipmentTag(player, EquipmentSlotType.NIGHT_VISION, equipmentTag);
    }

    private static void copyCuriosSlotToEquipmentTag(
            ServerPlayer player,
            EquipmentSlotType slotType,
            CompoundTag equipmentTag) {
        Optional<ItemStack> optionalStack = getEquippedStack(player, slotType);

        if (optionalStack.isEmpty()) {
            // When nothing is equipped, the key is passed to m_128473_ instead of a stack being
            // written, so a tag reused between saves does not keep an older entry.
            equipmentTag.m_128473_(slotType.name());
            return;
        }

        CompoundTag stackTag = new CompoundTag();
        optionalStack.get().m_41739_(stackTag);
        equipmentTag.m_128365_(slotType.name(), stackTag);
    }

    /**
     * Inverse of copyCuriosSlotsToEquipmentTag. A mapped stack goes back into its Curios slot when
     * that slot is empty and accepts it, otherwise into the backpack; what does not fit is dropped.
     */
    public static void restoreSlotsFromEquipmentTag(ServerPlayer player, PlayerInventoryData data, CompoundTag equipmentTag) {
        restoreSlotFromEquipmentTag(player, data, EquipmentSlotType.BACKPACK, equipmentTag);
        restoreSlotFromEquipmentTag(player, data, EquipmentSlotType.NIGHT_VISION, equipmentTag);
    }

    /**
     * A missing key means nothing was saved for this type, so the zone equipment and the slots are
     * left as they are.
     */
    private static void restoreSlotFromEquipmentTag(
            ServerPlayer player,
            PlayerInventoryData data,
            EquipmentSlotType slotType,
            CompoundTag equipmentTag) {
        if (!equipmentTag.m_128441_(slotType.name())) {
            return;
        }

        // Deserializing the same tag also put the stack into the zone equipment, where Curios
        // items never live, so it is taken out there first.
        data.clearEquipmentSlot(slotType);
        ItemStack stack = ItemStack.m_41712_(equipmentTag.m_128469_(slotType.name()));
        // Cannot throw, because only BACKPACK and NIGHT_VISION reach this method and both are
        // mapped.
        String slotId = getCuriosSlotId(slotType).orElseThrow();
        if (stack.m_41619_()) {
            return;
        }

        // The stack goes into index 0 only if the slot accepts it and index 0 currently fails the
        // m_41619_ check. An occupied slot is never replaced; its stack stays and the saved one
        // goes to the backpack.
        boolean equipped = isStackValid(player, slotId, stack) && CuriosApi.getCuriosInventory(player).resolve()
                .flatMap(handler -> handler.getStacksHandler(slotId))
                .filter(stacksHandler -> stacksHandler.getStacks().getStackInSlot(SLOT_INDEX).m_41619_())
                .map(stacksHandler -> {
                    stacksHandler.getStacks().setStackInSlot(SLOT_INDEX, stack);
                    return true;
                })
                .orElse(false);
        if (equipped) {
            return;
        }

        int added = data.getBackpack().addStack(stack, stack.m_41613_(), 1, 1);
        // For example, a saved count of 5 with 3 added gives a remainder of 2, which is passed to
        // player.m_36176_.
        if (added < stack.m_41613_()) {
            ItemStack remainder = stack.m_41777_();
            remainder.m_41764_(stack.m_41613_() - added);
            player.m_36176_(remainder, false);
        }
    }

    /**
     * Index-aware check used by assign and swap. It passes straight through to canEquipInSlot.
     */
    private static boolean isStackValid(
            ServerPlayer player,
            String slotId,
            int slotIndex,
            ItemStack stack) {
        return canEquipInSlot(player, slotId, slotIndex, stack);
    }

    /**
     * False for a null entity or stack, a stack failing m_41619_, or an invalid address. The mod's
     * two backpack items are accepted in "backpack" without asking Curios. Everything else goes to
     * Curios validation with a non-cosmetic, visible slot context.
     */
    public static boolean canEquipInSlot(
            LivingEntity entity,
            String slotId,
            int slotIndex,
            ItemStack stack) {
        if (entity == null || stack == null || stack.m_41619_()) {
            return false;
        }

        if (!isValidSlotAddress(entity, slotId, slotIndex)) {
            return false;
        }

        // The mod's own backpacks are always accepted in the backpack slot.
        if ("backpack".equals(slotId)
                && (stack.m_150930_(ExampleMod.SIMPLE_BACKPACK.get()) || stack.m_150930_(ExampleMod.TRAVELER_BACKPACK.get()))) {
            return true;
        }

        return CuriosApi.isStackValid(
                new SlotContext(slotId, entity, slotIndex, false, true),
                stack);
    }

    /**
     * Index-0 form used when restoring from the equipment tag.
     */
    private static boolean isStackValid(
            ServerPlayer player,
            String slotId,
            ItemStack stack) {
        return isStackValid(player, slotId, SLOT_INDEX, stack);
    }

    /**
     * Both addresses must be valid and the source must hold a stack. A non-empty target must be
     * accepted in the source slot, and the source must be accepted in the target slot. An empty
     * target turns the swap into a move: after moving from back/0 to an empty back/1, index 0
     * holds the empty stack.
     */
    public static boolean swapSlots(
            ServerPlayer player,
            String sourceType,
            int sourceIndex,
            String targetType,
            int targetIndex) {
        if (!isValidSlotAddress(player, sourceType, sourceIndex)
                || !isValidSlotAddress(player, targetType, targetIndex)) {
            return false;
        }

        return CuriosApi.getCuriosInventory(player).resolve().map(handler -> {
            ICurioStacksHandler sourceHandler = handler.getStacksHandler(sourceType).orElse(null);
            ICurioStacksHandler targetHandler = handler.getStacksHandler(targetType).orElse(null);
            if (sourceHandler == null || targetHandler == null) {
                return false;
            }

            ItemStack source = sourceHandler.getStacks().getStackInSlot(sourceIndex).m_41777_();
            ItemStack target = targetHandler.getStacks().getStackInSlot(targetIndex).m_41777_();
            if (source.m_41619_()) {
                return false;
            }
            if (!target.m_41619_() && !isStackValid(player, sourceType, sourceIndex, target)) {
                return false;
            }
            if (!isStackValid(player, targetType, targetIndex, source)) {
                return false;
            }

            sourceHandler.getStacks().setStackInSlot(sourceIndex, target);
            targetHandler.getStacks().setStackInSlot(targetIndex, source);
            return true;
        }).orElse(false);
    }

    /**
     * Rejects a null entity, a null, blank or over-128-character id, or a negative index. The id
     * must then have a visible handler whose slot count exceeds the index; with 2 slots, indices 0
     * and 1 pass and 2 fails.
     */
    private static boolean isValidSlotAddress(LivingEntity entity, String slotId, int slotIndex) {
        if (entity == null || slotId == null || slotId.isBlank() || slotId.length() > 128 || slotIndex < 0) {
            return false;
        }

        return CuriosApi.getCuriosInventory(entity).resolve()
                .flatMap(handler -> handler.getStacksHandler(slotId))
                .filter(handler -> handler.isVisible() && slotIndex < handler.getSlots())
                .isPresent();
    }

    /**
     * Every other equipment type maps to empty, which makes the EquipmentSlotType overloads return
     * false or empty for it.
     */
    private static Optional<String> getCuriosSlotId(EquipmentSlotType slotType) {
        return switch (slotType) {
            case BACKPACK -> Optional.of("backpack");
            case NIGHT_VISION -> Optional.of("night_vision");
            default -> Optional.empty();
        };
    }
}
