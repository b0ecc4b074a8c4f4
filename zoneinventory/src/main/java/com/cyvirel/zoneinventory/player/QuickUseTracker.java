/*
 * Times quick-use consumption on the server, with one active use per player. start records the
 * backpack entry id and a tick budget; tick counts it down on each call and finishes with item
 * effects at zero; finishNow ends the use at once without effects and can store a result stack.
 * Finishing consumes one unit from the backpack, clears quick-slot references once the entry is
 * used up, stores or drops any result and syncs the client.
 */
package com.cyvirel.zoneinventory.player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class QuickUseTracker {
    /**
     * ConcurrentHashMap keyed by the UUID from m_20148_; a second start for the same player
     * replaces the first use.
     */
    private static final Map<UUID, ActiveQuickUse> ACTIVE_USES = new ConcurrentHashMap<>();

    private QuickUseTracker() {
    }

    public static void start(ServerPlayer player, UUID itemId, ItemStack stack) {
        // The budget is the stack's m_41779_, at least 1, plus 2 ticks: a value of 32 gives 34
        // tick calls before the use finishes.
        int duration = Math.max(1, stack.m_41779_());
        ACTIVE_USES.put(player.m_20148_(), new ActiveQuickUse(itemId, duration + 2));
    }

    public static boolean finishNow(ServerPlayer player) {
        return finishNow(player, ItemStack.f_41583_);
    }

    public static boolean finishNow(ServerPlayer player, ItemStack resultStack) {
        ActiveQuickUse activeUse = ACTIVE_USES.remove(player.m_20148_());
        if (activeUse == null) {
            return false;
        }
        finish(player, activeUse.itemId, resultStack, false);
        return true;
    }

    public static boolean isActive(ServerPlayer player) {
        return ACTIVE_USES.containsKey(player.m_20148_());
    }

    public static void tick(ServerPlayer player) {
        ActiveQuickUse activeUse = ACTIVE_USES.get(player.m_20148_());
        if (activeUse == null) {
            return;
        }

        activeUse.ticksRemaining--;
        if (activeUse.ticksRemaining > 0) {
            return;
        }

        // The use is removed before finish runs, so later ticks find no entry for it.
        ACTIVE_USES.remove(player.m_20148_());
        finish(player, activeUse.itemId, ItemStack.f_41583_, true);
    }

    private static void finish(ServerPlayer player, UUID itemId, ItemStack resultStack, boolean applyEffects) {
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(capability -> {
            PlayerInventoryData data = capability;
            if (applyEffects) {
                // Effects are read before consumeItem, which may remove the entry when its last
                // unit is taken.
                data.getBackpack().findItem(itemId)
                        .ifPresent(entry -> PlayerInventoryEvents.applyConsumedItemEffects(player, entry.getStack()));
            }

            int removed = data.getBackpack().consumeItem(itemId, 1);
            if (removed > 0 && data.getBackpack().findItem(itemId).isEmpty()) {
                data.clearQuickSlotReferences(itemId);
            }
            if (removed > 0 && !resultStack.m_41619_()) {
                // A proxy result is not stored; the client is synced and the method returns before
                // any adding.
                if (ZoneHeldItemBridge.isQuickUseProxy(resultStack)) {
                    PlayerInventoryEvents.syncToClient(player);
                    return;
                }
                ItemStack resultCopy = resultStack.m_41777_();
                int added = data.getBackpack().addStack(resultCopy, resultCopy.m_41613_(), 1, 1);
                if (added < resultCopy.m_41613_()) {
                    ItemStack remainder = resultCopy.m_41777_();
                    remainder.m_41764_(resultCopy.m_41613_() - added);
                    // Whatever addStack could not place is handed to m_36176_.
                    player.m_36176_(remainder, false);
                }
            }
            PlayerInventoryEvents.syncToClient(player);
        });
    }

    private static final class ActiveQuickUse {
        private final UUID itemId;
        private int ticksRemaining;

        private ActiveQuickUse(UUID itemId, int ticksRemaining) {
            this.itemId = itemId;
            this.ticksRemaining = ticksRemaining;
        }
    }
}
