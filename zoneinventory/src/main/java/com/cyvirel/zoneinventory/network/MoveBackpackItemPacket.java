package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server packet for backpack grid item moves.
 * @param itemId Backpack item instance id.
 * @param x Target x position in backpack grid.
 * @param y Target y position in backpack grid.
 */
public record MoveBackpackItemPacket(UUID itemId, int x, int y) {

    /**
     * Writes a backpack move packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(MoveBackpackItemPacket packet, FriendlyByteBuf buffer) {
        // Fields are written in record order, and decode must read them back in exactly this order
        // and with matching types.
        buffer.m_130077_(packet.itemId);
        // Coordinates go out as varints, so decode reads them with the matching varint reader
        // rather than fixed-width ints.
        buffer.m_130130_(packet.x);
        buffer.m_130130_(packet.y);
    }

    /**
     * Reads a backpack move packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static MoveBackpackItemPacket decode(FriendlyByteBuf buffer) {
        return new MoveBackpackItemPacket(
                buffer.m_130259_(),
                buffer.m_130242_(),
                buffer.m_130242_()
        );
    }

    /**
     * Applies a client requested backpack move if it is valid server side.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(MoveBackpackItemPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // Network handlers run off the main thread, so all player and capability access is
        // deferred with enqueueWork.
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // A packet with no sending player is dropped without effect.
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // Client coordinates are only a request; moveItem decides whether the target
                // position is accepted.
                boolean didMove = data.getBackpack().moveItem(packet.itemId, new GridPosition(packet.x, packet.y));
                // Only a move that succeeds triggers a sync, so a rejected request leaves the
                // client view as it was until the next sync.
                if (didMove) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        // Marked handled at once, before the queued work runs; the result of the move has no
        // bearing on this flag.
        context.setPacketHandled(true);
    }
}
