package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the grid cartography menu.
 * @param pos Cartography table block position.
 */
public record OpenCartographyStationPacket(BlockPos pos) {

    /**
     * Writes a cartography station packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenCartographyStationPacket packet, FriendlyByteBuf buffer) {
        // The only payload is the block position, read back by the matching position reader in
        // decode.
        buffer.m_130064_(packet.pos);
    }

    /**
     * Reads a cartography station packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenCartographyStationPacket decode(FriendlyByteBuf buffer) {
        return new OpenCartographyStationPacket(buffer.m_130135_());
    }

    /**
     * Opens the client screen for a real Minecraft cartography table block.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenCartographyStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Opening is queued onto the client main thread, since screen changes must not run on the
        // network thread.
        context.enqueueWork(() -> Minecraft.m_91087_().m_91152_(GridInventoryScreen.createCartographyStation(packet.pos)));
        context.setPacketHandled(true);
    }
}
