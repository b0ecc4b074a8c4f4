/*
 * Client-to-server request that adds copies of an item to the sender's grid backpack, applied on
 * the server thread and only for players whose f_35937_ ability flag is set. The stack is copied,
 * the requested quantity is clamped, and after any successful add the backpack is compacted and
 * resynced to the client.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record AddCreativeItemPacket(ItemStack stack, int quantity) {
    public static void encode(AddCreativeItemPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130055_(packet.stack);
        buffer.m_130130_(packet.quantity);
    }

    public static AddCreativeItemPacket decode(FriendlyByteBuf buffer) {
        return new AddCreativeItemPacket(buffer.m_130267_(), buffer.m_130242_());
    }

    public static void handle(AddCreativeItemPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !player.m_150110_().f_35937_) {
                return;
            }

            // Working on a copy keeps the decoded packet stack itself out of the inventory.
            ItemStack template = packet.stack.m_41777_();
            if (template.m_41619_()) {
                return;
            }

            // Clamps the quantity into 1..m_41741_() of the template; e.g. a request of 0 becomes
            // 1, and a request of 500 against a limit of 64 becomes 64.
            int quantity = Math.max(1, Math.min(packet.quantity, template.m_41741_()));
            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                int added = data.getBackpack().addStack(template, quantity, 1, 1);
                // Compaction and sync run only when at least one item was actually added.
                if (added > 0) {
                    data.compactBackpackStacks();
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        context.setPacketHandled(true);
    }
}
