package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the server to remove the stack equipped in a Curios slot and place it
 * into the backpack.
 */
public record ClearCuriosSlotPacket(String slotType, int slotIndex) {
    /**
     * Caps the slot type string both when writing and reading, so a longer string fails instead of
     * being accepted.
     */
    private static final int MAX_SLOT_TYPE_LENGTH = 128;

    // Encoder: store the Curios slot type and slot index.
    public static void encode(ClearCuriosSlotPacket msg, FriendlyByteBuf buf) {
        buf.m_130072_(msg.slotType, MAX_SLOT_TYPE_LENGTH);
        buf.m_130130_(msg.slotIndex);
    }

    // Decoder corresponding to encode().
    public static ClearCuriosSlotPacket decode(FriendlyByteBuf buf) {
        // Field order must match encode: string first, then the VarInt index.
        return new ClearCuriosSlotPacket(buf.m_130136_(MAX_SLOT_TYPE_LENGTH), buf.m_130242_());
    }

    // Server-side handler for Curios slot removal and backpack insertion.
    public static void handle(ClearCuriosSlotPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // An empty result means nothing was moved, and then no sound is played and no sync
                // is sent.
                Optional<ItemStack> previous = CuriosEquipmentBridge.clearToBackpack(
                        player,
                        data,
                        msg.slotType,
                        msg.slotIndex);
                if (previous.isEmpty()) return;

                // The sound uses the removed stack, which the bridge returns after placing it in
                // the backpack.
                EquipmentSoundHelper.playEquipOrUnequipSound(player, previous.get());
                PlayerInventoryEvents.syncToClient(player);
            });
        });
        ctx.setPacketHandled(true);
    }
}
