/*
 * Tells the client to open a sewing station screen for a block position, which is the packet's
 * only field, written by encode and read back by decode.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record OpenLsoSewingStationPacket(BlockPos stationPos) {
    public static void encode(OpenLsoSewingStationPacket message, FriendlyByteBuf buffer) {
        buffer.m_130064_(message.stationPos);
    }

    public static OpenLsoSewingStationPacket decode(FriendlyByteBuf buffer) {
        return new OpenLsoSewingStationPacket(buffer.m_130135_());
    }

    public static final class ClientHandler {
        private ClientHandler() {
        }

        public static void handle(OpenLsoSewingStationPacket message,
                                  Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // The screen is built inside the queued task so GridInventoryScreen and the m_91152_
            // call run on the client's main thread; whatever m_91152_ held before is replaced
            // without checking it.
            context.enqueueWork(() -> {
                Minecraft minecraft = Minecraft.m_91087_();
                minecraft.m_91152_(GridInventoryScreen.createLsoSewingStation(message.stationPos));
            });
            // The packet is marked handled at once, before the queued task has run.
            context.setPacketHandled(true);
        }
    }
}
