/*
 * Asks the server to merge one backpack entry into another, both named by UUID. The merge rules
 * are left entirely to `PlayerInventoryData.mergeBackpackItems`. The client is only resynced when
 * that method reports a change.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record MergeBackpackItemsPacket(UUID sourceItemId, UUID targetItemId) {
    public static void encode(MergeBackpackItemsPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130077_(msg.sourceItemId);
        buffer.m_130077_(msg.targetItemId);
    }

    public static MergeBackpackItemsPacket decode(FriendlyByteBuf buffer) {
        // The two UUIDs are read in argument order, source then target, which matches the order
        // `encode` writes them.
        return new MergeBackpackItemsPacket(buffer.m_130259_(), buffer.m_130259_());
    }

    public static void handle(MergeBackpackItemsPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                boolean merged = data.mergeBackpackItems(msg.sourceItemId, msg.targetItemId);
                // A failed merge sends nothing, so the client keeps the view it already has.
                if (merged) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
