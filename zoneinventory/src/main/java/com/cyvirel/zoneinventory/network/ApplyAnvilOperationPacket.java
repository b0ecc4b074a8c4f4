/*
 * Runs anvil operations on the server for items taken from the player's grid backpack or equipment
 * slots, and validates each request before anything changes. handle requires the sender to be near
 * a block that passes the m_46749_ check and is an AnvilBlock. tryApply then resolves the base
 * (equipment slot first, then backpack entry) and the ingredient, runs simulate, checks cost and
 * ingredient quantity, consumes the ingredient and writes the result back. simulate first posts
 * the Forge AnvilUpdateEvent for a mod-supplied output and falls back to repair, combine or
 * enchanted-book rules. Its player-less public overload lets callers preview a result without
 * posting the event.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.network.NetworkEvent;

public record ApplyAnvilOperationPacket(BlockPos stationPos, UUID baseItemId, EquipmentSlotType equipmentSlot,
        UUID ingredientItemId, AnvilOperationType operationType) {
    /**
     * Chooses which rule simulate falls back to when no mod supplies an output.
     */
    public enum AnvilOperationType {
        REPAIR,
        COMBINE,
        BOOK
    }

    /**
     * The base id and the equipment slot each follow a presence flag and may be null, while the
     * ingredient id and the operation type are always written; decode must read the fields in
     * exactly this order.
     */
    public static void encode(ApplyAnvilOperationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.stationPos);
        buffer.writeBoolean(packet.baseItemId != null);
        if (packet.baseItemId != null) {
            buffer.m_130077_(packet.baseItemId);
        }
        buffer.writeBoolean(packet.equipmentSlot != null);
        if (packet.equipmentSlot != null) {
            buffer.m_130068_(packet.equipmentSlot);
        }
        buffer.m_130077_(packet.ingredientItemId);
        buffer.m_130068_(packet.operationType);
    }

    public static ApplyAnvilOperationPacket decode(FriendlyByteBuf buffer) {
        BlockPos stationPos = buffer.m_130135_();
        UUID baseItemId = buffer.readBoolean() ? buffer.m_130259_() : null;
        EquipmentSlotType equipmentSlot = buffer.readBoolean() ? buffer.m_130066_(EquipmentSlotType.class) : null;
        return new ApplyAnvilOperationPacket(
                stationPos,
                baseItemId,
                equipmentSlot,
                buffer.m_130259_(),
                buffer.m_130066_(AnvilOperationType.class));
    }

    public static void handle(ApplyAnvilOperationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !isNearAnvil(player, packet.stationPos)) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(inventory ->
                    tryApply(player, inventory, packet.stationPos, packet.baseItemId,
                            packet.equipmentSlot, packet.ingredientItemId, packet.operationType));
        });
        context.setPacketHandled(true);
    }

    private static void tryApply(ServerPlayer player, PlayerInventoryData data, BlockPos stationPos, UUID baseItemId,
            EquipmentSlotType equipmentSlot, UUID ingredientItemId, AnvilOperationType operationType) {
        GridInventory inventory = data.getBackpack();
        Optional<GridItemEntry> optionalBase = baseItemId == null
                ? Optional.<GridItemEntry>empty()
                : inventory.findItem(baseItemId);
        Optional<ItemStack> optionalEquipment = equipmentSlot == null
                ? Optional.<ItemStack>empty()
                : data.getEquipmentStack(equipmentSlot);
        // An equipment stack wins when one is present; otherwise the backpack entry's copyStack is
        // used, and with neither the base is ItemStack.f_41583_.
        ItemStack baseStack = optionalEquipment.orElseGet(() -> optionalBase.map(GridItemEntry::copyStack).orElse(ItemStack.f_41583_));
        Optional<GridItemEntry> optionalIngredient = inventory.findItem(ingredientItemId);
        // Rejects a missing base or ingredient, and a backpack base that is the same entry as the
        // ingredient, because consuming the ingredient would then consume the base too; an
        // equipment base may share the id since it is not a backpack entry.
        if (baseStack.m_41619_() || optionalIngredient.isEmpty()
                || (optionalEquipment.isEmpty() && ingredientItemId.equals(baseItemId))) {
            return;
        }

        GridItemEntry ingredientEntry = optionalIngredient.get();
        ItemStack ingredientStack = ingredientEntry.copyStack();
        OperationResult result = simulate(baseStack, ingredientStack, operationType, player);
        // Experience is required only when the f_35937_ flag is clear, with f_36078_ compared
        // against the cost; a cost of zero or less is rejected even if a stack was produced.
        if (result.stack.m_41619_() || result.cost <= 0
                || !player.m_150110_().f_35937_ && player.f_36078_ < result.cost) {
            return;
        }
        // Quantity is checked both here and on the consumeItem return value, so the base is
        // replaced only after the full materialCost has been taken.
        if (ingredientEntry.getQuantity() < result.materialCost) {
            return;
        }
        if (inventory.consumeItem(ingredientEntry.getId(), result.materialCost) < result.materialCost) {
            return;
        }
        if (optionalEquipment.isPresent()) {
            data.setEquipmentStack(equipmentSlot, result.stack);
        } else if (optionalBase.isPresent()) {
            optionalBase.get().setStack(result.stack);
        } else {
            // Reached only when neither the equipment slot nor the backpack held the base; the
            // ingredient has already been consumed at this point.
            return;
        }
        // Experience is deducted, as a negative m_6749_ amount, only after the result has been
        // written.
        if (!player.m_150110_().f_35937_) {
            player.m_6749_(-result.cost);
        }
        // Compaction comes before the sync so the client receives the compacted layout.
        data.compactBackpackStacks();
        StationSoundHelper.play(player, stationPos, SoundEvents.f_11671_);
        PlayerInventoryEvents.syncToClient(player);
    }

    /**
     * Preview overload: with a null player the Forge event step returns EMPTY, so only the
     * fallback rules run.
     */
    public static OperationResult simulate(ItemStack baseStack, ItemStack ingredientStack, AnvilOperationType operationType) {
        return simulate(baseStack, ingredientStack, operationType, null);
    }

    public static OperationResult simulate(ItemStack baseStack, ItemStack ingredientStack, AnvilOperationType operationType,
            Player player) {
        // Results supplied by other mods through the Forge anvil event take precedence
        OperationResult moddedResult = simulateForgeAnvilEvent(baseStack, ingredientStack, player);
        // Any non-empty event output is used no matter what operationType was requested.
        if (!moddedResult.stack.m_41619_()) {
            return moddedResult;
        }
        return switch (operationType) {
            case REPAIR -> simulateRepair(baseStack, ingredientStack);
            case COMBINE -> simulateCombine(baseStack, ingredientStack);
            case BOOK -> simulateBook(baseStack, ingredientStack);
        };
    }

    private static OperationResult simulateForgeAnvilEvent(ItemStack baseStack, ItemStack ingredientStack, Player player) {
        if (player == null || baseStack.m_41619_() || ingredientStack.m_41619_()) {
            return OperationResult.EMPTY;
        }
        // The event gets copies of both stacks, a null name and, as its base cost, the sum of both
        // stacks' m_41610_ values.
        AnvilUpdateEvent event = new AnvilUpdateEvent(
                baseStack.m_41777_(),
                ingredientStack.m_41777_(),
                null,
                baseStack.m_41610_() + ingredientStack.m_41610_(),
                player);
        // A cancelled event or an empty output falls back to the operation-specific rules.
        if (MinecraftForge.EVENT_BUS.post(event) || event.getOutput().m_41619_()) {
            return OperationResult.EMPTY;
        }
        // A non-positive material cost from the event means the whole ingredient count, at least
        // 1; the cost is raised to at least 1 so that tryApply does not reject it.
        int materialCost = event.getMaterialCost() <= 0 ? Math.max(1, ingredientStack.m_41613_()) : event.getMaterialCost();
        return new OperationResult(event.getOutput().m_41777_(), Math.max(1, event.getCost()), materialCost);
    }

    private static OperationResult simulateRepair(ItemStack baseStack, ItemStack ingredientStack) {
        if (!baseStack.m_41763_() || !baseStack.m_41768_() || !canRepairWith(baseStack, ingredientStack)) {
            return OperationResult.EMPTY;
        }

        ItemStack result = baseStack.m_41777_();
        // Repairs a quarter of m_41776_, at least 1; e.g. for 250 that is 62, taking damage from
        // 100 to 38, and damage never goes below 0.
        int repairAmount = Math.max(1, result.m_41776_() / 4);
        result.m_41721_(Math.max(0, result.m_41773_() - repairAmount));
        // Integer division keeps this at 1 in most cases: for 250, 62*4/250 = 0 is raised to 1,
        // and the cost exceeds 1 only when m_41776_ is 1 (cost 4) or 2 (cost 2).
        int cost = Math.max(1, (repairAmount * 4) / Math.max(1, result.m_41776_()));
        return new OperationResult(result, cost);
    }

    /**
     * Accepts the ingredient when the item's own m_6832_ check passes, failing that when it
     * matches a TieredItem's tier test, and failing that when it matches an ArmorItem's material
     * test.
     */
    private static boolean canRepairWith(ItemStack baseStack, ItemStack ingredientStack) {
        if (baseStack.m_41720_().m_6832_(baseStack, ingredientStack)) {
            return true;
        }
        if (baseStack.m_41720_() instanceof TieredItem tieredItem
                && tieredItem.m_43314_().m_6282_().test(ingredientStack)) {
            return true;
        }
        return baseStack.m_41720_() instanceof ArmorItem armorItem
                && armorItem.m_40401_().m_6230_().test(ingredientStack);
    }

    private static OperationResult simulateCombine(ItemStack baseStack, ItemStack ingredientStack) {
        if (!baseStack.m_41763_() || !ingredientStack.m_41763_() || !ItemStack.m_41656_(baseStack, ingredientStack)) {
            return OperationResult.EMPTY;
        }

        ItemStack result = baseStack.m_41777_();
        int remainingUses = baseStack.m_41776_() - baseStack.m_41773_();
        int ingredientUses = ingredientStack.m_41776_() - ingredientStack.m_41773_();
        // Adds the remaining uses of both stacks plus a 12 percent bonus, capped at m_41776_; e.g.
        // with 100 max, 30 and 40 remaining give 30+40+12 = 82, so the damage becomes 18.
        int bonus = (baseStack.m_41776_() * 12) / 100;
        int totalUses = Math.min(baseStack.m_41776_(), remainingUses + ingredientUses + bonus);
        result.m_41721_(baseStack.m_41776_() - totalUses);
        // The ingredient's enchantments are merged as well, but the fixed cost of 4 does not
        // depend on them.
        mergeEnchantments(result, ingredientStack, false);
        return new OperationResult(result, 4);
    }

    private static OperationResult simulateBook(ItemStack baseStack, ItemStack ingredientStack) {
        // Only an ingredient matching Items.f_42690_ is accepted, and its enchantments are read
        // through EnchantedBookItem.m_41163_.
        if (!ingredientStack.m_150930_(Items.f_42690_)) {
            return OperationResult.EMPTY;
        }

        ItemStack result = baseStack.m_41777_();
        int added = mergeEnchantments(result, ingredientStack, true);
        if (added <= 0) {
            return OperationResult.EMPTY;
        }
        // Cost is twice the sum of the resulting levels: a new enchantment at level 3 costs 6, and
        // so does raising an existing level 2 to 3.
        return new OperationResult(result, Math.max(1, added * 2));
    }

    /**
     * Returns the sum of the resulting levels of every enchantment whose level rose, and writes
     * the merged map to the target only when that sum is positive.
     */
    private static int mergeEnchantments(ItemStack target, ItemStack source, boolean sourceIsBook) {
        Map<Enchantment, Integer> targetEnchantments =
                new HashMap<>(EnchantmentHelper.m_44831_(target));
        Map<Enchantment, Integer> sourceEnchantments = sourceIsBook
                ? EnchantmentHelper.m_44882_(EnchantedBookItem.m_41163_(source))
                : EnchantmentHelper.m_44831_(source);

        int added = 0;
        for (Map.Entry<Enchantment, Integer> entry : sourceEnchantments.entrySet()) {
            Enchantment enchantment = entry.getKey();
            // A source enchantment is skipped unless m_6081_ accepts the target.
            if (!enchantment.m_6081_(target)) {
                continue;
            }
            boolean compatible = true;
            // A single conflict with any other enchantment on the target skips this one;
            // targetEnchantments grows as the loop adds entries, so the source order can decide
            // which of two conflicting enchantments gets through.
            for (Enchantment existing : targetEnchantments.keySet()) {
                if (existing != enchantment && !enchantment.m_44695_(existing)) {
                    compatible = false;
                    break;
                }
            }
            if (!compatible) {
                continue;
            }

            int currentLevel = targetEnchantments.getOrDefault(enchantment, 0);
            int sourceLevel = entry.getValue();
            // Equal levels step up by one, and otherwise the higher level wins, then the result is
            // capped at m_6586_; e.g. 2 and 2 give 3, and 1 and 3 give 3.
            int resultLevel = currentLevel == sourceLevel ? currentLevel + 1 : Math.max(currentLevel, sourceLevel);
            resultLevel = Math.min(resultLevel, enchantment.m_6586_());
            // Only a real increase counts, so a source at or below the current level leaves both
            // the entry and the total unchanged.
            if (resultLevel > currentLevel) {
                targetEnchantments.put(enchantment, resultLevel);
                added += resultLevel;
            }
        }

        if (added > 0) {
            EnchantmentHelper.m_44865_(targetEnchantments, target);
        }
        return added;
    }

    private static boolean isNearAnvil(ServerPlayer player, BlockPos pos) {
        return player.m_9236_().m_46749_(pos)
                && player.m_9236_().m_8055_(pos).m_60734_() instanceof AnvilBlock
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }

    /**
     * Holds the result stack, the experience cost and how many ingredient items tryApply consumes;
     * the two-argument form sets that count to one.
     */
    public record OperationResult(ItemStack stack, int cost, int materialCost) {
        public OperationResult(ItemStack stack, int cost) {
            this(stack, cost, 1);
        }

        /**
         * Shared failure value whose cost of 0 alone is enough for tryApply to reject it.
         */
        private static final OperationResult EMPTY = new OperationResult(ItemStack.f_41583_, 0, 0);
    }
}
