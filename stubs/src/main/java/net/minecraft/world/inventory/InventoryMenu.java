// Stand-in for Minecraft's InventoryMenu (host, not rebuilt).
package net.minecraft.world.inventory;

public class InventoryMenu {
}
