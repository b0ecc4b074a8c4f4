/*
 * Handles a client request, on the server, to unload a gun found either in the backpack by UUID or
 * in an equipment slot. Both fields are optional on the wire, each behind a boolean flag. The
 * handler prefers the backpack id: when itemId is set it looks only there, and the slot is used
 * only when itemId is null. Success on either path resyncs the inventory to the client.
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

public record UnloadTaczWeaponPacket(UUID itemId, EquipmentSlotType equipmentSlot) {
    public static void encode(UnloadTaczWeaponPacket packet, FriendlyByteBuf buffer) {
        // A false flag means the field is null and its value is not written; decode reads the
        // flags in the same order.
        buffer.writeBoolean(packet.itemId != null);
        if (packet.itemId != null) {
            buffer.m_130077_(packet.itemId);
        }
        buffer.writeBoolean(packet.equipmentSlot != null);
        if (packet.equipmentSlot != null) {
            buffer.m_130068_(packet.equipmentSlot);
        }
    }

    public static UnloadTaczWeaponPacket decode(FriendlyByteBuf buffer) {
        UUID itemId = buffer.readBoolean() ? buffer.m_130259_() : null;
        EquipmentSlotType equipmentSlot = buffer.readBoolean() ? buffer.m_130066_(EquipmentSlotType.class) : null;
        return new UnloadTaczWeaponPacket(itemId, equipmentSlot);
    }

    public static void handle(UnloadTaczWeaponPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                if (packet.itemId != null) {
                    data.getBackpack().findItem(packet.itemId).ifPresent(entry -> {
                        if (TaczAmmoIntegration.unloadWeapon(data, entry.getStack())) {
                            PlayerInventoryEvents.syncToClient(player);
                        }
                    });
                    // Returning here means an id that is not found in the backpack never falls
                    // back to the equipment slot.
                    return;
                }

                // With neither an id nor a slot there is nothing to unload.
                if (packet.equipmentSlot == null) {
                    return;
                }

                data.getEquipmentStack(packet.equipmentSlot).ifPresent(stack -> {
                    if (TaczAmmoIntegration.unloadWeapon(data, stack)) {
                        // The unloaded stack is written back into the slot through
                        // setEquipmentStack, a step the backpack path does not take.
                        data.setEquipmentStack(packet.equipmentSlot, stack);
                        PlayerInventoryEvents.syncToClient(player);
                    }
                });
            });
        });
        context.setPacketHandled(true);
    }
}
