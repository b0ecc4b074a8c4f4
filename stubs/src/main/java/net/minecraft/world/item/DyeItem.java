// Stand-in for Minecraft's DyeItem (host, not rebuilt).
package net.minecraft.world.item;

public class DyeItem {
}
