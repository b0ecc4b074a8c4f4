// Stand-in for Minecraft's CreativeModeTab (host, not rebuilt).
package net.minecraft.world.item;

public class CreativeModeTab {
}
