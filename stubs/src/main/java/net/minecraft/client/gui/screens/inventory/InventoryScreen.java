// Stand-in for Minecraft's InventoryScreen (host, not rebuilt).
package net.minecraft.client.gui.screens.inventory;

public class InventoryScreen {
}
