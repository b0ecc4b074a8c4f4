package com.cyvirel.zoneinventory.inventory;

/**
 * A cell in a grid inventory, counted from the top-left corner.
 */
public record GridPosition(int x, int y) {
}
