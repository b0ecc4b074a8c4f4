package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the server to select the next grenade type and sync the player
 * inventory back.
 */
public record CycleGrenadeTypePacket() {
    // Encoder: this packet carries no payload.
    public static void encode(CycleGrenadeTypePacket msg, FriendlyByteBuf buf) {
    }

    // Decoder: nothing to read, returns a new empty packet.
    public static CycleGrenadeTypePacket decode(FriendlyByteBuf buf) {
        // No payload, so every packet is equal and all the state lives on the server.
        return new CycleGrenadeTypePacket();
    }

    // Server-side handler for grenade type cycling.
    public static void handle(CycleGrenadeTypePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The sender is resolved on the server thread, and a missing sender ends the handler.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // Always syncs after cycling, even if the selection did not change.
                data.selectNextGrenade();
                PlayerInventoryEvents.syncToClient(player);
            });
        });
        // Marked handled at once; selection and sync run in the queued task.
        ctx.setPacketHandled(true);
    }
}
