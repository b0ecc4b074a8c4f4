// Replacement for the TACZ mod's ServerMessageGunReload (small working replacement).
package com.tacz.guns.network.message.event;

import net.minecraft.world.item.ItemStack;

/** Tells clients that an entity reloads the given gun. */
public class ServerMessageGunReload {
    private final int shooterId;
    private final ItemStack gunItemStack;

    public ServerMessageGunReload(int shooterId, ItemStack gunItemStack) {
        this.shooterId = shooterId;
        this.gunItemStack = gunItemStack;
    }

    public int getShooterId() {
        return shooterId;
    }

    public ItemStack getGunItemStack() {
        return gunItemStack;
    }
}
