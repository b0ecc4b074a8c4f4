/*
 * Sent from client to server with two item ids, an ammo item and an ammo box. On the server thread
 * it looks up the sender's inventory capability and asks TaczAmmoIntegration.loadAmmoBox to load
 * one into the other. The client is resynced only when that call returns true. encode writes both
 * ids in field order, and decode must read them back in that same order.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.integration.tacz.TaczAmmoIntegration;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record LoadTaczAmmoBoxPacket(UUID ammoItemId, UUID ammoBoxItemId) {
    public static void encode(LoadTaczAmmoBoxPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.ammoItemId);
        buf.m_130077_(packet.ammoBoxItemId);
    }

    public static LoadTaczAmmoBoxPacket decode(FriendlyByteBuf buf) {
        return new LoadTaczAmmoBoxPacket(buf.m_130259_(), buf.m_130259_());
    }

    public static void handle(LoadTaczAmmoBoxPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The load runs later on the server thread, but the packet is marked handled right away at
        // the end of handle.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A packet with no sending player has no inventory to change, so it is dropped.
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                if (TaczAmmoIntegration.loadAmmoBox(data, packet.ammoItemId, packet.ammoBoxItemId)) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
