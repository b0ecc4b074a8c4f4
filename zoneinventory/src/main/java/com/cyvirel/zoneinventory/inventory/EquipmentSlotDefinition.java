package com.cyvirel.zoneinventory.inventory;

/**
 * One equipment slot of the equipment grid: its type, its cell rectangle and its label key.
 */
public record EquipmentSlotDefinition(EquipmentSlotType type, int x, int y, int width, int height, String label) {
    /**
     * True when the given rectangle lies fully inside this slot.
     */
    public boolean contains(int x, int y, int width, int height) {
        // Start edges are inclusive and end edges exclusive, e.g. a slot at x 2 with width 2 takes
        // an item at x 2 with width 2 (2 + 2 <= 4) but not width 3.
        return x >= this.x && y >= this.y && x + width <= this.x + this.width && y + height <= this.y + this.height;
    }
}
