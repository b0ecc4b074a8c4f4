/*
 * Carries a jukebox panel's state (position, track stacks, selected index, playing flag, elapsed
 * and total ticks) to the client. encode writes the fields in a fixed order, decode reads them
 * back in that same order, and the client handler either refreshes a jukebox panel already open
 * for that position or opens a new one.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record OpenJukeboxPlayerPacket(BlockPos pos, List<ItemStack> tracks, int currentTrackIndex, boolean playing,
                                      int elapsedTicks, int durationTicks) {
    /**
     * The track count goes before the stacks so decode knows how many to read; any reordering here
     * must be mirrored in decode.
     */
    public static void encode(OpenJukeboxPlayerPacket message, FriendlyByteBuf buffer) {
        buffer.m_130064_(message.pos);
        buffer.m_130130_(message.tracks.size());
        for (ItemStack track : message.tracks) {
            buffer.m_130055_(track);
        }
        buffer.m_130130_(message.currentTrackIndex);
        buffer.writeBoolean(message.playing);
        buffer.m_130130_(message.elapsedTicks);
        buffer.m_130130_(message.durationTicks);
    }

    public static OpenJukeboxPlayerPacket decode(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        // Keeps at most 11 tracks: a sent count of 3 reads 3 stacks, while a count of 20 reads
        // only 11.
        int count = Math.min(11, buffer.m_130242_());
        List<ItemStack> tracks = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            tracks.add(buffer.m_130267_());
        }
        // Java evaluates arguments left to right, so the four trailing reads take index, flag,
        // elapsed and duration in the order encode wrote them.
        return new OpenJukeboxPlayerPacket(pos, tracks, buffer.m_130242_(), buffer.readBoolean(), buffer.m_130242_(),
                buffer.m_130242_());
    }

    public static final class ClientHandler {
        private ClientHandler() {
        }

        public static void handle(OpenJukeboxPlayerPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // Screen work is queued for the client's main thread instead of running on the network
            // thread that delivers the packet.
            context.enqueueWork(() -> {
                Minecraft minecraft = Minecraft.m_91087_();
                // An update in place happens only when the open panel targets this same position;
                // a panel for another position is replaced.
                boolean updatingExistingPanel = minecraft.f_91080_ instanceof GridInventoryScreen gridScreen
                        && gridScreen.isJukeboxStationFor(message.pos);
                if (updatingExistingPanel) {
                    ((GridInventoryScreen) minecraft.f_91080_).updateJukeboxStation(message.pos, message.tracks,
                            message.currentTrackIndex, message.playing, message.elapsedTicks, message.durationTicks);
                } else {
                    minecraft.m_91152_(GridInventoryScreen.createJukeboxStation(message.pos, message.tracks,
                            message.currentTrackIndex, message.playing, message.elapsedTicks, message.durationTicks));
                }
            });
            context.setPacketHandled(true);
        }
    }
}
