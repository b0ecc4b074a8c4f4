// Stand-in for Minecraft's DoorBlock (host, not rebuilt).
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
}
