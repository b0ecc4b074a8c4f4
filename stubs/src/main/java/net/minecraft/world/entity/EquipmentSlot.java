// Stand-in for Minecraft's EquipmentSlot (host, not rebuilt).
package net.minecraft.world.entity;

public class EquipmentSlot {
}
