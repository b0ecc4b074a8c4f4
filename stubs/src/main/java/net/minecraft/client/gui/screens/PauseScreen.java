// Stand-in for Minecraft's PauseScreen (host, not rebuilt).
package net.minecraft.client.gui.screens;

public class PauseScreen {
}
