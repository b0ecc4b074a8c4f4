// Stand-in for Forge's NamedGuiOverlay (host, not rebuilt).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A HUD overlay known by its id. */
public record NamedGuiOverlay(ResourceLocation id) {
}
