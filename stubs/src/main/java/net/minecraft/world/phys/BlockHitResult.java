// Stand-in for Minecraft's BlockHitResult (host, not rebuilt).
package net.minecraft.world.phys;

public class BlockHitResult {
}
