/*
 * Binds a backpack item to a quick slot. handle looks the UUID up in the player's backpack,
 * requires QuickSlotRules.isAllowedQuickItem to accept its stack, then calls assignQuickSlot. It
 * syncs only when that call returns true, so unknown items, rejected items and failed assignments
 * all end without a client update.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record AssignQuickSlotPacket(int slotIndex, UUID itemId) {

    public static void encode(AssignQuickSlotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.slotIndex);
        buffer.m_130077_(packet.itemId);
    }

    public static AssignQuickSlotPacket decode(FriendlyByteBuf buffer) {
        return new AssignQuickSlotPacket(buffer.m_130242_(), buffer.m_130259_());
    }

    public static void handle(AssignQuickSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // Filtering before the call means assignQuickSlot is never reached for an item the
                // quick-slot rules reject.
                data.getBackpack().findItem(packet.itemId)
                        .filter(entry -> QuickSlotRules.isAllowedQuickItem(entry.getStack()))
                        .ifPresent(entry -> {
                            if (data.assignQuickSlot(packet.slotIndex, packet.itemId)) {
                                PlayerInventoryEvents.syncToClient(player);
                            }
                        });
            });
        });
        context.setPacketHandled(true);
    }
}
