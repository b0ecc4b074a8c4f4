/*
 * Server handler that renames one item, taken from an equipment slot or a backpack entry, while
 * the player is by an anvil. encode writes the position, then a presence flag and value for the
 * item id and for the slot, then the name capped at MAX_NAME_LENGTH; decode reads in that same
 * order. handle checks the player and anvil and trims the name. renameSelectedItem then edits a
 * copy of the stack, writes it back, applies RENAME_COST, compacts the backpack, plays a sound and
 * syncs the client.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraftforge.network.NetworkEvent;

public record RenameAnvilItemPacket(BlockPos stationPos, UUID itemId, EquipmentSlotType equipmentSlot, String newName) {
        /**
         * The same cap limits the name when it is written, when it is read, and again after
         * trimming.
         */
        private static final int MAX_NAME_LENGTH = 50;
        private static final int RENAME_COST = 1;

        public static void encode(RenameAnvilItemPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130064_(packet.stationPos);
            // Each nullable field is preceded by a boolean so decode knows whether a value
            // follows; the two readBoolean calls in decode must stay matched to these writes.
            buffer.writeBoolean(packet.itemId != null);
            if (packet.itemId != null) {
                buffer.m_130077_(packet.itemId);
            }
            buffer.writeBoolean(packet.equipmentSlot != null);
            if (packet.equipmentSlot != null) {
                buffer.m_130068_(packet.equipmentSlot);
            }
            buffer.m_130072_(packet.newName, MAX_NAME_LENGTH);
        }

        public static RenameAnvilItemPacket decode(FriendlyByteBuf buffer) {
            BlockPos stationPos = buffer.m_130135_();
            UUID itemId = buffer.readBoolean() ? buffer.m_130259_() : null;
            EquipmentSlotType equipmentSlot = buffer.readBoolean() ? buffer.m_130066_(EquipmentSlotType.class) : null;
            return new RenameAnvilItemPacket(stationPos, itemId, equipmentSlot, buffer.m_130136_(MAX_NAME_LENGTH));
        }

        public static void handle(RenameAnvilItemPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = context.getSender();
                if (player == null || !isNearAnvil(player, packet.stationPos)) {
                    return;
                }

                // Trimming turns a name made only of spaces into an empty string, which later
                // removes the custom name instead of setting one.
                String sanitizedName = packet.newName == null ? "" : packet.newName.trim();
                if (sanitizedName.length() > MAX_NAME_LENGTH) {
                    return;
                }

                player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(capability -> {
                    renameSelectedItem(player, capability, packet.stationPos, packet.itemId, packet.equipmentSlot, sanitizedName);
                });
            });
            context.setPacketHandled(true);
        }

        private static void renameSelectedItem(
                ServerPlayer player,
                PlayerInventoryData data,
                BlockPos stationPos,
                UUID itemId,
                EquipmentSlotType equipmentSlot,
            String newName
        ) {
            // Unless the f_35937_ flag is set, the player's f_36078_ must be at least RENAME_COST
            // (1), or the request ends here.
            if (!player.m_150110_().f_35937_ && player.f_36078_ < RENAME_COST) {
                return;
            }

            Optional<GridItemEntry> optionalEntry = itemId == null
                    ? Optional.empty()
                    : data.getBackpack().findItem(itemId);
            Optional<ItemStack> optionalEquipment = equipmentSlot == null
                    ? Optional.empty()
                    : data.getEquipmentStack(equipmentSlot);
            // An equipment stack takes priority; the backpack entry's copy is used only when the
            // slot yields nothing, and ItemStack.f_41583_ is used when neither is present.
            ItemStack stack = optionalEquipment.orElseGet(() -> optionalEntry
                    .map(GridItemEntry::copyStack)
                    .orElse(ItemStack.f_41583_));
            if (stack.m_41619_()) {
                return;
            }

            ItemStack renamed = stack.m_41777_();
            String currentName = renamed.m_41788_() ? renamed.m_41786_().getString() : "";
            // A name equal to the current one ends the request with no cost or sync; for example a
            // stack without m_41788_ and an empty request name stops here.
            if (newName.equals(currentName)) {
                return;
            }

            // A blank name goes through m_41787_, and any other name is set with m_41714_ as a
            // literal component.
            if (newName.isBlank()) {
                renamed.m_41787_();
            } else {
                renamed.m_41714_(Component.m_237113_(newName));
            }

            // The write-back follows the source chosen above, equipment first and then the
            // backpack entry; the last branch covers neither being present.
            if (optionalEquipment.isPresent()) {
                data.setEquipmentStack(equipmentSlot, renamed);
            } else if (optionalEntry.isPresent()) {
                optionalEntry.get().setStack(renamed);
            } else {
                return;
            }

            // Cost, compaction, sound and sync run only after a renamed stack has been written
            // back.
            if (!player.m_150110_().f_35937_) {
                player.m_6749_(-RENAME_COST);
            }
            data.compactBackpackStacks();
            StationSoundHelper.play(player, stationPos, SoundEvents.f_11671_);
            PlayerInventoryEvents.syncToClient(player);
        }

        /**
         * The block at pos must be an AnvilBlock, m_46749_ must accept pos, and m_20275_ for the
         * block's centre (each coordinate plus 0.5) must be at most 64.0.
         */
        private static boolean isNearAnvil(ServerPlayer player, BlockPos pos) {
            return player.m_9236_().m_46749_(pos)
                    && player.m_9236_().m_8055_(pos).m_60734_() instanceof AnvilBlock
                    && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
        }
    }
