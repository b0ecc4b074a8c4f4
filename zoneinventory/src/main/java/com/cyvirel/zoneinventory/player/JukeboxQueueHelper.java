/*
 * Keeps a play queue for a jukebox. The disc in slot 0 is the current track, and the other discs
 * are stored as a list in the block entity's persistent data. The current track's index, a paused
 * flag, a start tick and a pending start tick are stored beside them. Together they form one
 * ordered track list of at most eleven discs, rebuilt by getTracks and rewritten by saveTracks. A
 * change of track stops the old sound, swaps the disc and sets a pending start one game tick
 * ahead. tick starts the new disc at that point, and later moves on when m_272025_ turns false,
 * unless the jukebox is paused.
 */
package com.cyvirel.zoneinventory.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;

public final class JukeboxQueueHelper {
    /**
     * Counts the slot disc and the stored queue together.
     */
    public static final int CAPACITY = 11;
    private static final String QUEUE_TAG = "ZoneInventoryJukeboxQueue";
    private static final String PAUSED_TAG = "ZoneInventoryJukeboxPaused";
    private static final String START_TICK_TAG = "ZoneInventoryJukeboxStartTick";
    private static final String PENDING_START_TICK_TAG = "ZoneInventoryJukeboxPendingStartTick";
    private static final String CURRENT_TRACK_INDEX_TAG = "ZoneInventoryJukeboxCurrentTrackIndex";

    private JukeboxQueueHelper() {
    }

    public static List<ItemStack> getQueue(JukeboxBlockEntity jukebox) {
        List<ItemStack> queue = new ArrayList<>();
        ListTag tag = jukebox.getPersistentData().m_128437_(QUEUE_TAG, 10);
        for (int index = 0; index < tag.size(); index++) {
            ItemStack stack = ItemStack.m_41712_(tag.m_128728_(index));
            // Entries that decode to an m_41619_ stack, or to anything other than a RecordItem,
            // are dropped, and each kept disc is forced to a count of one.
            if (!stack.m_41619_() && stack.m_41720_() instanceof RecordItem) {
                stack.m_41764_(1);
                queue.add(stack);
            }
        }
        return queue;
    }

    public static boolean add(JukeboxBlockEntity jukebox, ItemStack stack) {
        // Non-record items are refused with false, as is any stack once the jukebox is full;
        // nothing is changed in either case.
        if (!(stack.m_41720_() instanceof RecordItem) || totalCount(jukebox) >= CAPACITY) {
            return false;
        }
        ItemStack singleton = stack.m_41777_();
        singleton.m_41764_(1);
        // With an empty slot the disc goes straight into it as track 0 and starts. Otherwise it is
        // appended to the end of the stored queue without touching playback.
        if (jukebox.m_8020_(0).m_41619_()) {
            jukebox.m_6836_(0, singleton);
            jukebox.getPersistentData().m_128379_(PAUSED_TAG, false);
            jukebox.getPersistentData().m_128405_(CURRENT_TRACK_INDEX_TAG, 0);
            start(jukebox);
            return true;
        }
        List<ItemStack> queue = getQueue(jukebox);
        queue.add(singleton);
        saveQueue(jukebox, queue);
        jukebox.m_6596_();
        return true;
    }

    /**
     * trackIndex counts positions in getTracks order; an out-of-range index returns an m_41619_
     * stack with no change.
     */
    public static ItemStack remove(JukeboxBlockEntity jukebox, int trackIndex) {
        List<ItemStack> tracks = getTracks(jukebox);
        if (trackIndex < 0 || trackIndex >= tracks.size()) {
            return ItemStack.f_41583_;
        }
        int currentIndex = getCurrentTrackIndex(jukebox);
        ItemStack removed = tracks.remove(trackIndex);
        // Removing the current track stops it, empties the slot and hands over to the track now at
        // the same position, or to the last one. From A, B, C with C current, removing C leaves A,
        // B and prepares B.
        if (trackIndex == currentIndex) {
            stop(jukebox);
            jukebox.m_272139_(ItemStack.f_41583_);
            if (tracks.isEmpty()) {
                saveQueue(jukebox, List.of());
                jukebox.getPersistentData().m_128405_(CURRENT_TRACK_INDEX_TAG, 0);
                jukebox.m_6596_();
                return removed;
            }
            int nextIndex = Math.min(trackIndex, tracks.size() - 1);
            ItemStack next = tracks.get(nextIndex);
            saveTracks(jukebox, tracks, nextIndex);
            prepareTrack(jukebox, next);
            return removed;
        }
        // Removing an earlier track shifts the current index down by one, so current 2 with track
        // 0 removed becomes 1.
        int nextCurrentIndex = currentIndex - (trackIndex < currentIndex ? 1 : 0);
        saveTracks(jukebox, tracks, nextCurrentIndex);
        jukebox.m_6596_();
        return removed;
    }

    // The disc in the jukebox slot plus the stored queue, with the current disc at its saved index.
    public static List<ItemStack> getTracks(JukeboxBlockEntity jukebox) {
        List<ItemStack> tracks = getQueue(jukebox);
        ItemStack current = jukebox.m_8020_(0).m_41777_();
        if (!current.m_41619_()) {
            // The saved index is clamped to the queue length so the insert cannot go out of
            // bounds.
            int currentIndex = Math.min(getCurrentTrackIndex(jukebox), tracks.size());
            tracks.add(currentIndex, current);
        }
        return tracks;
    }

    public static int getCurrentTrackIndex(JukeboxBlockEntity jukebox) {
        int total = totalCount(jukebox);
        if (total == 0) {
            return 0;
        }
        // floorMod keeps the result in range and non-negative: a stored 5 with three tracks gives
        // 2, and a stored -1 also gives 2. With no tracks it returns 0 instead of dividing by
        // zero.
        return Math.floorMod(jukebox.getPersistentData().m_128451_(CURRENT_TRACK_INDEX_TAG), total);
    }

    public static void toggle(JukeboxBlockEntity jukebox) {
        // With no disc in the slot, toggling pulls the head of the queue and plays it.
        if (jukebox.m_8020_(0).m_41619_()) {
            playNext(jukebox);
            return;
        }
        // When m_272025_ is true, stop runs and the paused flag is set, which tick honours;
        // otherwise the flag is cleared and the current disc is started again.
        if (jukebox.m_272025_()) {
            stop(jukebox);
            jukebox.getPersistentData().m_128379_(PAUSED_TAG, true);
        } else {
            jukebox.getPersistentData().m_128379_(PAUSED_TAG, false);
            start(jukebox);
        }
        jukebox.m_6596_();
    }

    /**
     * Moves to the following track, wrapping from the last track to the first.
     */
    public static void next(JukeboxBlockEntity jukebox) {
        advance(jukebox);
    }

    public static void tick(JukeboxBlockEntity jukebox) {
        boolean paused = jukebox.getPersistentData().m_128471_(PAUSED_TAG);
        // A paused jukebox neither starts a pending track nor advances.
        if (paused) {
            return;
        }
        // While a start is pending, the method returns whether or not the start fired, so a disc
        // that has been placed but not yet started is not treated as finished.
        if (jukebox.getPersistentData().m_128441_(PENDING_START_TICK_TAG)) {
            if (jukebox.m_58904_() != null && jukebox.m_58904_().m_46467_() >= jukebox.getPersistentData().m_128454_(PENDING_START_TICK_TAG)) {
                jukebox.getPersistentData().m_128473_(PENDING_START_TICK_TAG);
                start(jukebox);
            }
            return;
        }
        // An empty slot pulls from the queue; a loaded slot whose m_272025_ is false is treated as
        // finished, and the list moves on.
        if (jukebox.m_8020_(0).m_41619_()) {
            playNext(jukebox);
        } else if (!jukebox.m_272025_()) {
            advance(jukebox);
        }
    }

    public static long getElapsedTicks(JukeboxBlockEntity jukebox) {
        if (!jukebox.m_272025_()) {
            return 0L;
        }
        // A missing start tick is filled in with the current game time on first read, so that
        // first call returns 0.
        if (!jukebox.getPersistentData().m_128441_(START_TICK_TAG) && jukebox.m_58904_() != null) {
            jukebox.getPersistentData().m_128356_(START_TICK_TAG, jukebox.m_58904_().m_46467_());
        }
        long start = jukebox.getPersistentData().m_128454_(START_TICK_TAG);
        // The result is clamped at 0 if the stored start tick lies ahead of the level's time.
        return jukebox.m_58904_() == null ? 0L : Math.max(0L, jukebox.m_58904_().m_46467_() - start);
    }

    public static int totalCount(JukeboxBlockEntity jukebox) {
        // Decodes the whole stored queue on every call.
        return (jukebox.m_8020_(0).m_41619_() ? 0 : 1) + getQueue(jukebox).size();
    }

    /**
     * Returns and clears only the stored queue; the disc in slot 0 stays where it is.
     */
    public static List<ItemStack> drainQueued(JukeboxBlockEntity jukebox) {
        List<ItemStack> queue = getQueue(jukebox);
        saveQueue(jukebox, List.of());
        jukebox.m_6596_();
        return queue;
    }

    private static void advance(JukeboxBlockEntity jukebox) {
        List<ItemStack> tracks = getTracks(jukebox);
        if (tracks.isEmpty()) {
            return;
        }
        // Wraps around, so with three tracks and index 2 current, the next index is 0.
        int nextIndex = (getCurrentTrackIndex(jukebox) + 1) % tracks.size();
        ItemStack next = tracks.get(nextIndex);
        // stop must run while the old disc is still in the slot, because it reads that disc to
        // choose which sound to stop.
        stop(jukebox);
        jukebox.m_272139_(ItemStack.f_41583_);
        saveTracks(jukebox, tracks, nextIndex);
        prepareTrack(jukebox, next);
    }

    private static void playNext(JukeboxBlockEntity jukebox) {
        List<ItemStack> queue = getQueue(jukebox);
        if (queue.isEmpty()) {
            jukebox.m_6596_();
            return;
        }
        // Always takes the head of the queue and sets index 0, regardless of the saved index.
        ItemStack next = queue.remove(0);
        saveQueue(jukebox, queue);
        jukebox.getPersistentData().m_128405_(CURRENT_TRACK_INDEX_TAG, 0);
        jukebox.m_6836_(0, next);
        jukebox.getPersistentData().m_128379_(PAUSED_TAG, false);
        start(jukebox);
    }

    private static void prepareNext(JukeboxBlockEntity jukebox) {
        List<ItemStack> queue = getQueue(jukebox);
        if (queue.isEmpty()) {
            jukebox.getPersistentData().m_128473_(PENDING_START_TICK_TAG);
            jukebox.m_6596_();
            return;
        }
        ItemStack next = queue.remove(0);
        saveQueue(jukebox, queue);
        jukebox.getPersistentData().m_128405_(CURRENT_TRACK_INDEX_TAG, 0);
        prepareTrack(jukebox, next);
    }

    /**
     * The entry at currentIndex is left out of the saved queue because it lives in the slot.
     * Tracks A, B, C with index 1 save queue A, C with index 1, and getTracks puts B back between
     * them.
     */
    private static void saveTracks(JukeboxBlockEntity jukebox, List<ItemStack> tracks, int currentIndex) {
        List<ItemStack> queue = new ArrayList<>(tracks);
        queue.remove(currentIndex);
        saveQueue(jukebox, queue);
        jukebox.getPersistentData().m_128405_(CURRENT_TRACK_INDEX_TAG, currentIndex);
    }

    // Puts the disc in and schedules playback for the next tick.
    private static void prepareTrack(JukeboxBlockEntity jukebox, ItemStack next) {
        jukebox.m_6836_(0, next);
        jukebox.getPersistentData().m_128379_(PAUSED_TAG, false);
        // Without a level, no pending start tick is written.
        if (jukebox.m_58904_() != null) {
            jukebox.getPersistentData().m_128356_(PENDING_START_TICK_TAG, jukebox.m_58904_().m_46467_() + 1);
        }
        jukebox.m_6596_();
    }

    private static void start(JukeboxBlockEntity jukebox) {
        // Needs both a level and a disc in the slot; it clears any pending start and records the
        // start tick before calling m_271687_.
        if (jukebox.m_58904_() == null || jukebox.m_8020_(0).m_41619_()) {
            return;
        }
        jukebox.getPersistentData().m_128473_(PENDING_START_TICK_TAG);
        jukebox.getPersistentData().m_128356_(START_TICK_TAG, jukebox.m_58904_().m_46467_());
        jukebox.m_271687_();
        jukebox.m_6596_();
    }

    /**
     * Clears any pending start, then sends a stop-sound packet for the slot disc's sound in the
     * RECORDS source to each player within 64 blocks of the block centre, before calling
     * m_272088_.
     */
    private static void stop(JukeboxBlockEntity jukebox) {
        jukebox.getPersistentData().m_128473_(PENDING_START_TICK_TAG);
        ItemStack current = jukebox.m_8020_(0);
        if (current.m_41720_() instanceof RecordItem record && jukebox.m_58904_() instanceof ServerLevel level) {
            double x = jukebox.m_58899_().m_123341_() + 0.5;
            double y = jukebox.m_58899_().m_123342_() + 0.5;
            double z = jukebox.m_58899_().m_123343_() + 0.5;
            level.m_6907_().stream()
                    .filter(player -> player.m_20275_(x, y, z) <= 64 * 64)
                    .forEach(player -> player.f_8906_.m_9829_(new ClientboundStopSoundPacket(
                            record.m_43051_().m_11660_(),
                            SoundSource.RECORDS
                    )));
        }
        jukebox.m_272088_();
        jukebox.m_6596_();
    }

    /**
     * Replaces the whole stored list. It does not call m_6596_, so its callers do that themselves.
     */
    private static void saveQueue(JukeboxBlockEntity jukebox, List<ItemStack> queue) {
        ListTag tag = new ListTag();
        for (ItemStack stack : queue) {
            tag.add(stack.m_41739_(new CompoundTag()));
        }
        jukebox.getPersistentData().m_128365_(QUEUE_TAG, tag);
    }
}
