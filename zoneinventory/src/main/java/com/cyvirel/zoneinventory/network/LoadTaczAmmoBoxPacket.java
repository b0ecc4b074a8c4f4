/*
 * Handles a client request, on the server, to load ammo from one inventory item into an ammo box,
 * both picked by UUID. On the server thread it hands both ids to TaczAmmoIntegration.loadAmmoBox.
 * The inventory is synced to the client only if that call returns true, so a refused load sends
 * nothing.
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
    public static void encode(LoadTaczAmmoBoxPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.ammoItemId);
        buffer.m_130077_(packet.ammoBoxItemId);
    }

    public static LoadTaczAmmoBoxPacket decode(FriendlyByteBuf buffer) {
        // The first UUID read is the ammo item and the second is the box, the same order encode
        // writes them.
        return new LoadTaczAmmoBoxPacket(buffer.m_130259_(), buffer.m_130259_());
    }

    public static void handle(LoadTaczAmmoBoxPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                if (TaczAmmoIntegration.loadAmmoBox(player, data, packet.ammoItemId, packet.ammoBoxItemId)) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
