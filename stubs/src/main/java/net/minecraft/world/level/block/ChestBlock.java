// Stand-in for Minecraft's ChestBlock (host, not rebuilt).
package net.minecraft.world.level.block;

public class ChestBlock {
}
