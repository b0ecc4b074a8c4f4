// Stand-in for Minecraft's ChestType (host, not rebuilt).
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT
}
