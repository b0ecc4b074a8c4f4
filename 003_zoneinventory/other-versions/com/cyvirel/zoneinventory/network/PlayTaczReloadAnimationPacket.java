/*
 * Tells the client to play a reload animation; the packet holds no data, so encode writes nothing
 * and decode just creates a fresh instance.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.TaczReloadAnimationClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class PlayTaczReloadAnimationPacket {
    public static void encode(PlayTaczReloadAnimationPacket message, FriendlyByteBuf buffer) {
    }

    public static PlayTaczReloadAnimationPacket decode(FriendlyByteBuf buffer) {
        return new PlayTaczReloadAnimationPacket();
    }

    public static final class ClientHandler {
        private ClientHandler() {
        }

        public static void handle(PlayTaczReloadAnimationPacket message,
                                  Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // The animation is deferred through enqueueWork so TaczReloadAnimationClient.play runs
            // on the client's main thread, not the network thread.
            context.enqueueWork(TaczReloadAnimationClient::play);
            context.setPacketHandled(true);
        }
    }
}
