/*
 * Asks the server to toggle the PDA animation for what the sender holds. The packet carries no
 * data, so encode writes nothing and decode only builds an instance. The handler checks the main
 * hand and then the off hand, calling PdaItem.toggleAnimation for each stack whose m_41720_ is a
 * PdaItem, so a player holding one in each hand toggles both.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.item.PdaItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record TriggerPdaAnimationPacket() {
    public static void encode(TriggerPdaAnimationPacket packet, FriendlyByteBuf buffer) {
    }

    public static TriggerPdaAnimationPacket decode(FriendlyByteBuf buffer) {
        return new TriggerPdaAnimationPacket();
    }

    public static void handle(TriggerPdaAnimationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }
            triggerForHand(player, InteractionHand.MAIN_HAND);
            triggerForHand(player, InteractionHand.OFF_HAND);
        });
        context.setPacketHandled(true);
    }

    private static void triggerForHand(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41720_() instanceof PdaItem pdaItem) {
            pdaItem.toggleAnimation(player, stack);
        }
    }
}
