/*
 * Sends the thirst value from server to client as one float and stores it in ClientStatusState on
 * the client thread; the handler reads no sender.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.ClientStatusState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncThirstStatusPacket(float thirst) {
    public static void encode(SyncThirstStatusPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.thirst);
    }

    public static SyncThirstStatusPacket decode(FriendlyByteBuf buffer) {
        return new SyncThirstStatusPacket(buffer.readFloat());
    }

    public static void handle(SyncThirstStatusPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientStatusState.updateThirst(packet.thirst));
        context.setPacketHandled(true);
    }
}
