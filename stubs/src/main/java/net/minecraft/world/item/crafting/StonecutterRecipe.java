// Stand-in for Minecraft's StonecutterRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

public class StonecutterRecipe {
}
