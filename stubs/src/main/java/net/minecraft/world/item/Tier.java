// Stand-in for Minecraft's Tier (host, not rebuilt).
package net.minecraft.world.item;

public class Tier {
}
