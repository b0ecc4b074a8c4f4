/*
 * Asks the server to swap two build-hotbar slots in the sending player's inventory data. Both slot
 * indices are written as ints and read back in the same order. The handler calls
 * swapBuildHotbarSlots on the player's capability, and the client is resynced only when that call
 * reports a swap.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SwapBuildHotbarSlotPacket(int fromSlot, int toSlot) {
    public static void encode(SwapBuildHotbarSlotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.fromSlot);
        buffer.m_130130_(packet.toSlot);
    }

    public static SwapBuildHotbarSlotPacket decode(FriendlyByteBuf buffer) {
        return new SwapBuildHotbarSlotPacket(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(SwapBuildHotbarSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // The indices come from the client and no range check is done here; they are
                // passed straight to swapBuildHotbarSlots.
                if (data.swapBuildHotbarSlots(packet.fromSlot, packet.toSlot)) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
