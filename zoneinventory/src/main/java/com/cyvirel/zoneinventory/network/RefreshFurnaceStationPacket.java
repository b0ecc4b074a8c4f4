/*
 * Server handler that reopens a furnace station view for the sending player at a client-sent block
 * position. The position is written with m_130064_ and read back with m_130135_. handle accepts
 * any AbstractFurnaceBlockEntity at a position m_46749_ accepts, as long as it is a Container
 * whose m_6542_ accepts the player. It then hands it to PlayerInventoryEvents.openFurnaceStation.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record RefreshFurnaceStationPacket(BlockPos pos) {
    public static void encode(RefreshFurnaceStationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
    }

    public static RefreshFurnaceStationPacket decode(FriendlyByteBuf buffer) {
        return new RefreshFurnaceStationPacket(buffer.m_130135_());
    }

    public static void handle(RefreshFurnaceStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            if (!player.m_9236_().m_46749_(packet.pos)) {
                return;
            }
            BlockEntity blockEntity = player.m_9236_().m_7702_(packet.pos);
            // Each failed check returns without a reply, so a wrong position or a block entity of
            // another type leaves everything unchanged.
            if (!(blockEntity instanceof AbstractFurnaceBlockEntity furnace)
                    || !(blockEntity instanceof Container container)
                    || !container.m_6542_(player)) {
                return;
            }

            PlayerInventoryEvents.openFurnaceStation(player, packet.pos, furnace);
        });
        context.setPacketHandled(true);
    }
}
