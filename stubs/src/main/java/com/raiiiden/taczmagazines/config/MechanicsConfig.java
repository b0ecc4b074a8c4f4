// Replacement for the TACZ Magazines mod's MechanicsConfig (small working replacement).
package com.raiiiden.taczmagazines.config;

import java.util.concurrent.atomic.AtomicInteger;

/** Magazine handling settings: ticks to load one round into a magazine. */
public final class MechanicsConfig {
    public static final AtomicInteger LOAD_TICKS_PER_ROUND = new AtomicInteger(10);

    private MechanicsConfig() {
    }

    public static int effectiveLoadTicks() {
        return LOAD_TICKS_PER_ROUND.get();
    }
}
