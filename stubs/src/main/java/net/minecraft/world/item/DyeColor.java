// Stand-in for Minecraft's DyeColor (host, not rebuilt).
package net.minecraft.world.item;

public class DyeColor {
}
