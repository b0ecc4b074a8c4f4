/*
 * Moves or swaps the stacks in two equipment slots on the server when the client asks. handle
 * rejects a missing sender, identical slots and any move that touches GRENADES. It then uses
 * AssignEquipmentSlotPacket.isAllowedInSlot to check that each stack may go into the slot it is
 * heading for, writes both slots, plays equip sounds and syncs the inventory to the client.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SwapEquipmentSlotPacket(EquipmentSlotType fromSlot, EquipmentSlotType toSlot) {
    public static void encode(SwapEquipmentSlotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.fromSlot);
        buffer.m_130068_(packet.toSlot);
    }

    public static SwapEquipmentSlotPacket decode(FriendlyByteBuf buffer) {
        return new SwapEquipmentSlotPacket(buffer.m_130066_(EquipmentSlotType.class), buffer.m_130066_(EquipmentSlotType.class));
    }

    public static void handle(SwapEquipmentSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Rejecting equal slots here means a slot swapped with itself never reaches the writes
            // below.
            if (player == null || packet.fromSlot == packet.toSlot || packet.fromSlot == EquipmentSlotType.GRENADES || packet.toSlot == EquipmentSlotType.GRENADES) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                var movedStack = data.getEquipmentStack(packet.fromSlot);
                if (movedStack.isEmpty() || !AssignEquipmentSlotPacket.isAllowedInSlot(movedStack.get(), packet.toSlot)) {
                    return;
                }

                // The occupant is also checked against the source slot, so a swap cannot leave a
                // disallowed item behind; if either check fails, nothing is written.
                var existingTargetStack = data.getEquipmentStack(packet.toSlot);
                if (existingTargetStack.isPresent() && !AssignEquipmentSlotPacket.isAllowedInSlot(existingTargetStack.get(), packet.fromSlot)) {
                    return;
                }

                // The target is written before the source is replaced or cleared, and both values
                // were read above, so this order loses no stack. Example: moving into an empty
                // target puts the stack there and clears the source, with one sound.
                data.setEquipmentStack(packet.toSlot, movedStack.get());
                if (existingTargetStack.isPresent()) {
                    data.setEquipmentStack(packet.fromSlot, existingTargetStack.get());
                } else {
                    data.clearEquipmentSlot(packet.fromSlot);
                }

                EquipmentSoundHelper.playEquipOrUnequipSound(player, movedStack.get());
                // The second stack's sound plays only when it differs from the first, so swapping
                // two stacks with the same sound plays it once.
                existingTargetStack.ifPresent(targetStack -> {
                    var fromSound = EquipmentSoundHelper.getEquipOrUnequipSound(movedStack.get());
                    var toSound = EquipmentSoundHelper.getEquipOrUnequipSound(targetStack);
                    if (toSound != fromSound) {
                        EquipmentSoundHelper.playEquipOrUnequipSound(player, targetStack);
                    }
                });

                PlayerInventoryEvents.syncToClient(player);
            });
        });
        context.setPacketHandled(true);
    }
}
