package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client notice that the container view at a position was closed, so the server can undo the
 * open effect (lid, sound, viewer count) started when it was opened.
 */
public record CloseExternalContainerPacket(BlockPos containerPos) {
    public static void encode(CloseExternalContainerPacket packet, FriendlyByteBuf buffer) {
        // Only the position is sent; the server works out which container it is from that.
        buffer.m_130064_(packet.containerPos);
    }

    public static CloseExternalContainerPacket decode(FriendlyByteBuf buffer) {
        // Must read the same position that encode wrote, and nothing else.
        return new CloseExternalContainerPacket(buffer.m_130135_());
    }

    public static void handle(CloseExternalContainerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Without a sending player there is no viewer whose open effect could be stopped.
            if (player == null) {
                return;
            }

            // Checks chunk loading and the block entity itself; a corpse position is a no-op.
            PlayerInventoryEvents.stopExternalContainerOpenEffect(player, packet.containerPos);
        });
        context.setPacketHandled(true);
    }
}
