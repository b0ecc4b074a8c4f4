/*
 * Drives queued jukebox playback from the server tick and keeps players' clients in step with it.
 * Jukeboxes registered by track are ticked through JukeboxQueueHelper at the end of each server
 * tick. They are dropped once m_58901_ is true, once they are no longer in a ServerLevel, or once
 * they hold no discs. Logging in or changing dimension starts a 20-tick countdown for that player.
 * When it runs out, nearby jukeboxes holding discs are re-tracked and jukeboxes where m_272025_ is
 * true within 64 blocks are announced to that player alone. Breaking a jukebox drops its queued
 * discs at the block.
 */
package com.cyvirel.zoneinventory.player;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zoneinventory")
public final class JukeboxQueueEvents {
    /**
     * Jukeboxes ticked each server tick; tracking the same one twice leaves a single entry.
     */
    private static final Set<JukeboxBlockEntity> ACTIVE = ConcurrentHashMap.newKeySet();
    /**
     * Ticks left before each player's jukebox resync; a new login or dimension change resets the
     * count to 20.
     */
    private static final Map<UUID, Integer> PENDING_PLAYER_SYNCS = new ConcurrentHashMap<>();
    private static final int LOGIN_SYNC_DELAY_TICKS = 20;
    private static final int SOUND_RADIUS_BLOCKS = 64;

    private JukeboxQueueEvents() {
    }

    public static void track(JukeboxBlockEntity jukebox) {
        ACTIVE.add(jukebox);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // The helper's tick runs before the emptiness check, so a jukebox that has just used up
        // its last disc is dropped in the same pass.
        ACTIVE.removeIf(jukebox -> {
            if (jukebox.m_58901_() || !(jukebox.m_58904_() instanceof ServerLevel)) {
                return true;
            }
            JukeboxQueueHelper.tick(jukebox);
            return JukeboxQueueHelper.totalCount(jukebox) == 0;
        });
        // Counts drop by one before the check, so a value of 20 fires on the 20th end-of-tick
        // after it was set; an entry for a player no longer on the server is simply removed.
        PENDING_PLAYER_SYNCS.replaceAll((playerId, ticks) -> ticks - 1);
        PENDING_PLAYER_SYNCS.entrySet().removeIf(entry -> {
            if (entry.getValue() > 0) {
                return false;
            }
            ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
            if (player != null) {
                syncNearbyJukeboxes(player);
            }
            return true;
        });
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PENDING_PLAYER_SYNCS.put(player.m_20148_(), LOGIN_SYNC_DELAY_TICKS);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PENDING_PLAYER_SYNCS.put(player.m_20148_(), LOGIN_SYNC_DELAY_TICKS);
        }
    }

    // Re-tracks queued jukeboxes around the player and replays songs that are already playing in range.
    private static void syncNearbyJukeboxes(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Four chunks each way covers a 9 by 9 block of 81 chunks around the player's chunk;
        // chunks for which m_7131_ returns null are skipped.
        int chunkRadius = 4;
        int centerChunkX = player.m_20183_().m_123341_() >> 4;
        int centerChunkZ = player.m_20183_().m_123343_() >> 4;
        double maxDistanceSq = SOUND_RADIUS_BLOCKS * SOUND_RADIUS_BLOCKS;
        for (int x = centerChunkX - chunkRadius; x <= centerChunkX + chunkRadius; x++) {
            for (int z = centerChunkZ - chunkRadius; z <= centerChunkZ + chunkRadius; z++) {
                LevelChunk chunk = level.m_7726_().m_7131_(x, z);
                if (chunk == null) {
                    continue;
                }
                chunk.m_62954_().values().stream()
                        .filter(JukeboxBlockEntity.class::isInstance)
                        .map(JukeboxBlockEntity.class::cast)
                        .forEach(jukebox -> {
                            // Any jukebox holding discs is put back into ACTIVE, even when out of
                            // range, so its queue keeps advancing.
                            if (JukeboxQueueHelper.totalCount(jukebox) > 0) {
                                track(jukebox);
                            }
                            if (!jukebox.m_272025_()) {
                                return;
                            }
                            // The m_20275_ value, measured to the block's centre, is compared with
                            // 64 squared, 4096.
                            double distance = player.m_20275_(
                                    jukebox.m_58899_().m_123341_() + 0.5,
                                    jukebox.m_58899_().m_123342_() + 0.5,
                                    jukebox.m_58899_().m_123343_() + 0.5
                            );
                            if (distance > maxDistanceSq) {
                                return;
                            }
                            // Level event 1010 goes only to this player and carries the m_41393_
                            // id of the item in the jukebox slot.
                            player.f_8906_.m_9829_(new ClientboundLevelEventPacket(
                                    1010,
                                    jukebox.m_58899_(),
                                    Item.m_41393_(jukebox.m_8020_(0).m_41720_()),
                                    false
                            ));
                        });
            }
        }
    }

    @SubscribeEvent
    public static void onJukeboxBroken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(level.m_7702_(event.getPos()) instanceof JukeboxBlockEntity jukebox)) {
            return;
        }
        // Only the queued discs are dropped here, and the stored queue is emptied at the same
        // time; the disc in the jukebox slot is not touched by this handler.
        List<ItemStack> queued = JukeboxQueueHelper.drainQueued(jukebox);
        for (ItemStack stack : queued) {
            Containers.m_18992_(level, event.getPos().m_123341_() + 0.5, event.getPos().m_123342_() + 0.5, event.getPos().m_123343_() + 0.5, stack);
        }
    }
}
