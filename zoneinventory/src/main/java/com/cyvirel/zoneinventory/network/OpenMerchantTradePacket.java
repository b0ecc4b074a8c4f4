package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client packet that opens the grid panel used to trade with a synced villager.
 * @param merchantEntityId Client entity id of the villager.
 * @param merchantLevel Villager level reported by the server.
 * @param professionName Villager profession label.
 * @param offers Snapshot of currently available trade offers.
 */
public record OpenMerchantTradePacket(
        int merchantEntityId,
        int merchantLevel,
        Component professionName,
        MerchantOffers offers
) {

    /**
     * Writes the merchant trade packet to the network buffer.
     * @param packet Packet instance to encode.
     * @param buffer Network buffer.
     */
    public static void encode(OpenMerchantTradePacket packet, FriendlyByteBuf buffer) {
        // Entity id and level are varints; decode reads them in the same order before the name and
        // offers.
        buffer.m_130130_(packet.merchantEntityId);
        buffer.m_130130_(packet.merchantLevel);
        buffer.m_130083_(packet.professionName);
        // The offers serialize themselves last, and decode calls the matching MerchantOffers
        // reader at the end.
        packet.offers.m_45393_(buffer);
    }

    /**
     * Reads the merchant trade packet from the network buffer.
     * @param buffer Network buffer.
     * @return Decoded packet.
     */
    public static OpenMerchantTradePacket decode(FriendlyByteBuf buffer) {
        return new OpenMerchantTradePacket(
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130238_(),
                MerchantOffers.m_45395_(buffer)
        );
    }

    /**
     * Opens the client merchant panel.
     * @param packet Received packet.
     * @param contextSupplier Forge network context.
     */
    public static void handle(OpenMerchantTradePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The entity id refers to the client-side entity; the panel opens from this snapshot and
        // always replaces the current screen.
        context.enqueueWork(() -> Minecraft.m_91087_().m_91152_(GridInventoryScreen.createMerchantTradePanel(
                packet.merchantEntityId,
                packet.merchantLevel,
                packet.professionName,
                packet.offers
        )));
        context.setPacketHandled(true);
    }
}
