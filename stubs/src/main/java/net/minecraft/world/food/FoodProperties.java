// Stand-in for Minecraft's FoodProperties (host, not rebuilt).
package net.minecraft.world.food;

public class FoodProperties {
}
