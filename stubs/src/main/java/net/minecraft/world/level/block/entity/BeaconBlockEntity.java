// Stand-in for Minecraft's BeaconBlockEntity (host, not rebuilt).
package net.minecraft.world.level.block.entity;

public class BeaconBlockEntity {
}
