// Stand-in for Minecraft's DiggerItem (host, not rebuilt).
package net.minecraft.world.item;

public class DiggerItem {
}
