// Stand-in for Minecraft's CraftingRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

public class CraftingRecipe {
}
