// Stand-in for Minecraft's RedstoneTorchBlock (host, not rebuilt).
package net.minecraft.world.level.block;

public class RedstoneTorchBlock extends TorchBlock {
}
