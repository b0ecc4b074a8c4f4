// Stand-in for Minecraft's InteractionResultHolder (host, not rebuilt).
package net.minecraft.world;

public class InteractionResultHolder {
}
