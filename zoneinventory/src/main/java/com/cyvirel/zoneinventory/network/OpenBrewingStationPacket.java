package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens and updates the grid brewing menu.
 * @param pos Brewing stand block position.
 * @param bottle0 First bottle slot.
 * @param bottle1 Second bottle slot.
 * @param bottle2 Third bottle slot.
 * @param ingredient Ingredient slot.
 * @param fuel Fuel slot.
 */
public record OpenBrewingStationPacket(
        BlockPos pos,
        ItemStack bottle0,
        ItemStack bottle1,
        ItemStack bottle2,
        ItemStack ingredient,
        ItemStack fuel,
        int brewTime,
        int fuelUses
) {

    /**
     * Writes a brewing station packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenBrewingStationPacket packet, FriendlyByteBuf buffer) {
        // Order is position, five stacks, then two varints; decode must mirror this exact order.
        buffer.m_130064_(packet.pos);
        buffer.m_130055_(packet.bottle0);
        buffer.m_130055_(packet.bottle1);
        buffer.m_130055_(packet.bottle2);
        buffer.m_130055_(packet.ingredient);
        buffer.m_130055_(packet.fuel);
        // brewTime and fuelUses are varints matched by varint reads in decode.
        buffer.m_130130_(packet.brewTime);
        buffer.m_130130_(packet.fuelUses);
    }

    /**
     * Reads a brewing station packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenBrewingStationPacket decode(FriendlyByteBuf buffer) {
        return new OpenBrewingStationPacket(
                buffer.m_130135_(),
                buffer.m_130267_(),
                buffer.m_130267_(),
                buffer.m_130267_(),
                buffer.m_130267_(),
                buffer.m_130267_(),
                buffer.m_130242_(),
                buffer.m_130242_()
        );
    }

    /**
     * Opens the client screen for a real Minecraft brewing stand block.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenBrewingStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // The current client screen is checked so repeated updates refresh the open grid
            // screen in place.
            Screen currentScreen = minecraft.f_91080_;
            // Any open GridInventoryScreen is updated, whatever the view it currently shows.
            if (currentScreen instanceof GridInventoryScreen screen) {
                screen.updateBrewingStation(
                        packet.pos,
                        packet.bottle0,
                        packet.bottle1,
                        packet.bottle2,
                        packet.ingredient,
                        packet.fuel,
                        packet.brewTime,
                        packet.fuelUses
                );
                // Returning here keeps the open screen and its state instead of rebuilding it.
                return;
            }

            // With no grid screen open, a new brewing view is created from the packet contents.
            minecraft.m_91152_(GridInventoryScreen.createBrewingStation(
                    packet.pos,
                    packet.bottle0,
                    packet.bottle1,
                    packet.bottle2,
                    packet.ingredient,
                    packet.fuel,
                    packet.brewTime,
                    packet.fuelUses
            ));
        });
        context.setPacketHandled(true);
    }
}
