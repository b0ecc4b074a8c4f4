// Stand-in for Minecraft's Tiers (host, not rebuilt).
package net.minecraft.world.item;

public class Tiers {
}
