/*
 * Handles a client request, on the server, to load or unload one magazine, named by UUID. The load
 * flag calls TaczAmmoIntegration.loadMagazine when true and unloadMagazine when false. The client
 * is resynced only when the chosen call reports a change.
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

public record TaczMagazineActionPacket(UUID magazineId, boolean load) {
    public static void encode(TaczMagazineActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.magazineId);
        buffer.writeBoolean(packet.load);
    }

    public static TaczMagazineActionPacket decode(FriendlyByteBuf buffer) {
        // The UUID is read before the boolean, matching the order encode writes them.
        return new TaczMagazineActionPacket(buffer.m_130259_(), buffer.readBoolean());
    }

    public static void handle(TaczMagazineActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // Both calls return whether anything changed; a false result skips the sync, so
                // the client keeps its current view.
                boolean changed = packet.load
                        ? TaczAmmoIntegration.loadMagazine(player, data, packet.magazineId)
                        : TaczAmmoIntegration.unloadMagazine(player, data, packet.magazineId);
                if (changed) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
