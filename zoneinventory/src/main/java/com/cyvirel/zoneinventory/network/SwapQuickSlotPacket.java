/*
 * Asks the server to swap two quick slots by index. The indices go unchanged into the capability's
 * swapQuickSlots, so any range check happens there. The client is synced only when that call
 * returns true.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SwapQuickSlotPacket(int fromSlot, int toSlot) {
    public static void encode(SwapQuickSlotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.fromSlot);
        buffer.m_130130_(packet.toSlot);
    }

    public static SwapQuickSlotPacket decode(FriendlyByteBuf buffer) {
        return new SwapQuickSlotPacket(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(SwapQuickSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued so the capability is touched on the server thread; a null sender ends
        // the handler, and a player without the capability gets no change.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                if (data.swapQuickSlots(packet.fromSlot, packet.toSlot)) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
