// Stand-in for Minecraft's EnchantedBookItem (host, not rebuilt).
package net.minecraft.world.item;

public class EnchantedBookItem {
}
