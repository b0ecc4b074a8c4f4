// Stand-in for Minecraft's Advancement (host, not rebuilt).
package net.minecraft.advancements;

public class Advancement {
}
