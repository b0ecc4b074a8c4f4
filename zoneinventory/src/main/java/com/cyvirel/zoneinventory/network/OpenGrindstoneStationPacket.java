package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the grid grindstone menu.
 * @param pos Grindstone block position.
 */
public record OpenGrindstoneStationPacket(BlockPos pos) {

    /**
     * Writes a grindstone station packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenGrindstoneStationPacket packet, FriendlyByteBuf buffer) {
        // The block position is the only payload and is read back by the matching position reader.
        buffer.m_130064_(packet.pos);
    }

    /**
     * Reads a grindstone station packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenGrindstoneStationPacket decode(FriendlyByteBuf buffer) {
        return new OpenGrindstoneStationPacket(buffer.m_130135_());
    }

    /**
     * Opens the client screen for a real Minecraft grindstone block.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenGrindstoneStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The open is queued onto the client main thread and always replaces the current screen.
        context.enqueueWork(() -> Minecraft.m_91087_().m_91152_(GridInventoryScreen.createGrindstoneStation(packet.pos)));
        context.setPacketHandled(true);
    }
}
