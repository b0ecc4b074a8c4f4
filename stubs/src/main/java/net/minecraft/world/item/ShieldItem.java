// Stand-in for Minecraft's ShieldItem (host, not rebuilt).
package net.minecraft.world.item;

public class ShieldItem {
}
