/*
 * Holds one Curios slot's type id, its index within that type, and its stack.
 */
package com.cyvirel.zoneinventory.integration;

import net.minecraft.world.item.ItemStack;

public record CuriosSlotSnapshot(String slotType, int slotIndex, ItemStack stack) {
}
