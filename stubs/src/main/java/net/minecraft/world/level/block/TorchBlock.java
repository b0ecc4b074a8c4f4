// Stand-in for Minecraft's TorchBlock (host, not rebuilt).
package net.minecraft.world.level.block;

public class TorchBlock extends Block {
}
