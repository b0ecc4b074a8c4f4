/*
 * Lets a client ask the server to delete one backpack entry by its UUID. The record carries only
 * that id, which `encode` writes and `decode` reads back. `handle` does the work on the server's
 * queued work thread, and only for a sender whose `m_150110_().f_35937_` flag is set.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record DeleteCreativeBackpackItemPacket(UUID itemId) {
    public static void encode(DeleteCreativeBackpackItemPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130077_(msg.itemId);
    }

    public static DeleteCreativeBackpackItemPacket decode(FriendlyByteBuf buffer) {
        return new DeleteCreativeBackpackItemPacket(buffer.m_130259_());
    }

    public static void handle(DeleteCreativeBackpackItemPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !player.m_150110_().f_35937_) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // An empty result means no entry had this id, so the backpack is left as it is and
                // nothing is sent back.
                if (data.getBackpack().removeItem(msg.itemId).isEmpty()) {
                    return;
                }

                // Compaction runs before the sync so the client receives the backpack as it looks
                // after the removal.
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
            });
        });
        context.setPacketHandled(true);
    }
}
