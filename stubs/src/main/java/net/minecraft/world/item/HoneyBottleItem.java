// Stand-in for Minecraft's HoneyBottleItem (host, not rebuilt).
package net.minecraft.world.item;

public class HoneyBottleItem {
}
