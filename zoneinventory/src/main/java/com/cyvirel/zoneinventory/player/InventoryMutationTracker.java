/*
 * Records, across threads, which players' inventories have changed. markDirty adds a player id,
 * with repeated marks collapsing into one entry. consumeDirty removes the id and reports whether
 * it was there, so each run of marks is seen once.
 */
package com.cyvirel.zoneinventory.player;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class InventoryMutationTracker {
    private static final Set<UUID> DIRTY_PLAYERS = ConcurrentHashMap.newKeySet();

    private InventoryMutationTracker() {
    }

    public static void markDirty(UUID playerId) {
        DIRTY_PLAYERS.add(playerId);
    }

    public static boolean consumeDirty(UUID playerId) {
        return DIRTY_PLAYERS.remove(playerId);
    }
}
