// Stand-in for Minecraft's ContainerLevelAccess (host, not rebuilt).
package net.minecraft.world.inventory;

public class ContainerLevelAccess {
}
