package com.cyvirel.zoneinventory.network;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public final class StationSoundHelper {
    private StationSoundHelper() {
    }

    /**
     * Plays a station's sound at the centre of its block, for opening a station and for its work
     * packets alike; a null player argument makes the acting player hear it too.
     */
    public static void play(ServerPlayer player, BlockPos stationPos, SoundEvent sound) {
        // The 0.5 offsets move the block corner to its centre: pos (10, 64, -3) plays at (10.5,
        // 64.5, -2.5).
        player.m_9236_().m_6263_(
                null,
                stationPos.m_123341_() + 0.5D,
                stationPos.m_123342_() + 0.5D,
                stationPos.m_123343_() + 0.5D,
                sound,
                SoundSource.BLOCKS,
                0.8F,
                1.0F
        );
    }
}
