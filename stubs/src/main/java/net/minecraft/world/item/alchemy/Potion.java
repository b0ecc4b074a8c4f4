// Stand-in for Minecraft's Potion (host, not rebuilt).
package net.minecraft.world.item.alchemy;

public class Potion {
}
