/*
 * Handles a client request, on the server, to install a magazine, named by UUID, into a gun picked
 * either by its own UUID or by an equipment slot. Both targets are optional on the wire. The
 * handler forwards whatever arrived, nulls included, to TaczAmmoIntegration.installMagazine and
 * resyncs the client only when that call returns true.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.integration.tacz.TaczAmmoIntegration;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record InstallTaczMagazinePacket(UUID magazineId, UUID gunId, EquipmentSlotType equipmentSlot) {
    public static void encode(InstallTaczMagazinePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.magazineId);
        // Each optional field is preceded by a boolean flag, so a null gunId writes only false and
        // no UUID.
        buffer.writeBoolean(packet.gunId != null);
        if (packet.gunId != null) {
            buffer.m_130077_(packet.gunId);
        }
        buffer.writeBoolean(packet.equipmentSlot != null);
        if (packet.equipmentSlot != null) {
            buffer.m_130068_(packet.equipmentSlot);
        }
    }

    public static InstallTaczMagazinePacket decode(FriendlyByteBuf buffer) {
        UUID magazineId = buffer.m_130259_();
        // decode must read in the order encode wrote: magazine id, gun flag and id, then slot flag
        // and slot.
        UUID gunId = buffer.readBoolean() ? buffer.m_130259_() : null;
        EquipmentSlotType equipmentSlot = buffer.readBoolean() ? buffer.m_130066_(EquipmentSlotType.class) : null;
        return new InstallTaczMagazinePacket(magazineId, gunId, equipmentSlot);
    }

    public static void handle(InstallTaczMagazinePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // How a null gunId or a null slot is resolved is left to installMagazine.
                if (TaczAmmoIntegration.installMagazine(
                        player,
                        data,
                        packet.magazineId,
                        packet.gunId,
                        packet.equipmentSlot
                )) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
