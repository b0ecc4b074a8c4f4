// Stand-in for Minecraft's CraftingTableBlock (host, not rebuilt).
package net.minecraft.world.level.block;

public class CraftingTableBlock extends Block {
}
