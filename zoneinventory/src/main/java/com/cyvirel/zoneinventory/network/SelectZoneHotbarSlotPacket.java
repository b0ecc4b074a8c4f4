/*
 * Server handler that changes which zone hotbar key the sending player has selected. Key 5 goes to
 * ZoneHeldItemBridge.activateOffhandSlot. Any other key goes to setSelectedHotbarKey, and when
 * that returns false the request ends without a sync.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import com.cyvirel.zoneinventory.player.ZoneHeldItemBridge;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SelectZoneHotbarSlotPacket(int keyNumber) {
    public static void encode(SelectZoneHotbarSlotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.keyNumber);
    }

    public static SelectZoneHotbarSlotPacket decode(FriendlyByteBuf buffer) {
        return new SelectZoneHotbarSlotPacket(buffer.m_130242_());
    }

    public static void handle(SelectZoneHotbarSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // Key 5 activates the offhand slot
                if (packet.keyNumber == 5) {
                    int previousKey = data.getSelectedHotbarKey();
                    ZoneHeldItemBridge.activateOffhandSlot(data);
                    // If activating the offhand left the selected key unchanged, only the offhand
                    // is applied and just the data is synced through syncDataToClient; a changed
                    // key gets the full syncToClient.
                    if (data.getSelectedHotbarKey() == previousKey) {
                        ZoneHeldItemBridge.applyOffhandOnly(player, data);
                        PlayerInventoryEvents.syncDataToClient(player);
                    } else {
                        PlayerInventoryEvents.syncToClient(player);
                    }
                } else {
                    if (!data.setSelectedHotbarKey(packet.keyNumber)) {
                        return;
                    }
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
