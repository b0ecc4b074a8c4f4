package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the grid smithing table menu.
 * @param pos Smithing table block position.
 */
public record OpenSmithingStationPacket(BlockPos pos) {

    /**
     * Writes a smithing station packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenSmithingStationPacket packet, FriendlyByteBuf buffer) {
        // The position is the whole payload, matched by the position read in decode.
        buffer.m_130064_(packet.pos);
    }

    /**
     * Reads a smithing station packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenSmithingStationPacket decode(FriendlyByteBuf buffer) {
        return new OpenSmithingStationPacket(buffer.m_130135_());
    }

    /**
     * Opens the client screen for a real Minecraft smithing table block.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenSmithingStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Queued onto the client main thread because it changes the active screen.
        context.enqueueWork(() -> Minecraft.m_91087_().m_91152_(GridInventoryScreen.createSmithingStation(packet.pos)));
        context.setPacketHandled(true);
    }
}
