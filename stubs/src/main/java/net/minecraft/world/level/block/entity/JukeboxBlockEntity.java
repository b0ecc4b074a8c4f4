// Stand-in for Minecraft's JukeboxBlockEntity (host, not rebuilt).
package net.minecraft.world.level.block.entity;

public class JukeboxBlockEntity {
}
