// Stand-in for Minecraft's PotionUtils (host, not rebuilt).
package net.minecraft.world.item.alchemy;

public class PotionUtils {
}
