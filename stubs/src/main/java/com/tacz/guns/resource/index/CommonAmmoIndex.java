// Replacement for the TACZ mod's CommonAmmoIndex (small working replacement).
package com.tacz.guns.resource.index;

/** The common data of one ammo type. */
public class CommonAmmoIndex {
    private final int stackSize;

    public CommonAmmoIndex(int stackSize) {
        this.stackSize = stackSize;
    }

    public int getStackSize() {
        return stackSize;
    }
}
