// Stand-in for Minecraft's CrossbowItem (host, not rebuilt).
package net.minecraft.world.item;

public class CrossbowItem {
}
