package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the grid anvil menu.
 * @param pos Anvil block position.
 */
public record OpenAnvilStationPacket(BlockPos pos) {

    /**
     * Writes an anvil station packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenAnvilStationPacket packet, FriendlyByteBuf buffer) {
        // The block position is the only payload, and decode reads it back with the matching
        // position reader.
        buffer.m_130064_(packet.pos);
    }

    /**
     * Reads an anvil station packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenAnvilStationPacket decode(FriendlyByteBuf buffer) {
        return new OpenAnvilStationPacket(buffer.m_130135_());
    }

    /**
     * Opens the client screen for a real Minecraft anvil block.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenAnvilStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Screen changes touch client state, so they are queued onto the client main thread and
        // not run on the network thread.
        context.enqueueWork(() -> Minecraft.m_91087_().m_91152_(GridInventoryScreen.createAnvilStation(packet.pos)));
        // Marked handled straight away; the queued screen open still runs afterwards.
        context.setPacketHandled(true);
    }
}
