// Stand-in for Minecraft's Item (host, not rebuilt).
package net.minecraft.world.item;

public class Item {
}
