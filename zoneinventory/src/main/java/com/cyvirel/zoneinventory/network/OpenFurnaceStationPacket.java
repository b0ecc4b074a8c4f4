package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.inventory.FurnaceStationType;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the grid furnace/blast/smoker menu.
 * @param pos Furnace-family block position.
 * @param stationType Furnace station type.
 * @param input Input slot item stack.
 * @param fuel Fuel slot item stack.
 * @param result Result slot item stack.
 * @param litTime Remaining lit time.
 * @param litDuration Current lit duration.
 * @param cookingProgress Current cooking progress.
 * @param cookingTotalTime Cooking time required for the current input.
 */
public record OpenFurnaceStationPacket(
        BlockPos pos,
        FurnaceStationType stationType,
        ItemStack input,
        ItemStack fuel,
        ItemStack result,
        int litTime,
        int litDuration,
        int cookingProgress,
        int cookingTotalTime
) {

    /**
     * Writes a furnace station packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenFurnaceStationPacket packet, FriendlyByteBuf buffer) {
        // Fields go out in record order; decode must read position, enum, three stacks, then four
        // varints in the same order.
        buffer.m_130064_(packet.pos);
        // The station type is written as an enum and read back with the same enum class.
        buffer.m_130068_(packet.stationType);
        buffer.m_130055_(packet.input);
        buffer.m_130055_(packet.fuel);
        buffer.m_130055_(packet.result);
        // The four timing values are varints and pair with the varint reads in decode.
        buffer.m_130130_(packet.litTime);
        buffer.m_130130_(packet.litDuration);
        buffer.m_130130_(packet.cookingProgress);
        buffer.m_130130_(packet.cookingTotalTime);
    }

    /**
     * Reads a furnace station packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenFurnaceStationPacket decode(FriendlyByteBuf buffer) {
        return new OpenFurnaceStationPacket(
                buffer.m_130135_(),
                buffer.m_130066_(FurnaceStationType.class),
                buffer.m_130267_(),
                buffer.m_130267_(),
                buffer.m_130267_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_()
        );
    }

    /**
     * Opens the client screen for a real Minecraft furnace-family block.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenFurnaceStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Minecraft minecraft = Minecraft.m_91087_();
            // If a grid screen is already showing, its furnace state is refreshed without
            // reopening.
            Screen currentScreen = minecraft.f_91080_;
            // Any open GridInventoryScreen is taken, with no check that it shows this furnace
            // position.
            if (currentScreen instanceof GridInventoryScreen screen) {
                screen.updateFurnaceStation(
                        packet.pos,
                        packet.stationType,
                        packet.input,
                        packet.fuel,
                        packet.result,
                        packet.litTime,
                        packet.litDuration,
                        packet.cookingProgress,
                        packet.cookingTotalTime
                );
                // Returning keeps the existing screen so repeated progress updates do not rebuild
                // it.
                return;
            }

            // With no grid screen open, a new furnace view is built from the packet contents.
            minecraft.m_91152_(new GridInventoryScreen(
                    packet.pos,
                    packet.stationType,
                    packet.input,
                    packet.fuel,
                    packet.result,
                    packet.litTime,
                    packet.litDuration,
                    packet.cookingProgress,
                    packet.cookingTotalTime
            ));
        });
        context.setPacketHandled(true);
    }
}
