/*
 * Takes a furnace's output into the player's backpack. handle checks that the position passes the
 * level check and holds a furnace that is a Container passing m_6542_ for the player. It reads
 * slot 2 and lets the backpack accept what it can. When something moved, it marks the furnace,
 * compacts the backpack, syncs, and reopens the furnace station so the client sees the new state.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record TakeFurnaceResultPacket(BlockPos pos) {
    public static void encode(TakeFurnaceResultPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
    }

    public static TakeFurnaceResultPacket decode(FriendlyByteBuf buffer) {
        return new TakeFurnaceResultPacket(buffer.m_130135_());
    }

    public static void handle(TakeFurnaceResultPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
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
            if (!(blockEntity instanceof AbstractFurnaceBlockEntity furnace) || !(blockEntity instanceof Container container) || !container.m_6542_(player)) {
                return;
            }

            // Slot 2 is the furnace output slot
            ItemStack result = container.m_8020_(2);
            if (result.m_41619_()) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // addStack gets a copy rather than the furnace's own stack. The furnace stack is
                // then adjusted by the accepted amount with m_41774_, and the slot is set to
                // ItemStack.f_41583_ once the stack fails the m_41619_ check.
                ItemStack copy = result.m_41777_();
                int added = data.getBackpack().addStack(copy, copy.m_41613_(), 1, 1);
                // A result of zero or less means nothing fit, and the furnace and the client are
                // left untouched.
                if (added <= 0) {
                    return;
                }

                result.m_41774_(added);
                if (result.m_41619_()) {
                    container.m_6836_(2, ItemStack.f_41583_);
                }
                container.m_6596_();
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
                PlayerInventoryEvents.openFurnaceStation(player, packet.pos, furnace);
            });
        });
        context.setPacketHandled(true);
    }
}
