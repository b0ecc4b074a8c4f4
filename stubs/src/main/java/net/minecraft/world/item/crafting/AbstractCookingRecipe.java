// Stand-in for Minecraft's AbstractCookingRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

public class AbstractCookingRecipe {
}
