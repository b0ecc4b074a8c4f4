/*
 * Handles a server-bound request to carry out one merchant offer, paying with items from the grid
 * backpack and placing the result there. handle resolves the merchant by entity id, checks its
 * state, distance and the offer index, then checks the cost with countMatching. It dry-runs cost
 * removal and result insertion on an NBT copy of the backpack before doing the same on the real
 * one. After a trade it calls the merchant's hooks, plays a sound, resyncs the backpack and sends
 * a new OpenMerchantTradePacket with the merchant's current offers.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.network.NetworkEvent;

public record ApplyMerchantTradePacket(int merchantEntityId, int offerIndex) {

    /**
     * Two ints, written in the order decode reads them.
     */
    public static void encode(ApplyMerchantTradePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.merchantEntityId);
        buffer.m_130130_(packet.offerIndex);
    }

    public static ApplyMerchantTradePacket decode(FriendlyByteBuf buffer) {
        return new ApplyMerchantTradePacket(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(ApplyMerchantTradePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // The id comes from the client, so the entity must be an AbstractVillager that passes
            // the m_213877_ and m_6084_ checks and has an m_20280_ value to the player of at most
            // 64.0.
            Entity entity = player.m_9236_().m_6815_(packet.merchantEntityId);
            if (!(entity instanceof AbstractVillager merchant) || merchant.m_213877_() || !merchant.m_6084_()
                    || player.m_20280_(merchant) > 64.0D) {
                return;
            }

            MerchantOffers offers = merchant.m_6616_();
            // Bounds check on the client-supplied index before offers.get.
            if (packet.offerIndex < 0 || packet.offerIndex >= offers.size()) {
                return;
            }

            MerchantOffer offer = offers.get(packet.offerIndex);
            // An offer for which m_45380_ is true is refused.
            if (offer.m_45380_()) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                GridInventory backpack = data.getBackpack();
                ItemStack costA = offer.m_45358_();
                ItemStack costB = offer.m_45364_();

                // When the cost is missing, the merchant is handed an empty stack through m_7713_
                // before returning.
                if (!hasCost(backpack, costA, costB)) {
                    merchant.m_7713_(ItemStack.f_41583_);
                    return;
                }

                ItemStack result = offer.m_45370_();
                GridInventory simulation = new GridInventory(backpack.getWidth(), backpack.getHeight());
                simulation.deserializeNBT(backpack.serializeNBT());
                // The result is added as a 1 by 1 footprint and must fit in full; for example, 3
                // of 4 items placed fails the dry run and leaves the real backpack untouched.
                if (!consumeCost(simulation, costA) || !consumeCost(simulation, costB)
                        || simulation.addStack(result.m_41777_(), result.m_41613_(), 1, 1) != result.m_41613_()) {
                    return;
                }

                // The real backpack is changed only after the copy accepted the same steps.
                if (!consumeCost(backpack, costA) || !consumeCost(backpack, costB)) {
                    return;
                }
                backpack.addStack(result, result.m_41613_(), 1, 1);
                data.compactBackpackStacks();
                merchant.m_7189_(player);
                merchant.m_6996_(offer);
                merchant.m_7713_(result);
                player.m_9236_().m_5594_(null, merchant.m_20183_(), merchant.m_7596_(), SoundSource.NEUTRAL, 1.0F,
                        merchant.m_6100_());

                PlayerInventoryEvents.syncToClient(player);
                // The offers are read again after m_6996_ so the reopened screen reflects the
                // completed trade.
                ModNetwork.sendToPlayer(
                        new OpenMerchantTradePacket(merchant.m_19879_(), getMerchantLevel(merchant),
                                PlayerInventoryEvents.getMerchantProfessionName(merchant), merchant.m_6616_()),
                        player);
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * When both costs are the same item their counts are pooled. Example: costA 10 and costB 5 of
     * one item need 15 in total, whereas two separate checks would pass with only 10.
     */
    private static boolean hasCost(GridInventory inventory, ItemStack costA, ItemStack costB) {
        if (isSameCost(costA, costB)) {
            return countMatching(inventory, costA) >= costA.m_41613_() + costB.m_41613_();
        }
        return countMatching(inventory, costA) >= costA.m_41613_()
                && countMatching(inventory, costB) >= costB.m_41613_();
    }

    private static boolean consumeCost(GridInventory inventory, ItemStack cost) {
        if (cost.m_41619_()) {
            return true;
        }

        // Takes greedily across matching entries in list order. Example: cost 12 with entries of 8
        // and 10 takes 8, then 4.
        int remaining = cost.m_41613_();
        // A snapshot, because consumeItem removes an emptied entry from the live list.
        for (GridItemEntry entry : List.copyOf(inventory.getItems())) {
            if (remaining <= 0) {
                break;
            }
            if (!matches(entry.getStack(), cost)) {
                continue;
            }
            int removed = inventory.consumeItem(entry.getId(), remaining);
            remaining -= removed;
        }
        return remaining <= 0;
    }

    /**
     * An empty cost counts as 0, which still meets a required count of 0 in hasCost.
     */
    private static int countMatching(GridInventory inventory, ItemStack cost) {
        if (cost.m_41619_()) {
            return 0;
        }

        int total = 0;
        for (GridItemEntry entry : inventory.getItems()) {
            if (matches(entry.getStack(), cost)) {
                total += entry.getQuantity();
            }
        }
        return total;
    }

    private static boolean isSameCost(ItemStack first, ItemStack second) {
        return !first.m_41619_() && !second.m_41619_() && matches(first, second);
    }

    /**
     * Items must match through ItemStack.m_41656_; a cost without a tag accepts any candidate,
     * while a tagged cost needs a tagged candidate that passes NbtUtils.m_129235_ with the flag
     * false.
     */
    private static boolean matches(ItemStack candidate, ItemStack cost) {
        return !candidate.m_41619_() && !cost.m_41619_()
                && ItemStack.m_41656_(candidate, cost)
                && (!cost.m_41782_() || (candidate.m_41782_()
                && NbtUtils.m_129235_(cost.m_41783_(), candidate.m_41783_(), false)));
    }

    /**
     * Villagers report the value from m_7141_().m_35576_(); any other merchant gets 0.
     */
    private static int getMerchantLevel(AbstractVillager merchant) {
        return Optional.of(merchant)
                .filter(Villager.class::isInstance)
                .map(Villager.class::cast)
                .map(villager -> villager.m_7141_().m_35576_())
                .orElse(0);
    }
}
