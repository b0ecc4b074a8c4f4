/*
 * Lays typed equipment slots over a GridInventory. Equipping places an item at its slot's top-left
 * corner when slot.contains accepts the item's size and the grid has room there. Slot definitions
 * are copied and checked at construction, and a slot reaching past the right or bottom grid edge
 * fails the constructor. Equipped items are ordinary grid entries, so unequip is plain removal by
 * id.
 */
package com.cyvirel.zoneinventory.inventory;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

public final class EquipmentInventory {

    private final GridInventory gridInventory;
    private final List<EquipmentSlotDefinition> slotDefinitions;

    public EquipmentInventory(final int width, final int height, final List<EquipmentSlotDefinition> slotDefinitions) {
        this.gridInventory = new GridInventory(width, height);
        this.slotDefinitions = List.copyOf(Objects.requireNonNull(slotDefinitions, "slotDefinitions"));
        validateSlots(width, height);
    }

    public GridInventory getGridInventory() {
        return gridInventory;
    }

    public List<EquipmentSlotDefinition> getSlotDefinitions() {
        return slotDefinitions;
    }

    /**
     * Returns the first definition with the given type, so any later definition with the same type
     * is never used.
     */
    public Optional<EquipmentSlotDefinition> findSlot(final EquipmentSlotType type) {
        Objects.requireNonNull(type, "type");

        return slotDefinitions.stream()
                .filter(slot -> slot.type() == type)
                .findFirst();
    }

    /**
     * Makes the same checks as equip but changes nothing, so a caller can test a slot before
     * committing.
     */
    public boolean canPlaceInSlot(final GridItemEntry item, final EquipmentSlotType slotType) {
        Objects.requireNonNull(item, "item");
        Objects.requireNonNull(slotType, "slotType");

        final Optional<EquipmentSlotDefinition> optionalSlot = findSlot(slotType);

        if (optionalSlot.isEmpty()) {
            return false;
        }

        final EquipmentSlotDefinition slot = optionalSlot.get();
        final GridPosition position = new GridPosition(slot.x(), slot.y());

        if (!slot.contains(position.x(), position.y(), item.getWidth(), item.getHeight())) {
            return false;
        }

        return gridInventory.canPlace(item, position);
    }

    public boolean equip(final GridItemEntry item, final EquipmentSlotType slotType) {
        Objects.requireNonNull(item, "item");
        Objects.requireNonNull(slotType, "slotType");

        final Optional<EquipmentSlotDefinition> optionalSlot = findSlot(slotType);

        if (optionalSlot.isEmpty()) {
            return false;
        }

        final EquipmentSlotDefinition slot = optionalSlot.get();
        final GridPosition position = new GridPosition(slot.x(), slot.y());

        if (!slot.contains(position.x(), position.y(), item.getWidth(), item.getHeight())) {
            return false;
        }

        // Placement is checked before the position is set, so a blocked slot leaves the item's
        // position untouched.
        if (!gridInventory.canPlace(item, position)) {
            return false;
        }

        item.setPosition(position);

        // addItem's own checks, such as rejecting an empty entry or a duplicate id, still decide
        // the final result.
        return gridInventory.addItem(item);
    }

    public Optional<GridItemEntry> unequip(final UUID itemId) {
        return gridInventory.removeItem(itemId);
    }

    private void validateSlots(final int inventoryWidth, final int inventoryHeight) {
        for (final EquipmentSlotDefinition slot : slotDefinitions) {
            if (slot.x() + slot.width() > inventoryWidth || slot.y() + slot.height() > inventoryHeight) {
                throw new IllegalArgumentException("Equipment slot outside inventory: " + slot.type());
            }
        }
    }
}
