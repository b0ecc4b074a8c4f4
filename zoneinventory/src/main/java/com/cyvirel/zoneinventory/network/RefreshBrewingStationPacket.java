/*
 * Server handler that reopens a brewing stand's station view for the sending player at a block
 * position sent by the client. encode writes the position and decode reads it back the same way.
 * handle requires m_46749_ to accept the position and the block entity there to be a
 * BrewingStandBlockEntity. That block entity must also be a Container whose m_6542_ accepts the
 * player, and only then is BrewingStationHelper.open called.
 */
package com.cyvirel.zoneinventory.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record RefreshBrewingStationPacket(BlockPos pos) {
    public static void encode(RefreshBrewingStationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
    }

    public static RefreshBrewingStationPacket decode(FriendlyByteBuf buffer) {
        return new RefreshBrewingStationPacket(buffer.m_130135_());
    }

    public static void handle(RefreshBrewingStationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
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
            // Any failed check drops the request silently, so a stale or wrong position sent by
            // the client changes nothing.
            if (!(blockEntity instanceof BrewingStandBlockEntity brewingStand)
                    || !(blockEntity instanceof Container container)
                    || !container.m_6542_(player)) {
                return;
            }

            BrewingStationHelper.open(player, packet.pos, brewingStand);
        });
        context.setPacketHandled(true);
    }
}
