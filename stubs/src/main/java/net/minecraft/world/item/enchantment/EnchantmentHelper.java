// Stand-in for Minecraft's EnchantmentHelper (host, not rebuilt).
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
