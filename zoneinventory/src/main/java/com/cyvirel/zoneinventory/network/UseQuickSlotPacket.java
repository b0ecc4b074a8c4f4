/*
 * Uses the item bound to a quick slot on the server. The handler looks up the slot's item UUID and
 * checks that the backpack entry still exists with a positive quantity and passes
 * QuickSlotRules.isAllowedQuickItem. When either check fails it clears the slot and syncs.
 * Otherwise it builds a one-count stack through createVanillaStack(1), wraps it with
 * ZoneHeldItemBridge.createQuickUseProxy and places it in the main hand. It then tells the client
 * through StartQuickUseClientPacket, runs m_41682_ and hands the stack to QuickUseTracker.start.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import com.cyvirel.zoneinventory.player.QuickUseTracker;
import com.cyvirel.zoneinventory.player.ZoneHeldItemBridge;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record UseQuickSlotPacket(int slotIndex) {
    public static void encode(UseQuickSlotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.slotIndex);
    }

    public static UseQuickSlotPacket decode(FriendlyByteBuf buffer) {
        return new UseQuickSlotPacket(buffer.m_130242_());
    }

    public static void handle(UseQuickSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            // Requests that arrive while m_6117_ is true are ignored before any quick-slot lookup.
            if (player.m_6117_()) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                Optional<UUID> optionalItemId = data.getQuickSlotItemId(packet.slotIndex);
                if (optionalItemId.isEmpty()) {
                    return;
                }

                UUID itemId = optionalItemId.get();
                Optional<GridItemEntry> optionalEntry = data.getBackpack().findItem(itemId);
                // A stale binding, where the entry is gone or its quantity is zero, is cleared and
                // synced rather than left in place, so the client's slot state matches the server.
                if (optionalEntry.isEmpty() || optionalEntry.get().getQuantity() <= 0) {
                    data.clearQuickSlot(packet.slotIndex);
                    PlayerInventoryEvents.syncToClient(player);
                    return;
                }

                // An item that no longer passes QuickSlotRules loses its binding the same way.
                if (!QuickSlotRules.isAllowedQuickItem(optionalEntry.get().getStack())) {
                    data.clearQuickSlot(packet.slotIndex);
                    PlayerInventoryEvents.syncToClient(player);
                    return;
                }

                ItemStack useStack = optionalEntry.get().createVanillaStack(1);
                useStack = ZoneHeldItemBridge.createQuickUseProxy(useStack, itemId);
                // The proxy must be in MAIN_HAND before m_41682_ runs, because that call is given
                // MAIN_HAND; whatever the call returns then replaces it there.
                player.m_150109_().f_35977_ = 8;
                player.m_21008_(InteractionHand.MAIN_HAND, useStack);
                player.f_36095_.m_38946_();
                // The client receives the m_41777_ result of the proxy, taken before m_41682_
                // runs.
                ModNetwork.sendToPlayer(new StartQuickUseClientPacket(useStack.m_41777_()), player);

                InteractionResultHolder<ItemStack> result = useStack.m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
                player.m_21008_(InteractionHand.MAIN_HAND, result.m_19095_());
                player.m_6672_(InteractionHand.MAIN_HAND);
                // The tracker is given the backpack UUID together with the proxy stack, which
                // links the use back to the backpack entry.
                QuickUseTracker.start(player, itemId, useStack);
                player.f_36095_.m_38946_();
            });
        });
        context.setPacketHandled(true);
    }
}
