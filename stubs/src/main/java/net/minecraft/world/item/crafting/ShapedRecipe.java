// Stand-in for Minecraft's ShapedRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

public class ShapedRecipe {
}
