// Replacement for the TACZ mod's GunReloadData (small working replacement).
package com.tacz.guns.resource.pojo.data.gun;

/** How a gun is fed when reloading. */
public class GunReloadData {
    private final FeedType type;

    public GunReloadData(FeedType type) {
        this.type = type;
    }

    public FeedType getType() {
        return type;
    }
}
