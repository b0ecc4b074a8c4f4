// Stand-in for Minecraft's LanternBlock (host, not rebuilt).
package net.minecraft.world.level.block;

public class LanternBlock extends Block {
}
