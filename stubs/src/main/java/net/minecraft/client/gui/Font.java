// Stand-in for Minecraft's Font (host, not rebuilt).
package net.minecraft.client.gui;

public class Font {
}
