// Stand-in for Minecraft's AnvilBlock (host, not rebuilt).
package net.minecraft.world.level.block;

public class AnvilBlock extends Block {
}
