// Stand-in for Minecraft's EquipmentSlot (host, not rebuilt).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND(0), OFFHAND(0), FEET(0), LEGS(1), CHEST(2), HEAD(3);

    // Stand-in-internal: position in the player's armor list for the armor slots.
    public final int armorIndex;

    EquipmentSlot(int armorIndex) {
        this.armorIndex = armorIndex;
    }
}
