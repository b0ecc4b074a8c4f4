/*
 * Gathers a jukebox's playback state, including its queue, current index, current record, elapsed
 * time and track length. It sends that state to one player as an OpenJukeboxPlayerPacket.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.JukeboxQueueEvents;
import com.cyvirel.zoneinventory.player.JukeboxQueueHelper;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;

public final class JukeboxStationHelper {
    private JukeboxStationHelper() {
    }

    public static void open(ServerPlayer player, BlockPos pos, JukeboxBlockEntity jukebox) {
        JukeboxQueueEvents.track(jukebox);
        // A copy of slot 0, so reading the current track cannot alter the jukebox's own stack.
        ItemStack currentTrack = jukebox.m_8020_(0).m_41777_();
        List<ItemStack> queue = JukeboxQueueHelper.getTracks(jukebox);
        int currentIndex = JukeboxQueueHelper.getCurrentTrackIndex(jukebox);
        // The duration is 0 when slot 0 holds no RecordItem.
        int durationTicks = currentTrack.m_41720_() instanceof RecordItem record ? record.m_43036_() : 0;
        // Elapsed ticks are capped at Integer.MAX_VALUE before the cast, so a very large count
        // cannot wrap when narrowed to int.
        int elapsedTicks = (int) Math.min(Integer.MAX_VALUE, JukeboxQueueHelper.getElapsedTicks(jukebox));
        ModNetwork.sendToPlayer(new OpenJukeboxPlayerPacket(
                pos,
                queue,
                currentIndex,
                jukebox.m_272025_(),
                elapsedTicks,
                durationTicks
        ), player);
    }
}
