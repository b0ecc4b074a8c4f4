// Stand-in for Minecraft's Screen (host, not rebuilt).
package net.minecraft.client.gui.screens;

public class Screen {
}
