/*
 * Names the two modes, NORMAL and CURIOS, that an inventory screen can show.
 */
package com.cyvirel.zoneinventory.client.screen;

public enum InventoryViewMode {
    NORMAL,
    CURIOS
}
