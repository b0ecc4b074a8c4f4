/*
 * Packet handled on the client that passes a float to ClientStatusState.restoreStamina on the
 * enqueued work. The value is written with writeFloat and read with readFloat, so it arrives
 * unchanged, and the handler applies no sender or range check of its own.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.ClientStatusState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record RestoreStaminaPacket(float amount) {
    public static void encode(RestoreStaminaPacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.amount);
    }

    public static RestoreStaminaPacket decode(FriendlyByteBuf buffer) {
        return new RestoreStaminaPacket(buffer.readFloat());
    }

    public static void handle(RestoreStaminaPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientStatusState.restoreStamina(packet.amount));
        context.setPacketHandled(true);
    }
}
