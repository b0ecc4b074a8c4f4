// Stand-in for Minecraft's Items (host, not rebuilt).
package net.minecraft.world.item;

public class Items {
}
