/*
 * Places a backpack item into a Curios slot given by a string type and an index. handle confirms
 * the UUID names an entry in the player's backpack and hands the placement to
 * CuriosEquipmentBridge.assignFromBackpack. Only when the bridge returns true does it play the
 * equip sound and resync the client, so an unknown item or a refused slot ends silently.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record AssignCuriosSlotPacket(String slotType, int slotIndex, UUID itemId) {

    /**
     * encode and decode share this bound on the slot type string, so both sides apply the same
     * length limit.
     */
    private static final int MAX_SLOT_TYPE_LENGTH = 128;

    public static void encode(AssignCuriosSlotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.slotType, MAX_SLOT_TYPE_LENGTH);
        buffer.m_130130_(packet.slotIndex);
        buffer.m_130077_(packet.itemId);
    }

    public static AssignCuriosSlotPacket decode(FriendlyByteBuf buffer) {
        return new AssignCuriosSlotPacket(
                buffer.m_130136_(MAX_SLOT_TYPE_LENGTH),
                buffer.m_130242_(),
                buffer.m_130259_()
        );
    }

    public static void handle(AssignCuriosSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                Optional<GridItemEntry> entry = data.getBackpack().findItem(packet.itemId);
                if (entry.isEmpty()) {
                    return;
                }
                if (CuriosEquipmentBridge.assignFromBackpack(
                        player,
                        data,
                        entry.get(),
                        packet.slotType,
                        packet.slotIndex
                )) {
                    // The sound is chosen from the same entry object found before the bridge call,
                    // read after the assignment.
                    EquipmentSoundHelper.playEquipOrUnequipSound(player, entry.get().getStack());
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
