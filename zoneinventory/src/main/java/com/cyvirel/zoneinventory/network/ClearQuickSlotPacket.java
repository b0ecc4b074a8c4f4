package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the server to clear a quick-slot.
 * The server clears that slot and syncs the player inventory back.
 */
public record ClearQuickSlotPacket(int slotIndex) {

    // Encoder: store the quick-slot index.
    public static void encode(ClearQuickSlotPacket msg, FriendlyByteBuf buf) {
        // Encoded as a VarInt, matching the reader used in decode.
        buf.m_130130_(msg.slotIndex);
    }

    // Decoder corresponding to encode().
    public static ClearQuickSlotPacket decode(FriendlyByteBuf buf) {
        return new ClearQuickSlotPacket(buf.m_130242_());
    }

    // Server-side handler for quick-slot removal.
    public static void handle(ClearQuickSlotPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // Sync only when the clear reported a change; otherwise the client state is left
                // as is.
                if (data.clearQuickSlot(msg.slotIndex)) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        // The handler only enqueues the work, so the packet is acknowledged before it runs.
        ctx.setPacketHandled(true);
    }
}
