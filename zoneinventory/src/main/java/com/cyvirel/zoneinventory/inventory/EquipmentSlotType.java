/*
 * Names the twelve slot kinds that EquipmentInventory uses to look up its slot definitions.
 */
package com.cyvirel.zoneinventory.inventory;

public enum EquipmentSlotType {
    HELMET,
    CHEST,
    LEGS,
    BOOTS,
    BACKPACK,
    PRIMARY_WEAPON,
    PISTOL,
    NIGHT_VISION,
    KNIFE,
    OFFHAND,
    GRENADES,
    BINOCULARS
}
