/*
 * Carries a client's request to swap two Curios slots, each named by a slot type string and an
 * index, to the server. encode and decode must keep the same field order. handle runs the swap on
 * the server thread through CuriosEquipmentBridge and sends a fresh inventory sync only when the
 * bridge reports that the swap happened.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SwapCuriosSlotsPacket(String sourceType, int sourceIndex,
                                    String targetType, int targetIndex) {
    /**
     * Both encode and decode use this as the bound for the two type strings, so changing it on one
     * side only would break the pairing.
     */
    private static final int MAX_SLOT_TYPE_LENGTH = 128;

    public static void encode(SwapCuriosSlotsPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.sourceType, MAX_SLOT_TYPE_LENGTH);
        buffer.m_130130_(packet.sourceIndex);
        buffer.m_130072_(packet.targetType, MAX_SLOT_TYPE_LENGTH);
        buffer.m_130130_(packet.targetIndex);
    }

    public static SwapCuriosSlotsPacket decode(FriendlyByteBuf buffer) {
        return new SwapCuriosSlotsPacket(
            buffer.m_130136_(MAX_SLOT_TYPE_LENGTH),
            buffer.m_130242_(),
            buffer.m_130136_(MAX_SLOT_TYPE_LENGTH),
            buffer.m_130242_()
        );
    }

    public static void handle(SwapCuriosSlotsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // When the bridge returns false, the handler ends here and no sync packet is sent.
            if (!CuriosEquipmentBridge.swapSlots(player, packet.sourceType, packet.sourceIndex, packet.targetType, packet.targetIndex)) {
                return;
            }
            PlayerInventoryEvents.syncToClient(player);
        });
        context.setPacketHandled(true);
    }
}
