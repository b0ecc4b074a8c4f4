// Stand-in for Minecraft's GuiGraphics (host, not rebuilt).
package net.minecraft.client.gui;

public class GuiGraphics {
}
