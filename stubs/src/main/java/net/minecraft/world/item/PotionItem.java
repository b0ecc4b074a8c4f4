// Stand-in for Minecraft's PotionItem (host, not rebuilt).
package net.minecraft.world.item;

public class PotionItem {
}
