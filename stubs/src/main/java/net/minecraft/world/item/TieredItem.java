// Stand-in for Minecraft's TieredItem (host, not rebuilt).
package net.minecraft.world.item;

public class TieredItem {
}
