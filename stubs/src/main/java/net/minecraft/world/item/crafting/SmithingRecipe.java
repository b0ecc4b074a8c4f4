// Stand-in for Minecraft's SmithingRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

public class SmithingRecipe {
}
