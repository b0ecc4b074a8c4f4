// Stand-in for Minecraft's EnchantmentInstance (host, not rebuilt).
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance {
}
