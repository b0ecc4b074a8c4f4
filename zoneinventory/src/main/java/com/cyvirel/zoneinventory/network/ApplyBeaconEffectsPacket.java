/*
 * Lets a player set a beacon's primary and secondary effects by paying with one tag-matching item
 * from the grid backpack. handle requires the sender's m_20275_ to the block centre to be at most
 * 64 and the block entity to be a beacon. The primary must belong to a tier unlocked by the
 * beacon's Levels value, and secondaryMode must be 0 to 2, with modes above 0 needing 4 levels.
 * Only then is one payment item consumed and the effects written into the beacon's tag and loaded
 * back. Last, the block is updated and the inventory and beacon station are resynced to the
 * player.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record ApplyBeaconEffectsPacket(BlockPos pos, UUID paymentItemId, int primaryEffectId, int secondaryMode) {
    public static void encode(ApplyBeaconEffectsPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.m_130077_(packet.paymentItemId);
        buffer.m_130130_(packet.primaryEffectId);
        buffer.m_130130_(packet.secondaryMode);
    }

    public static ApplyBeaconEffectsPacket decode(FriendlyByteBuf buffer) {
        return new ApplyBeaconEffectsPacket(buffer.m_130135_(), buffer.m_130259_(), buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(ApplyBeaconEffectsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || player.m_20275_(packet.pos.m_123341_() + 0.5D, packet.pos.m_123342_() + 0.5D,
                    packet.pos.m_123343_() + 0.5D) > 64.0D) {
                return;
            }

            BlockEntity blockEntity = player.m_9236_().m_7702_(packet.pos);
            if (!(blockEntity instanceof BeaconBlockEntity beacon)) {
                return;
            }

            // Levels is read from the tag returned by m_187482_, and the same tag is edited and
            // later fed back through m_142466_.
            CompoundTag beaconTag = beacon.m_187482_();
            int levels = beaconTag.m_128451_("Levels");
            MobEffect primary = MobEffect.m_19453_(packet.primaryEffectId);
            // e.g. levels 3 with secondaryMode 1 is rejected, while levels 4 allows modes 1 and 2.
            if (!isValidPrimary(primary, levels) || packet.secondaryMode < 0 || packet.secondaryMode > 2
                    || packet.secondaryMode > 0 && levels < 4) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                Optional<GridItemEntry> payment = data.getBackpack().findItem(packet.paymentItemId);
                if (payment.isEmpty() || !payment.get().getStack().m_204117_(ItemTags.f_13164_)) {
                    return;
                }
                // Payment is taken only after every other check has passed, and nothing on the
                // beacon changes unless exactly one item was consumed.
                if (data.getBackpack().consumeItem(packet.paymentItemId, 1) != 1) {
                    return;
                }
                // 0 = no secondary, 1 = regeneration, 2 = boosted primary
                MobEffect secondary = switch (packet.secondaryMode) {
                    case 1 -> MobEffects.f_19605_;
                    case 2 -> primary;
                    default -> null;
                };
                beaconTag.m_128405_("Primary", MobEffect.m_216882_(primary));
                beaconTag.m_128405_("Secondary", MobEffect.m_216882_(secondary));
                beacon.m_142466_(beaconTag);
                beacon.m_6596_();
                player.m_9236_().m_7260_(packet.pos, beacon.m_58900_(), beacon.m_58900_(), 3);
                PlayerInventoryEvents.syncToClient(player);
                // The station is reopened after the inventory sync, using the updated beacon.
                PlayerInventoryEvents.openBeaconStation(player, packet.pos, beacon);
            });
        });
        context.setPacketHandled(true);
    }

    private static boolean isValidPrimary(MobEffect effect, int levels) {
        if (effect == null || levels <= 0) {
            return false;
        }
        // Only the first min(levels, 3) rows of f_58646_ are searched; e.g. levels 2 searches rows
        // 0 and 1, while levels 4 still searches three rows.
        int unlockedTiers = Math.min(levels, 3);
        for (int tier = 0; tier < unlockedTiers; tier++) {
            for (MobEffect candidate : BeaconBlockEntity.f_58646_[tier]) {
                if (candidate == effect) {
                    return true;
                }
            }
        }
        return false;
    }
}
