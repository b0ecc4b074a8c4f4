/*
 * Carries no data: encode writes nothing, decode returns a fresh instance, and handling only
 * queues TaczReloadAnimationClient.play as work.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.TaczReloadAnimationClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class PlayTaczReloadAnimationPacket {
    public static void encode(PlayTaczReloadAnimationPacket packet, FriendlyByteBuf buffer) {
    }

    public static PlayTaczReloadAnimationPacket decode(FriendlyByteBuf buffer) {
        return new PlayTaczReloadAnimationPacket();
    }

    public static void handle(PlayTaczReloadAnimationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The sender is never read, because the packet only triggers the animation.
        context.enqueueWork(TaczReloadAnimationClient::play);
        context.setPacketHandled(true);
    }
}
