/*
 * Tells the server whether the player's PDA is open and stores the flag in the player's inventory
 * capability. The sender is looked up inside the queued work. A missing sender or capability means
 * the packet is ignored, but it is still marked handled.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SetPdaOpenPacket(boolean open) {

    /**
     * The packet carries only this one boolean, which decode reads back directly.
     */
    public static void encode(SetPdaOpenPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.open);
    }

    public static SetPdaOpenPacket decode(FriendlyByteBuf buffer) {
        return new SetPdaOpenPacket(buffer.readBoolean());
    }

    public static void handle(SetPdaOpenPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                data.setPdaOpen(packet.open);
            });
        });
        context.setPacketHandled(true);
    }
}
