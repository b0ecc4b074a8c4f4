// Replacement for the TACZ mod's SyncConfig (small working replacement).
package com.tacz.guns.config.sync;

import java.util.concurrent.atomic.AtomicInteger;

/** Server-synced settings: an ammo box holds this many ammo stacks per level. */
public final class SyncConfig {
    public static final AtomicInteger AMMO_BOX_STACK_SIZE = new AtomicInteger(3);

    private SyncConfig() {
    }
}
