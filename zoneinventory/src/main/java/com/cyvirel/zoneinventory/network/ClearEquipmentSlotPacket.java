package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the server to clear an equipment slot.
 *
 * The server removes the item from the player's equipment and adds it back to
 * the backpack, keeping item ownership on the server side.
 */
public record ClearEquipmentSlotPacket(EquipmentSlotType slotType) {

    // Encoder: only the equipment slot type needs to be sent.
    public static void encode(ClearEquipmentSlotPacket msg, FriendlyByteBuf buf) {
        // The enum travels by ordinal, so reordering EquipmentSlotType changes the wire format for
        // both sides.
        buf.m_130068_(msg.slotType);
    }

    // Decoder corresponding to encode().
    public static ClearEquipmentSlotPacket decode(FriendlyByteBuf buf) {
        return new ClearEquipmentSlotPacket(buf.m_130066_(EquipmentSlotType.class));
    }

    // Server-side handler. The item is moved into the backpack before the
    // inventory is synced back to the client.
    public static void handle(ClearEquipmentSlotPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // Grenades are cleared without going through the backpack, and nothing happens
                // when no grenade is selected.
                if (msg.slotType == EquipmentSlotType.GRENADES) {
                    if (data.getGrenadeItemId().isEmpty()) return;
                    data.clearEquipmentSlot(EquipmentSlotType.GRENADES);
                    PlayerInventoryEvents.syncToClient(player);
                    return;
                }

                // Slots backed by Curios are handled by the bridge, which does its own move into
                // the backpack.
                if (CuriosEquipmentBridge.isCuriosEquipmentSlot(msg.slotType)) {
                    Optional<ItemStack> previous = CuriosEquipmentBridge.clearToBackpack(
                            player,
                            data,
                            msg.slotType);
                    if (previous.isEmpty()) return;

                    EquipmentSoundHelper.playEquipOrUnequipSound(player, previous.get());
                    PlayerInventoryEvents.syncToClient(player);
                    return;
                }

                Optional<ItemStack> previous = data.clearEquipmentSlot(msg.slotType);
                if (previous.isEmpty()) return;

                // Whatever does not fit in the backpack goes back on the slot.
                int added = data.getBackpack().addStack(
                        previous.get(),
                        previous.get().m_41613_(),
                        1,
                        1);
                // When only part of the stack was added, the rest is restored to the slot without
                // playing a sound.
                if (added != previous.get().m_41613_()) {
                    // If the backpack cannot accept the full returned stack,
                    // put the remainder back on the slot.
                    previous.get().m_41774_(added);
                    data.setEquipmentStack(msg.slotType, previous.get());
                    PlayerInventoryEvents.syncToClient(player);
                } else {
                    EquipmentSoundHelper.playEquipOrUnequipSound(player, previous.get());
                    PlayerInventoryEvents.syncToClient(player);
                }
            });
        });
        ctx.setPacketHandled(true);
    }
}
