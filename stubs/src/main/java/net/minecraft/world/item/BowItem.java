// Stand-in for Minecraft's BowItem (host, not rebuilt).
package net.minecraft.world.item;

public class BowItem {
}
