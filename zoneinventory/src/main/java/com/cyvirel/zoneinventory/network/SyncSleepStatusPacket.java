/*
 * Sends the player's timeSinceRest counter from server to client as one int. On the client thread,
 * it is stored through ClientStatusState.updateSleepStatus.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.ClientStatusState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncSleepStatusPacket(int timeSinceRest) {
    public static void encode(SyncSleepStatusPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.timeSinceRest);
    }

    public static SyncSleepStatusPacket decode(FriendlyByteBuf buffer) {
        return new SyncSleepStatusPacket(buffer.m_130242_());
    }

    public static void handle(SyncSleepStatusPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientStatusState.updateSleepStatus(packet.timeSinceRest));
        context.setPacketHandled(true);
    }
}
