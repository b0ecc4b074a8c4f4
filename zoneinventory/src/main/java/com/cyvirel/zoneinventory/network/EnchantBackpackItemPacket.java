/*
 * Adds one chosen enchantment to a backpack item while the player stands at an enchanting table.
 * The server checks the table, the item, and whether the enchantment applies to the item and
 * agrees with its current enchantments. Unless the sender's `f_35937_` ability flag is set, it
 * then checks XP levels, checks the lapis held, and takes lapis from the backpack. Only after that
 * does it write the enchantment, take the levels, play the table sound and sync. The lapis helpers
 * here are package-visible and are reused by `EnchantEquipmentItemPacket`.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public record EnchantBackpackItemPacket(BlockPos stationPos, UUID itemId, ResourceLocation enchantmentId) {
    public static void encode(EnchantBackpackItemPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130064_(msg.stationPos);
        buffer.m_130077_(msg.itemId);
        buffer.m_130085_(msg.enchantmentId);
    }

    public static EnchantBackpackItemPacket decode(FriendlyByteBuf buffer) {
        BlockPos stationPos = buffer.m_130135_();
        UUID itemId = buffer.m_130259_();
        // Fields are read in the order `encode` writes them: position, UUID, then resource
        // location.
        return new EnchantBackpackItemPacket(stationPos, itemId, buffer.m_130281_());
    }

    public static void handle(EnchantBackpackItemPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !isNearEnchantingTable(player, msg.stationPos)) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                Optional<GridItemEntry> optionalEntry = data.getBackpack().findItem(msg.itemId);
                if (optionalEntry.isEmpty()) {
                    return;
                }

                // The enchantment is applied to this copy, and the copy is only stored back into
                // the entry once every check has passed.
                ItemStack stack = optionalEntry.get().copyStack();
                if (stack.m_41619_()) {
                    return;
                }

                // An id missing from the Forge enchantment registry gives null and the request is
                // dropped.
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(msg.enchantmentId);
                if (enchantment == null || !enchantment.m_6081_(stack) || !isCompatibleWithExisting(enchantment, stack)) {
                    return;
                }

                // The level cost is the `m_6586_` value, and the same value is used as the
                // enchantment's level in the map below.
                int cost = enchantment.m_6586_();
                int lapisCost = getLapisCost(cost);
                if (!player.m_150110_().f_35937_) {
                    // Check XP levels first
                    if (player.f_36078_ < cost) {
                        return;
                    }
                    // Check lapis availability
                    if (countLapis(data.getBackpack()) < lapisCost) {
                        return;
                    }
                    // Consume lapis
                    int consumed = consumeLapis(data.getBackpack(), lapisCost);
                    // Lapis is taken before the enchantment is written, so a shortfall at this
                    // point returns after some lapis may already have been taken.
                    if (consumed < lapisCost) {
                        return;
                    }
                }

                // The current enchantments are copied into a `HashMap` so the new one can be
                // added. An enchantment already present under the same key has its level replaced.
                Map<Enchantment, Integer> enchantments = new HashMap<>(EnchantmentHelper.m_44831_(stack));
                enchantments.put(enchantment, enchantment.m_6586_());
                EnchantmentHelper.m_44865_(enchantments, stack);
                optionalEntry.get().setStack(stack);
                if (!player.m_150110_().f_35937_) {
                    // Levels are removed with a negative argument to `m_6749_`, and only after the
                    // item has been updated.
                    player.m_6749_(-cost);
                }
                StationSoundHelper.play(player, msg.stationPos, SoundEvents.f_11887_);
                // Compaction is needed because taking lapis may have emptied or shrunk backpack
                // entries.
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * Returns false as soon as any existing enchantment on the stack fails `m_44695_` against the
     * new one. A stack with no enchantments always passes.
     */
    static boolean isCompatibleWithExisting(Enchantment enchantment, ItemStack stack) {
        for (Enchantment existing : EnchantmentHelper.m_44831_(stack).keySet()) {
            if (!enchantment.m_44695_(existing)) {
                return false;
            }
        }
        return true;
    }

    /** Lapis cost equals the XP level cost, clamped to 1-3. */
    static int getLapisCost(int levelCost) {
        // A cost of 0 gives 1, 2 gives 2, and 5 gives 3.
        return Math.max(1, Math.min(3, levelCost));
    }

    /** Count total lapis lazuli in the backpack. */
    static int countLapis(GridInventory inventory) {
        int count = 0;
        // Adds up the quantities of every entry whose stack matches `Items.f_42534_`, spread
        // across however many entries hold it.
        for (var entry : inventory.getItems()) {
            if (entry.getStack().m_150930_(Items.f_42534_)) {
                count += entry.getQuantity();
            }
        }
        return count;
    }

    /** Consume the specified amount of lapis from the backpack. Returns amount actually consumed. */
    static int consumeLapis(GridInventory inventory, int amount) {
        int remaining = amount;
        int consumed = 0;
        // Iterate over a snapshot of the entries
        List<GridItemEntry> entries = new ArrayList<>(inventory.getItems());
        for (var entry : entries) {
            if (remaining <= 0) break;
            if (!entry.getStack().m_150930_(Items.f_42534_)) continue;
            int take = inventory.consumeItem(entry.getId(), remaining);
            remaining -= take;
            consumed += take;
        }
        return consumed;
    }

    /**
     * Requires `m_46749_` to pass and the block to be `Blocks.f_50201_`. The `m_20275_` value
     * against the block's centre must also be at most 64.0.
     */
    private static boolean isNearEnchantingTable(ServerPlayer player, BlockPos pos) {
        return player.m_9236_().m_46749_(pos)
                && player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50201_)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }
}
