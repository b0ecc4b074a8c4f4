/*
 * Sends a jukebox station's state to the client: the block position, the track stacks, the current
 * track index, the playing flag, and the elapsed and total ticks. When it arrives, an open
 * GridInventoryScreen that already shows the station at that position is updated in place.
 * Otherwise a new station screen is built and passed to m_91152_.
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

public record OpenJukeboxPlayerPacket(
        BlockPos pos,
        List<ItemStack> tracks,
        int currentTrackIndex,
        boolean playing,
        int elapsedTicks,
        int durationTicks
) {
    /**
     * The track count is written first and every track follows it; decode reads them back in the
     * same order.
     */
    public static void encode(OpenJukeboxPlayerPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.m_130130_(packet.tracks.size());

        for (ItemStack track : packet.tracks) {
            buffer.m_130055_(track);
        }

        buffer.m_130130_(packet.currentTrackIndex);
        buffer.writeBoolean(packet.playing);
        buffer.m_130130_(packet.elapsedTicks);
        buffer.m_130130_(packet.durationTicks);
    }

    public static OpenJukeboxPlayerPacket decode(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        // At most 11 tracks are read, whatever count was written.
        int size = Math.min(11, buffer.m_130242_());
        List<ItemStack> tracks = new ArrayList<>();

        for (int index = 0; index < size; index++) {
            tracks.add(buffer.m_130267_());
        }

        // Java evaluates arguments left to right, so the track index, playing flag, elapsed ticks
        // and duration are read in the order encode wrote them.
        return new OpenJukeboxPlayerPacket(
                pos,
                tracks,
                buffer.m_130242_(),
                buffer.readBoolean(),
                buffer.m_130242_(),
                buffer.m_130242_()
        );
    }

    public static void handle(OpenJukeboxPlayerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // The pattern match guarantees that the cast below only happens when the open
            // GridInventoryScreen is showing the station at this position.
            boolean updatingExistingPanel = minecraft.f_91080_ instanceof GridInventoryScreen screen
                    && screen.isJukeboxStationFor(packet.pos);

            if (updatingExistingPanel) {
                ((GridInventoryScreen) minecraft.f_91080_).updateJukeboxStation(
                        packet.pos,
                        packet.tracks,
                        packet.currentTrackIndex,
                        packet.playing,
                        packet.elapsedTicks,
                        packet.durationTicks
                );
            } else {
                minecraft.m_91152_(GridInventoryScreen.createJukeboxStation(
                        packet.pos,
                        packet.tracks,
                        packet.currentTrackIndex,
                        packet.playing,
                        packet.elapsedTicks,
                        packet.durationTicks
                ));
            }
        });
        context.setPacketHandled(true);
    }
}
