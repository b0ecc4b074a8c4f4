/*
 * Moves as much as fits from a block container, or from a corpse, into the player's backpack in
 * one request. handle tries CorpseIntegration first, then resolveContainer picks the container to
 * read, and the loop offers each slot that passes the skip check to the backpack. If anything
 * moved, the container is marked, the backpack is compacted, the inventory is synced and the
 * container screen is resent with a fresh snapshot.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.integration.corpse.CorpseIntegration;
import com.cyvirel.zoneinventory.integration.lso.LsoStationIntegration;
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

public record TakeAllExternalContainerPacket(BlockPos containerPos) {
    public static void encode(TakeAllExternalContainerPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.containerPos);
    }

    public static TakeAllExternalContainerPacket decode(FriendlyByteBuf buffer) {
        return new TakeAllExternalContainerPacket(buffer.m_130135_());
    }

    public static void handle(TakeAllExternalContainerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // A corpse shown as a grid has no block container; its own bridge takes everything.
            if (CorpseIntegration.tryTakeAll(player, packet.containerPos)) {
                return;
            }

            Container container = resolveContainer(player, packet.containerPos);
            if (container == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                boolean changed = false;

                for (int slotIndex = 0; slotIndex < container.m_6643_(); slotIndex++) {
                    ItemStack stack = container.m_8020_(slotIndex);
                    if (stack.m_41619_()) {
                        continue;
                    }

                    // The container's own stack is offered with its full count; addStack reports
                    // how many it took. A result of 0 or less skips the slot, so a full backpack
                    // changes nothing.
                    int added = data.getBackpack().addStack(stack, stack.m_41613_(), 1, 1);
                    if (added <= 0) {
                        continue;
                    }

                    // The accepted amount is applied to the container's stack with m_41774_.
                    // Example: if 3 of 10 are taken, the slot is updated and stays in place unless
                    // the stack now fails the m_41619_ check, in which case it is set to
                    // ItemStack.f_41583_.
                    stack.m_41774_(added);
                    if (stack.m_41619_()) {
                        container.m_6836_(slotIndex, ItemStack.f_41583_);
                    }
                    changed = true;
                }

                // If no slot changed, the handler returns before any marking, sync or screen
                // refresh, so a full backpack sends nothing back.
                if (!changed) {
                    return;
                }

                container.m_6596_();
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
                // The reopen packet is built from the container after the transfer, together with
                // its size, type and display name, so the client receives the contents that
                // remain.
                ModNetwork.sendToPlayer(new OpenExternalContainerPacket(
                    PlayerInventoryEvents.createContainerSnapshot(container).serializeNBT(),
                    LsoStationIntegration.containerTypeAt(player, packet.containerPos),
                    packet.containerPos,
                    container.m_6643_(),
                    PlayerInventoryEvents.getExternalContainerDisplayName(player, packet.containerPos, container)
                ), player);
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * Returns null, which ends the request, in four cases: the position fails the level check, the
     * block entity is a furnace, it is not a Container, or the container's m_6542_ check fails for
     * this player. Otherwise PlayerInventoryEvents.getWholeContainer decides which container is
     * read.
     */
    private static Container resolveContainer(ServerPlayer player, BlockPos pos) {
        if (!player.m_9236_().m_46749_(pos)) {
            return null;
        }

        BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
        // Furnaces are handled by their own station, not as a plain container
        if (blockEntity instanceof AbstractFurnaceBlockEntity || !(blockEntity instanceof Container container)) {
            return null;
        }

        if (!container.m_6542_(player)) {
            return null;
        }

        return PlayerInventoryEvents.getWholeContainer(player, pos, container);
    }
}
