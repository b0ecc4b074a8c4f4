// Stand-in for Minecraft's Recipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

public class Recipe {
}
