package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the grid loom menu.
 * @param pos Loom block position.
 */
public record OpenLoomStationPacket(BlockPos pos) {

    /**
     * Writes a loom station packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenLoomStationPacket packet, FriendlyByteBuf buffer) {
        // The only payload is the block position, which decode reads back the same way.
        buffer.m_130064_(packet.pos);
    }

    /**
     * Reads a loom station packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenLoomStationPacket decode(FriendlyByteBuf buffer) {
        return new OpenLoomStationPacket(buffer.m_130135_());
    }

    /**
     * Opens the client screen for a real Minecraft loom block.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenLoomStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Screen changes are queued so they run on the client main thread.
        context.enqueueWork(() -> Minecraft.m_91087_().m_91152_(GridInventoryScreen.createLoomStation(packet.pos)));
        context.setPacketHandled(true);
    }
}
