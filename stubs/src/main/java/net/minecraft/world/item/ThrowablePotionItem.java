// Stand-in for Minecraft's ThrowablePotionItem (host, not rebuilt).
package net.minecraft.world.item;

public class ThrowablePotionItem {
}
