package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the grid beacon menu.
 * @param pos Beacon block position.
 * @param levels Synced beacon levels.
 * @param primaryEffectId Synced primary effect id.
 * @param secondaryEffectId Synced secondary effect id.
 */
public record OpenBeaconStationPacket(BlockPos pos, int levels, int primaryEffectId, int secondaryEffectId) {

    /**
     * Writes a beacon station packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenBeaconStationPacket packet, FriendlyByteBuf buffer) {
        // Write order here is position, levels, primary, secondary; decode must read the same four
        // fields in the same order.
        buffer.m_130064_(packet.pos);
        // The three ints are varints and pair with the varint reads in decode.
        buffer.m_130130_(packet.levels);
        buffer.m_130130_(packet.primaryEffectId);
        buffer.m_130130_(packet.secondaryEffectId);
    }

    /**
     * Reads a beacon station packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenBeaconStationPacket decode(FriendlyByteBuf buffer) {
        return new OpenBeaconStationPacket(
                buffer.m_130135_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_()
        );
    }

    /**
     * Opens the client screen for a real Minecraft beacon block.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenBeaconStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // This always replaces the current screen with a new beacon view built from the synced
        // values.
        context.enqueueWork(() -> Minecraft.m_91087_().m_91152_(GridInventoryScreen.createBeaconStation(
                packet.pos,
                packet.levels,
                packet.primaryEffectId,
                packet.secondaryEffectId
        )));
        context.setPacketHandled(true);
    }
}
