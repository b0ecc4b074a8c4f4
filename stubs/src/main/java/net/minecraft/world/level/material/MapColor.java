// Stand-in for Minecraft's MapColor (host, not rebuilt).
package net.minecraft.world.level.material;

public class MapColor {
}
