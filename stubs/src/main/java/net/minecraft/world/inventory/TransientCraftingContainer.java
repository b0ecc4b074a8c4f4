// Stand-in for Minecraft's TransientCraftingContainer (host, not rebuilt).
package net.minecraft.world.inventory;

public class TransientCraftingContainer {
}
