// Stand-in for Forge's VanillaGuiOverlay (host, not rebuilt).
package net.minecraftforge.client.gui.overlay;

public class VanillaGuiOverlay {
}
