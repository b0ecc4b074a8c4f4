// Stand-in for Minecraft's Potions (host, not rebuilt).
package net.minecraft.world.item.alchemy;

public class Potions {
}
