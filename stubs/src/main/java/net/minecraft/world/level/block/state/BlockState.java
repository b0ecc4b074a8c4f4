// Stand-in for Minecraft's BlockState (host, not rebuilt).
package net.minecraft.world.level.block.state;

public class BlockState {
}
