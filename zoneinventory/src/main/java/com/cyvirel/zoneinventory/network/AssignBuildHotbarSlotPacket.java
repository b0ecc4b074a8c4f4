/*
 * Asks the server to bind a backpack item, named by UUID, to a build-hotbar slot index. handle
 * does no checks of its own: it passes the index and id to assignBuildHotbarSlot on the player's
 * data and syncs to the client only when that call returns true.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record AssignBuildHotbarSlotPacket(int slotIndex, UUID itemId) {

    /**
     * The index is written before the UUID, the order decode reads them back in.
     */
    public static void encode(AssignBuildHotbarSlotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.slotIndex);
        buffer.m_130077_(packet.itemId);
    }

    public static AssignBuildHotbarSlotPacket decode(FriendlyByteBuf buffer) {
        return new AssignBuildHotbarSlotPacket(buffer.m_130242_(), buffer.m_130259_());
    }

    public static void handle(AssignBuildHotbarSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                boolean assigned = data.assignBuildHotbarSlot(packet.slotIndex, packet.itemId);
                if (assigned) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
