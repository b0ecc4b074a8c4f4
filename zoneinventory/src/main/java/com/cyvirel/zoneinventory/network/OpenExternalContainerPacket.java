package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.GridInventory;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the custom grid screen for supported Minecraft containers.
 *
 * @param inventoryTag Serialized external inventory mirror.
 * @param containerType Type of the opened external container.
 * @param containerPos Container block position.
 * @param slotCount Number of slots exposed by the external menu.
 * @param containerTitle Container title for the mirror screen.
 * @param stationStatus Whether the fuel and power fields below describe a heating/cooling station.
 * @param fuelTime Remaining fuel ticks of the station.
 * @param fuelDuration Total ticks of the fuel item being burnt.
 * @param lit Whether the station is burning fuel.
 * @param powered Whether the station block receives redstone power.
 */
public record OpenExternalContainerPacket(CompoundTag inventoryTag,
                                          ExternalContainerType containerType,
                                          BlockPos containerPos,
                                          int slotCount,
                                          Component containerTitle,
                                          boolean stationStatus,
                                          int fuelTime,
                                          int fuelDuration,
                                          boolean lit,
                                          boolean powered) {

    /**
     * Plain containers carry no station status.
     */
    public OpenExternalContainerPacket(CompoundTag inventoryTag, ExternalContainerType containerType, BlockPos containerPos,
                                       int slotCount, Component containerTitle) {
        this(inventoryTag, containerType, containerPos, slotCount, containerTitle, false, 0, 0, false, false);
    }

    /**
     * Writes an external container packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenExternalContainerPacket packet, FriendlyByteBuf buffer) {
        // The order is tag, enum, position, varint slot count, title, then the station status;
        // decode must read them in exactly this order.
        buffer.m_130079_(packet.inventoryTag);
        buffer.m_130068_(packet.containerType);
        buffer.m_130064_(packet.containerPos);
        buffer.m_130130_(packet.slotCount);
        buffer.m_130083_(packet.containerTitle);
        buffer.writeBoolean(packet.stationStatus);
        buffer.m_130130_(packet.fuelTime);
        buffer.m_130130_(packet.fuelDuration);
        buffer.writeBoolean(packet.lit);
        buffer.writeBoolean(packet.powered);
    }

    /**
     * Reads an external container packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenExternalContainerPacket decode(FriendlyByteBuf buffer) {
        // A null tag from the buffer becomes an empty compound, so the screen always gets a
        // non-null tag.
        CompoundTag tag = buffer.m_130260_();
        return new OpenExternalContainerPacket(
                tag == null ? new CompoundTag() : tag,
                buffer.m_130066_(ExternalContainerType.class),
                buffer.m_130135_(),
                buffer.m_130242_(),
                buffer.m_130238_(),
                buffer.readBoolean(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readBoolean(),
                buffer.readBoolean()
        );
    }

    /**
     * Opens the client mirror screen for the given container type.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenExternalContainerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Screen currentScreen = Minecraft.m_91087_().f_91080_;
            // The open screen is refreshed only when it already mirrors a container at this same
            // position; any other screen is replaced.
            if (currentScreen instanceof GridInventoryScreen screen && screen.isExternalContainerFor(packet.containerPos)) {
                // Updating in place keeps the current screen instead of opening a new one on every
                // sync.
                screen.updateExternalInventory(packet.inventoryTag, packet.slotCount, packet.containerTitle);
                return;
            }

            // A fresh mirror inventory is sized 14 by 1000 before the synced contents are loaded
            // into it.
            GridInventory externalInventory = new GridInventory(14, 1000);
            // The synced tag fills the new mirror before the screen is built around it.
            externalInventory.deserializeNBT(packet.inventoryTag);
            Minecraft.m_91087_().m_91152_(new GridInventoryScreen(
                    externalInventory,
                    packet.containerType,
                    packet.containerPos,
                    packet.slotCount,
                    packet.containerTitle
            ));
        });
        context.setPacketHandled(true);
    }
}
