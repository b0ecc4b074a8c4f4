// Stand-in for Minecraft's PotionBrewing (host, not rebuilt).
package net.minecraft.world.item.alchemy;

public class PotionBrewing {
}
