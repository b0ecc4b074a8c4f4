/*
 * Applies a client's grindstone request on the server. DISENCHANT removes enchantments other than
 * those kept as curses from one item, and COMBINE merges the durability of two items. The base
 * item comes from an equipment slot or a backpack entry, while the ingredient always comes from
 * the backpack. handle checks the grindstone position, then tryApply resolves the stacks and asks
 * simulate for an OperationResult. If that succeeds, tryApply consumes the ingredient, writes the
 * result back in place of the base and grants experience. Last, it compacts the backpack, plays a
 * sound and resyncs the client.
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
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkEvent;

public record ApplyGrindstoneOperationPacket(BlockPos stationPos, UUID baseItemId,
                                             EquipmentSlotType equipmentSlot,
                                             UUID ingredientItemId,
                                             ApplyGrindstoneOperationPacket.GrindstoneOperationType operationType) {
    /**
     * Each nullable field is written only after a boolean presence flag. decode reads flag then
     * value in the same order, with the operation type last.
     */
    public static void encode(ApplyGrindstoneOperationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.stationPos);
        buffer.writeBoolean(packet.baseItemId != null);
        if (packet.baseItemId != null) {
            buffer.m_130077_(packet.baseItemId);
        }
        buffer.writeBoolean(packet.equipmentSlot != null);
        if (packet.equipmentSlot != null) {
            buffer.m_130068_(packet.equipmentSlot);
        }
        buffer.writeBoolean(packet.ingredientItemId != null);
        if (packet.ingredientItemId != null) {
            buffer.m_130077_(packet.ingredientItemId);
        }
        buffer.m_130068_(packet.operationType);
    }

    public static ApplyGrindstoneOperationPacket decode(FriendlyByteBuf buffer) {
        BlockPos stationPos = buffer.m_130135_();
        UUID baseItemId = buffer.readBoolean() ? buffer.m_130259_() : null;
        EquipmentSlotType equipmentSlot = buffer.readBoolean() ? buffer.m_130066_(EquipmentSlotType.class) : null;
        UUID ingredientItemId = buffer.readBoolean() ? buffer.m_130259_() : null;
        return new ApplyGrindstoneOperationPacket(stationPos, baseItemId, equipmentSlot, ingredientItemId,
                buffer.m_130066_(GrindstoneOperationType.class));
    }

    public static void handle(ApplyGrindstoneOperationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !isNearGrindstone(player, packet.stationPos)) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY)
                    .ifPresent(capability -> tryApply(player, capability, packet));
        });

        context.setPacketHandled(true);
    }

    private static void tryApply(ServerPlayer player, PlayerInventoryData data, ApplyGrindstoneOperationPacket packet) {
        GridInventory inventory = data.getBackpack();
        // If a slot is sent and getEquipmentStack yields a stack, that stack is the base even when
        // a backpack id is also sent. Otherwise a copy of the backpack entry is used, and an
        // absent or empty base ends the request.
        Optional<GridItemEntry> optionalBase = packet.baseItemId == null
                ? Optional.empty()
                : inventory.findItem(packet.baseItemId);
        Optional<ItemStack> optionalEquipment = packet.equipmentSlot == null
                ? Optional.empty()
                : data.getEquipmentStack(packet.equipmentSlot);
        ItemStack baseStack = optionalEquipment.orElseGet(() -> optionalBase
                .map(GridItemEntry::copyStack)
                .orElse(ItemStack.f_41583_));
        if (baseStack.m_41619_()) {
            return;
        }

        ItemStack ingredientStack = ItemStack.f_41583_;
        Optional<GridItemEntry> optionalIngredient = Optional.empty();

        if (packet.operationType == GrindstoneOperationType.COMBINE) {
            // A backpack base cannot also be its own ingredient. With an equipment base the ids
            // may match, because the base id is then ignored.
            if (packet.ingredientItemId == null
                    || (optionalEquipment.isEmpty() && packet.ingredientItemId.equals(packet.baseItemId))) {
                return;
            }

            optionalIngredient = inventory.findItem(packet.ingredientItemId);
            if (optionalIngredient.isEmpty()) {
                return;
            }

            ingredientStack = optionalIngredient.get().copyStack();
        }

        // Simulation works on copies, so a rejected operation returns before anything is consumed.
        OperationResult result = simulate(baseStack, ingredientStack, packet.operationType);
        if (result.stack.m_41619_()) {
            return;
        }

        if (packet.operationType == GrindstoneOperationType.COMBINE) {
            GridItemEntry ingredientEntry = optionalIngredient.get();
            // The ingredient is consumed before the result is written; if consumeItem removes
            // fewer than one, the request stops with the base unchanged.
            if (ingredientEntry.getQuantity() < 1 || inventory.consumeItem(ingredientEntry.getId(), 1) != 1) {
                return;
            }
        }

        // The result goes back where the base came from, with the equipment slot taking precedence
        // as in the lookup above.
        if (optionalEquipment.isPresent()) {
            data.setEquipmentStack(packet.equipmentSlot, result.stack);
        } else if (optionalBase.isPresent()) {
            optionalBase.get().setStack(result.stack);
        } else {
            return;
        }

        if (result.experience > 0) {
            player.m_6756_(result.experience);
        }

        data.compactBackpackStacks();
        StationSoundHelper.play(player, packet.stationPos, SoundEvents.f_11998_);
        PlayerInventoryEvents.syncToClient(player);
    }

    /**
     * Depends only on its inputs. It returns OperationResult.EMPTY, with an empty stack, when the
     * operation does not apply; tryApply tests for that empty stack rather than a flag.
     */
    public static OperationResult simulate(ItemStack baseStack, ItemStack ingredientStack,
                                           GrindstoneOperationType operationType) {
        return switch (operationType) {
            case DISENCHANT -> simulateDisenchant(baseStack);
            case COMBINE -> simulateCombine(baseStack, ingredientStack);
        };
    }

    private static OperationResult simulateDisenchant(ItemStack baseStack) {
        Map<Enchantment, Integer> enchantments = getEnchantments(baseStack);
        // Stops when every enchantment has m_6589_() true, including when there are none.
        if (enchantments.entrySet().stream().noneMatch(entry -> !entry.getKey().m_6589_())) {
            return OperationResult.EMPTY;
        }

        // An Items.f_42690_ stack, whose enchantments are read through EnchantedBookItem, becomes
        // a new Items.f_42517_ stack. Any other item continues from its own copy.
        ItemStack result = baseStack.m_150930_(Items.f_42690_) ? new ItemStack(Items.f_42517_) : baseStack.m_41777_();
        Map<Enchantment, Integer> curses = new HashMap<>();
        int experience = 0;
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            if (entry.getKey().m_6589_()) {
                curses.put(entry.getKey(), entry.getValue());
            } else {
                // Each removed enchantment adds max(1, level) × max(1, m_44716_ of its
                // m_44699_()). For example, level 3 with that value 2 adds 6, and the total is
                // then raised to at least 1.
                experience += Math.max(1, entry.getValue())
                        * Math.max(1, entry.getKey().m_44699_().m_44716_());
            }
        }
        // Only the curse map is passed to m_44865_ for the result; the RepairCost tag is removed
        // and the count forced to 1.
        EnchantmentHelper.m_44865_(curses, result);
        result.m_41749_("RepairCost");
        result.m_41764_(1);
        return new OperationResult(result, Math.max(1, experience));
    }

    private static OperationResult simulateCombine(ItemStack baseStack, ItemStack ingredientStack) {
        // Both stacks must pass m_41763_, and the pair must pass m_41656_, or nothing is produced.
        if (!baseStack.m_41763_() || !ingredientStack.m_41763_() || !ItemStack.m_41656_(baseStack, ingredientStack)) {
            return OperationResult.EMPTY;
        }

        ItemStack result = baseStack.m_41777_();
        // Remaining durability is max minus damage for each stack, plus a bonus of 5% of max by
        // integer division, capped at the base's max. Example: max 100, base damage 70, ingredient
        // damage 40 gives 30 + 60 + 5 = 95, so the result has damage 5. A base at damage 0 gives
        // 100, which is not above 100, so it is rejected.
        int maxDamage = baseStack.m_41776_();
        int baseRemaining = maxDamage - baseStack.m_41773_();
        int ingredientRemaining = maxDamage - ingredientStack.m_41773_();
        int combinedRemaining = Math.min(maxDamage, baseRemaining + ingredientRemaining + maxDamage * 5 / 100);
        if (combinedRemaining <= baseRemaining) {
            return OperationResult.EMPTY;
        }

        result.m_41721_(maxDamage - combinedRemaining);
        // Curses from both stacks are kept. Experience counts the removed enchantments of both
        // inputs and, unlike disenchanting, may be 0.
        Map<Enchantment, Integer> curses = collectCurses(baseStack, ingredientStack);
        int experience = getRemovedExperience(baseStack) + getRemovedExperience(ingredientStack);
        EnchantmentHelper.m_44865_(curses, result);
        result.m_41749_("RepairCost");
        result.m_41764_(1);
        return new OperationResult(result, experience);
    }

    private static Map<Enchantment, Integer> collectCurses(ItemStack first, ItemStack second) {
        Map<Enchantment, Integer> curses = new HashMap<>();
        addCurses(curses, first);
        addCurses(curses, second);
        return curses;
    }

    /**
     * Items.f_42690_ stacks are read through EnchantedBookItem.m_41163_, while other stacks go
     * through m_44831_; both give the same map shape to callers.
     */
    private static Map<Enchantment, Integer> getEnchantments(ItemStack stack) {
        if (stack.m_150930_(Items.f_42690_)) {
            return EnchantmentHelper.m_44882_(EnchantedBookItem.m_41163_(stack));
        }

        return EnchantmentHelper.m_44831_(stack);
    }

    /**
     * A curse found on both stacks keeps the larger of its two levels through merge with
     * Math::max.
     */
    private static void addCurses(Map<Enchantment, Integer> curses, ItemStack stack) {
        getEnchantments(stack).forEach((enchantment, level) -> {
            if (enchantment.m_6589_()) {
                curses.merge(enchantment, level, Math::max);
            }
        });
    }

    /**
     * Uses the same per-enchantment formula as simulateDisenchant but with no minimum on the
     * total, so an unenchanted stack gives 0.
     */
    private static int getRemovedExperience(ItemStack stack) {
        int experience = 0;
        for (Map.Entry<Enchantment, Integer> entry : getEnchantments(stack).entrySet()) {
            if (!entry.getKey().m_6589_()) {
                experience += Math.max(1, entry.getValue())
                        * Math.max(1, entry.getKey().m_44699_().m_44716_());
            }
        }
        return experience;
    }

    /**
     * Needs m_46749_ true for the position and Blocks.f_50623_ there. m_20275_ to the block centre
     * must be at most 64.0.
     */
    private static boolean isNearGrindstone(Player player, BlockPos pos) {
        return player.m_9236_().m_46749_(pos)
                && player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50623_)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }

    /**
     * simulate switches on this value, so a new constant needs a case there.
     */
    public enum GrindstoneOperationType {
        DISENCHANT,
        COMBINE
    }

    /**
     * tryApply grants experience only when it is above 0; EMPTY pairs an empty stack with 0.
     */
    public record OperationResult(ItemStack stack, int experience) {
        private static final OperationResult EMPTY = new OperationResult(ItemStack.f_41583_, 0);
    }
}
