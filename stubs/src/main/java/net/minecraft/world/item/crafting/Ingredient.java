// Stand-in for Minecraft's Ingredient (host, not rebuilt).
package net.minecraft.world.item.crafting;

public class Ingredient {
}
