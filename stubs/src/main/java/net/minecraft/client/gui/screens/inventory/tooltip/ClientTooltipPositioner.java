// Stand-in for Minecraft's ClientTooltipPositioner (host, not rebuilt).
package net.minecraft.client.gui.screens.inventory.tooltip;

public class ClientTooltipPositioner {
}
