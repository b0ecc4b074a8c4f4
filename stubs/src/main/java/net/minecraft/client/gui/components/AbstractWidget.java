// Stand-in for Minecraft's AbstractWidget (host, not rebuilt).
package net.minecraft.client.gui.components;

public class AbstractWidget {
}
