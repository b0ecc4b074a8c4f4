/*
 * Carries the whole player inventory as one CompoundTag from server to client and applies it
 * through PlayerInventory.applyServerData on the client thread.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.PlayerInventory;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncPlayerInventoryPacket(CompoundTag inventoryTag) {
    public static void encode(SyncPlayerInventoryPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130079_(packet.inventoryTag);
    }

    public static SyncPlayerInventoryPacket decode(FriendlyByteBuf buffer) {
        CompoundTag tag = buffer.m_130260_();
        // As in the map packet, a null tag is replaced with an empty one, so applyServerData gets
        // a tag on every decoded packet.
        return new SyncPlayerInventoryPacket(tag == null ? new CompoundTag() : tag);
    }

    public static void handle(SyncPlayerInventoryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> PlayerInventory.applyServerData(packet.inventoryTag));
        context.setPacketHandled(true);
    }
}
