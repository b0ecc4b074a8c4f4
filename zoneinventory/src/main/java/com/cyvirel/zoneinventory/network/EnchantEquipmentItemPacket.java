/*
 * Adds one chosen enchantment to the item in an equipment slot while the player is at an
 * enchanting table. It follows the backpack enchant flow and reuses its helpers for compatibility,
 * lapis cost, counting and taking lapis. The item is read from and written back to the slot given
 * by `EquipmentSlotType`, and lapis always comes from the backpack. The slot type travels as an
 * enum between the position and the enchantment id, and `decode` reads the fields in that same
 * order.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public record EnchantEquipmentItemPacket(BlockPos stationPos, EquipmentSlotType slotType, ResourceLocation enchantmentId) {
    public static void encode(EnchantEquipmentItemPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130064_(msg.stationPos);
        buffer.m_130068_(msg.slotType);
        buffer.m_130085_(msg.enchantmentId);
    }

    public static EnchantEquipmentItemPacket decode(FriendlyByteBuf buffer) {
        return new EnchantEquipmentItemPacket(buffer.m_130135_(), buffer.m_130066_(EquipmentSlotType.class), buffer.m_130281_());
    }

    public static void handle(EnchantEquipmentItemPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !isNearEnchantingTable(player, msg.stationPos)) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // An empty slot gives an empty `Optional`, which ends the request.
                var optionalStack = data.getEquipmentStack(msg.slotType);
                if (optionalStack.isEmpty()) {
                    return;
                }

                ItemStack stack = optionalStack.get();
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(msg.enchantmentId);
                if (enchantment == null || !enchantment.m_6081_(stack) || !EnchantBackpackItemPacket.isCompatibleWithExisting(enchantment, stack)) {
                    return;
                }

                int cost = enchantment.m_6586_();
                int lapisCost = EnchantBackpackItemPacket.getLapisCost(cost);
                // Players whose `f_35937_` ability flag is set skip the level check, the lapis
                // check and the lapis consumption.
                if (!player.m_150110_().f_35937_) {
                    if (player.f_36078_ < cost) {
                        return;
                    }
                    if (EnchantBackpackItemPacket.countLapis(data.getBackpack()) < lapisCost) {
                        return;
                    }
                    int consumed = EnchantBackpackItemPacket.consumeLapis(data.getBackpack(), lapisCost);
                    if (consumed < lapisCost) {
                        return;
                    }
                }

                // The enchantment is applied to a new stack from `m_41777_`, not to the slot's
                // stack, and that new stack is then put into the slot with `setEquipmentStack`.
                ItemStack enchantedStack = stack.m_41777_();
                Map<Enchantment, Integer> enchantments = new HashMap<>(EnchantmentHelper.m_44831_(enchantedStack));
                enchantments.put(enchantment, enchantment.m_6586_());
                EnchantmentHelper.m_44865_(enchantments, enchantedStack);
                data.setEquipmentStack(msg.slotType, enchantedStack);
                if (!player.m_150110_().f_35937_) {
                    player.m_6749_(-cost);
                }
                StationSoundHelper.play(player, msg.stationPos, SoundEvents.f_11887_);
                // The equipment change does not touch the backpack, but lapis taken from it may
                // have left entries to compact.
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
            });
        });
        context.setPacketHandled(true);
    }

    private static boolean isNearEnchantingTable(ServerPlayer player, BlockPos pos) {
        return player.m_9236_().m_46749_(pos)
                && player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50201_)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }
}
