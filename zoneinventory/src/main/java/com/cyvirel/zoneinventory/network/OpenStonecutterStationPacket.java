package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the grid stonecutter menu.
 */
public record OpenStonecutterStationPacket() {

    /**
     * Writes no stonecutter payload.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenStonecutterStationPacket packet, FriendlyByteBuf buffer) {
    }

    /**
     * Reads a stonecutter open packet.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenStonecutterStationPacket decode(FriendlyByteBuf buffer) {
        // There is no payload, so decode reads nothing and returns a new empty packet.
        return new OpenStonecutterStationPacket();
    }

    /**
     * Opens the client stonecutter panel.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenStonecutterStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The panel opens without a block position, since the packet carries none.
        context.enqueueWork(() -> Minecraft.m_91087_().m_91152_(GridInventoryScreen.createStonecutterStation()));
        context.setPacketHandled(true);
    }
}
