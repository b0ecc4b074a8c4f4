/*
 * Server handler that answers a client request for map data held in the backpack. The request
 * names a backpack item id and a map id. The entry is found by that id, or else as the first
 * backpack stack of Items.f_42573_ whose map id matches. The found stack is checked again for that
 * item and map id, and its saved data is looked up with MapItem.m_151128_. That data is written
 * into a fresh CompoundTag and sent back to the same player as a SyncMapDataPacket.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.network.NetworkEvent;

public record RequestMapDataPacket(UUID itemId, int mapId) {
    public static void encode(RequestMapDataPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.itemId);
        buffer.m_130130_(packet.mapId);
    }

    public static RequestMapDataPacket decode(FriendlyByteBuf buffer) {
        UUID itemId = buffer.m_130259_();
        int mapId = buffer.m_130242_();
        return new RequestMapDataPacket(itemId, mapId);
    }

    public static void handle(RequestMapDataPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // The id lookup comes first; the scan by map id runs only when no backpack entry
                // has that id.
                Optional<GridItemEntry> optionalEntry = data.getBackpack().findItem(packet.itemId)
                        .or(() -> data.getBackpack().getItems().stream()
                                .filter(entry -> {
                                    ItemStack entryStack = entry.getStack();
                                    Integer entryMapId = MapItem.m_151131_(entryStack);
                                    return entryStack.m_150930_(Items.f_42573_) && entryMapId != null && entryMapId == packet.mapId;
                                })
                                .findFirst());

                if (optionalEntry.isEmpty()) {
                    return;
                }

                ItemStack stack = optionalEntry.get().getStack();
                // These checks cover both lookups, so an entry found by id must also hold
                // Items.f_42573_ with the requested map id, or no reply is sent.
                if (!stack.m_150930_(Items.f_42573_)) {
                    return;
                }

                Integer mapId = MapItem.m_151131_(stack);
                if (mapId == null || mapId != packet.mapId) {
                    return;
                }

                MapItemSavedData mapData = MapItem.m_151128_(mapId, player.m_9236_());
                // No reply is sent when m_151128_ returns null for this map id in the player's
                // level.
                if (mapData == null) {
                    return;
                }

                CompoundTag tag = mapData.m_7176_(new CompoundTag());
                ModNetwork.sendToPlayer(new SyncMapDataPacket(mapId, tag), player);
            });
        });

        context.setPacketHandled(true);
    }
}
