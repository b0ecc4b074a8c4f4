/*
 * Sends the hunger value from server to client as one float and stores it in ClientStatusState on
 * the client thread; the handler reads no sender.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.ClientStatusState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncHungerStatusPacket(float hunger) {
    public static void encode(SyncHungerStatusPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.hunger);
    }

    public static SyncHungerStatusPacket decode(FriendlyByteBuf buffer) {
        return new SyncHungerStatusPacket(buffer.readFloat());
    }

    public static void handle(SyncHungerStatusPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientStatusState.updateHunger(packet.hunger));
        context.setPacketHandled(true);
    }
}
