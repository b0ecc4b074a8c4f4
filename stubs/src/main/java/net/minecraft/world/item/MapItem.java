// Stand-in for Minecraft's MapItem (host, not rebuilt).
package net.minecraft.world.item;

public class MapItem {
}
