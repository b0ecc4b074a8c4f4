/*
 * How slots in one anchor group are arranged: in a row, a column or a grid.
 */
package com.cyvirel.zoneinventory.client.curios;

public enum LayoutDirection {
    HORIZONTAL,
    VERTICAL,
    GRID
}
