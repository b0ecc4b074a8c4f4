// Stand-in for Minecraft's ItemStack (host, not rebuilt).
package net.minecraft.world.item;

public class ItemStack {
}
