// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer (host, not rebuilt).
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
}
