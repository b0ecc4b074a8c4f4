/*
 * Handles a client request, on the server, to put a battery into a flashlight, both named by UUID.
 * The handler runs on the server thread and passes both ids to
 * FlashierFlashlightsIntegration.insertBattery. It resyncs the inventory to the client only when
 * that call reports success.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.integration.flashierflashlights.FlashierFlashlightsIntegration;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record InsertFlashlightBatteryPacket(UUID batteryId, UUID flashlightId) {
    public static void encode(InsertFlashlightBatteryPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.batteryId);
        buffer.m_130077_(packet.flashlightId);
    }

    public static InsertFlashlightBatteryPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the first UUID read becomes batteryId, which
        // matches the order encode writes them.
        return new InsertFlashlightBatteryPacket(buffer.m_130259_(), buffer.m_130259_());
    }

    public static void handle(InsertFlashlightBatteryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                if (FlashierFlashlightsIntegration.insertBattery(player, data, packet.batteryId, packet.flashlightId)) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
