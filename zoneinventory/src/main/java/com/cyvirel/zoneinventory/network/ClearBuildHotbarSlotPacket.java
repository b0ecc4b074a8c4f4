package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the server to clear one of the build hotbar slots.
 * The server marks that slot empty and syncs the player inventory back.
 */
public record ClearBuildHotbarSlotPacket(int slotIndex) {

    // Encoder: store the build hotbar slot index.
    public static void encode(ClearBuildHotbarSlotPacket msg, FriendlyByteBuf buf) {
        // Written as a VarInt and read back with the matching VarInt reader in decode.
        buf.m_130130_(msg.slotIndex);
    }

    // Decoder corresponding to encode().
    public static ClearBuildHotbarSlotPacket decode(FriendlyByteBuf buf) {
        return new ClearBuildHotbarSlotPacket(buf.m_130242_());
    }

    // Server-side handler for build hotbar slot removal.
    public static void handle(ClearBuildHotbarSlotPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // No sender means the packet did not come from a connected player, so there is nothing
            // to clear.
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // Sync only when the data reports that the slot actually changed, avoiding
                // needless sync traffic for empty or out-of-range slots.
                if (data.clearBuildHotbarSlot(msg.slotIndex)) {
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        // Marked handled right away; the real work runs later on the server thread.
        ctx.setPacketHandled(true);
    }
}
