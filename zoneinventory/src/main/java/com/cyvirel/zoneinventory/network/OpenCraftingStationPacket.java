package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the player grid inventory.
 * @param craftingTable True for the crafting table view.
 */
public record OpenCraftingStationPacket(boolean craftingTable) {

    /**
     * Writes a crafting station packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenCraftingStationPacket packet, FriendlyByteBuf buffer) {
        // A single boolean picks the view; decode must read exactly one boolean back.
        buffer.writeBoolean(packet.craftingTable);
    }

    /**
     * Reads a crafting station packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenCraftingStationPacket decode(FriendlyByteBuf buffer) {
        return new OpenCraftingStationPacket(buffer.readBoolean());
    }

    /**
     * Opens the client inventory screen for the selected crafting view.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenCraftingStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The flag goes straight to the screen constructor, which builds the player grid inventory
        // view.
        context.enqueueWork(() -> Minecraft.m_91087_().m_91152_(new GridInventoryScreen(packet.craftingTable)));
        context.setPacketHandled(true);
    }
}
