// Stand-in for Minecraft's HitResult (host, not rebuilt).
package net.minecraft.world.phys;

public class HitResult {
}
