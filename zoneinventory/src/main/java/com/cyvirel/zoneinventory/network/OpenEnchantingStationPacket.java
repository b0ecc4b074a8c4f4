package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the grid enchanting table menu.
 * @param pos Enchanting table block position.
 */
public record OpenEnchantingStationPacket(BlockPos pos) {

    /**
     * Writes the enchanting table block position.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenEnchantingStationPacket packet, FriendlyByteBuf buffer) {
        // The position is the whole payload and pairs with the position read in decode.
        buffer.m_130064_(packet.pos);
    }

    /**
     * Reads the enchanting table block position.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenEnchantingStationPacket decode(FriendlyByteBuf buffer) {
        return new OpenEnchantingStationPacket(buffer.m_130135_());
    }

    /**
     * Opens the client enchanting table screen.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenEnchantingStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // This uses the BlockPos constructor, not a static factory like the other station packets.
        context.enqueueWork(() -> Minecraft.m_91087_().m_91152_(new GridInventoryScreen(packet.pos)));
        context.setPacketHandled(true);
    }
}
