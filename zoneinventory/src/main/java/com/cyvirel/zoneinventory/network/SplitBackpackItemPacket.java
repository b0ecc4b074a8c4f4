/*
 * Server handler that moves part of a backpack stack into a new entry. It finds the source by id
 * and builds a copy with the requested amount and the source's width and height. The copy is
 * placed at the first free position and added, and only then is that amount taken from the source
 * before the client is synced.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SplitBackpackItemPacket(UUID itemId, int amount) {
    public static void encode(SplitBackpackItemPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.itemId);
        buffer.m_130130_(packet.amount);
    }

    public static SplitBackpackItemPacket decode(FriendlyByteBuf buffer) {
        return new SplitBackpackItemPacket(buffer.m_130259_(), buffer.m_130242_());
    }

    public static void handle(SplitBackpackItemPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                Optional<GridItemEntry> optionalEntry = data.getBackpack().findItem(packet.itemId);
                if (optionalEntry.isEmpty()) {
                    return;
                }

                GridItemEntry source = optionalEntry.get();
                // A split needs a source that can stack and holds at least 2, and an amount
                // strictly between 0 and its quantity; with 10 items, amounts 1 to 9 pass and 0 or
                // 10 are refused.
                if (source.getMaxQuantity() <= 1 || source.getQuantity() <= 1 || packet.amount <= 0 || packet.amount >= source.getQuantity()) {
                    return;
                }

                // Position (0, 0) is only a placeholder; the entry's real spot comes from
                // findFirstFreePosition below.
                GridItemEntry splitEntry = new GridItemEntry(source.copyStack(), source.getWidth(), source.getHeight(), new GridPosition(0, 0));
                splitEntry.setQuantity(packet.amount);
                // Only the new entry gets setAutoStackingLocked(true); the source entry is not
                // touched by this call.
                splitEntry.setAutoStackingLocked(true);
                Optional<GridPosition> freePosition = data.getBackpack().findFirstFreePosition(splitEntry);
                if (freePosition.isEmpty()) {
                    return;
                }

                splitEntry.setPosition(freePosition.get());
                if (!data.getBackpack().addItem(splitEntry)) {
                    return;
                }

                // The source is reduced only after addItem succeeds, so a full backpack or a
                // failed add leaves both the grid and the source count unchanged.
                data.getBackpack().consumeItem(source.getId(), packet.amount);
                PlayerInventoryEvents.syncToClient(player);
            });
        });
        context.setPacketHandled(true);
    }
}
