// Stand-in for Forge's IClientItemExtensions (host, not rebuilt).
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

/** Client-side extras an item supplies, such as its own item renderer. */
public interface IClientItemExtensions {
    /** The item's renderer; by default the plain one. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        // This gives a new renderer on each call; Forge returns the game's shared one.
        return new BlockEntityWithoutLevelRenderer();
    }
}
