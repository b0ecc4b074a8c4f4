// Stand-in for Minecraft's BrewingStandBlockEntity (host, not rebuilt).
package net.minecraft.world.level.block.entity;

public class BrewingStandBlockEntity {
}
