/*
 * Delivers one map's data tag, keyed by its map id, to the client, where
 * GridInventoryScreen.receiveSyncedMapData takes it.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record SyncMapDataPacket(int mapId, CompoundTag mapDataTag) {
    public static void encode(SyncMapDataPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.mapId);
        buffer.m_130079_(packet.mapDataTag);
    }

    public static SyncMapDataPacket decode(FriendlyByteBuf buffer) {
        int mapId = buffer.m_130242_();
        CompoundTag tag = buffer.m_130260_();
        // A null tag read from the buffer becomes an empty CompoundTag, so handle and the screen
        // are never given null.
        return new SyncMapDataPacket(mapId, tag == null ? new CompoundTag() : tag);
    }

    public static void handle(SyncMapDataPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // When this client field is null, the packet is dropped and no map data is passed on.
            if (Minecraft.m_91087_().f_91073_ == null) {
                return;
            }
            GridInventoryScreen.receiveSyncedMapData(packet.mapId, packet.mapDataTag);
        });
        context.setPacketHandled(true);
    }
}
