// Stand-in for Minecraft's ContainerLevelAccess (host, not rebuilt).
package net.minecraft.world.inventory;

/** Where a menu's block is; NULL for menus without one. */
public interface ContainerLevelAccess {
    ContainerLevelAccess f_39287_ = new ContainerLevelAccess() {
    };
}
