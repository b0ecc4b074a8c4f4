/*
 * Carries one ItemStack to the receiving side and, on its main thread, starts a quick use in
 * ZoneHotbarState with that stack.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.ZoneHotbarState;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record StartQuickUseClientPacket(ItemStack stack) {
    public static void encode(StartQuickUseClientPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130055_(packet.stack);
    }

    public static StartQuickUseClientPacket decode(FriendlyByteBuf buffer) {
        return new StartQuickUseClientPacket(buffer.m_130267_());
    }

    public static void handle(StartQuickUseClientPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // No sender is read; the stack is passed to ZoneHotbarState unchanged.
        context.enqueueWork(() -> ZoneHotbarState.startServerConfirmedQuickUse(packet.stack));
        context.setPacketHandled(true);
    }
}
