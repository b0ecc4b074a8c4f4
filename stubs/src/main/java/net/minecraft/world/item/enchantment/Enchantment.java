// Stand-in for Minecraft's Enchantment (host, not rebuilt).
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
