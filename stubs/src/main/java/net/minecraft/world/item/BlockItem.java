// Stand-in for Minecraft's BlockItem (host, not rebuilt).
package net.minecraft.world.item;

public class BlockItem {
}
