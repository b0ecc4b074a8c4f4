/*
 * Applies one client request to the player's nine-slot manual crafting grid on the server. The
 * handler finds the player's inventory capability and dispatches on the action to a helper. The
 * helpers move stacks between the backpack and the grid, rearrange grid slots, or craft. Whatever
 * the helper did, syncToClient runs afterwards. The meaning of slot depends on the action: a plain
 * index, two packed 4-bit indices, or a source index plus a nine-bit mask. slotOrder packs a
 * preferred fill order. Slots other than 0, 1, 3 and 4 are usable only within five blocks of a
 * CraftingTableBlock.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraftforge.network.NetworkEvent;

/**
 * PLACE and RETURN_SLOT read slot as an index, MOVE_SLOT as a packed pair, DISTRIBUTE as a mask,
 * and DISTRIBUTE_GRID as a source plus a mask. backpackItemId may be null; only PLACE and
 * DISTRIBUTE read it.
 */
public record ManualCraftingPacket(Action action, int slot, UUID backpackItemId, boolean singleItem, long slotOrder) {

    public enum Action {
        PLACE,
        DISTRIBUTE,
        DISTRIBUTE_GRID,
        MOVE_SLOT,
        RETURN_SLOT,
        TAKE_RESULT,
        CLEAR
    }

    /**
     * The field order must match decode exactly. A presence flag comes before the UUID, so a null
     * backpackItemId writes no UUID at all.
     */
    public static void encode(ManualCraftingPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
        buffer.m_130130_(packet.slot);
        buffer.writeBoolean(packet.backpackItemId != null);
        if (packet.backpackItemId != null) {
            buffer.m_130077_(packet.backpackItemId);
        }
        buffer.writeBoolean(packet.singleItem);
        buffer.writeLong(packet.slotOrder);
    }

    /**
     * Java evaluates constructor arguments left to right, so the singleItem boolean is read before
     * slotOrder, matching encode.
     */
    public static ManualCraftingPacket decode(FriendlyByteBuf buffer) {
        Action action = buffer.m_130066_(Action.class);
        int slot = buffer.m_130242_();
        UUID itemId = buffer.readBoolean() ? buffer.m_130259_() : null;
        return new ManualCraftingPacket(action, slot, itemId, buffer.readBoolean(), buffer.readLong());
    }

    /**
     * A null sender is skipped, but the packet is still marked handled. The sync inside the queued
     * work runs even when the chosen action returned early without changing anything.
     */
    public static void handle(ManualCraftingPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player != null) {
            context.enqueueWork(() -> player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                switch (packet.action) {
                    case PLACE -> place(player, data, packet);
                    case DISTRIBUTE -> distribute(player, data, packet);
                    case DISTRIBUTE_GRID -> distributeGrid(player, data, packet);
                    case MOVE_SLOT -> moveSlot(player, data, packet.slot);
                    case RETURN_SLOT -> returnSlot(player, data, packet.slot);
                    case TAKE_RESULT -> takeResult(player, data);
                    case CLEAR -> clear(player, data);
                }
                PlayerInventoryEvents.syncToClient(player);
            }));
        }
        context.setPacketHandled(true);
    }

    private static void place(
            ServerPlayer player,
            PlayerInventoryData data,
            ManualCraftingPacket packet
    ) {
        // Nothing changes unless the slot is usable at the player's position and an item id was
        // sent.
        if (!isAllowedSlot(player, packet.slot) || packet.backpackItemId == null) {
            return;
        }

        Optional<GridItemEntry> optional = data.getBackpack().findItem(packet.backpackItemId);
        if (optional.isEmpty()) {
            return;
        }

        GridItemEntry entry = optional.get();
        ItemStack target = data.getManualCraftingGrid().get(packet.slot);
        ItemStack source = entry.getStack();

        // A filled target slot only accepts a backpack stack that m_150942_ matches against it.
        if (!target.m_41619_() && !ItemStack.m_150942_(target, source)) {
            return;
        }

        // room is the source's m_41741_ minus what the target already holds. Example: a limit of
        // 64, a target holding 60 and a whole-entry request of 10 give amount 4. With singleItem
        // set, amount is at most 1.
        int room = source.m_41741_() - (target.m_41619_() ? 0 : target.m_41613_());
        int amount = Math.min(room, packet.singleItem ? 1 : entry.getQuantity());
        // The grid is only changed once consumeItem reports exactly amount taken from the
        // backpack.
        if (amount <= 0 || data.getBackpack().consumeItem(packet.backpackItemId, amount) != amount) {
            return;
        }

        // An empty slot gets a new stack built from source and sized to amount; a filled slot
        // grows in place.
        if (target.m_41619_()) {
            target = source.m_41777_();
            target.m_41764_(amount);
            data.getManualCraftingGrid().set(packet.slot, target);
        } else {
            target.m_41769_(amount);
        }
    }

    /**
     * Only the bounds are checked, not crafting-table proximity, so outer slots can be emptied
     * anywhere. Whatever addStack does not take stays in the grid slot.
     */
    private static void returnSlot(ServerPlayer player, PlayerInventoryData data, int slot) {
        if (slot < 0 || slot >= 9) {
            return;
        }

        ItemStack stack = data.getManualCraftingGrid().get(slot);
        if (stack.m_41619_()) {
            return;
        }

        int added = data.getBackpack().addStack(stack, stack.m_41613_(), 1, 1);
        if (added > 0) {
            stack.m_41774_(added);
        }
        if (stack.m_41619_()) {
            data.getManualCraftingGrid().set(slot, ItemStack.f_41583_);
        }
    }

    /**
     * Example: packedSlots 82 gives source 5 and target 2. An empty target receives the source
     * stack. A target that m_150942_ matches is topped up to its m_41741_. Any other target is
     * swapped with the source.
     */
    private static void moveSlot(ServerPlayer player, PlayerInventoryData data, int packedSlots) {
        // Source slot in bits 4-7, target slot in bits 0-3
        int sourceSlot = packedSlots >>> 4 & 15;
        int targetSlot = packedSlots & 15;
        if (!isAllowedSlot(player, sourceSlot) || !isAllowedSlot(player, targetSlot) || sourceSlot == targetSlot) {
            return;
        }

        ItemStack source = data.getManualCraftingGrid().get(sourceSlot);
        ItemStack target = data.getManualCraftingGrid().get(targetSlot);
        if (source.m_41619_()) {
            return;
        }

        if (target.m_41619_()) {
            data.getManualCraftingGrid().set(targetSlot, source);
            data.getManualCraftingGrid().set(sourceSlot, ItemStack.f_41583_);
            return;
        }

        // If the target is already full, moved is 0, nothing changes and no swap happens.
        if (ItemStack.m_150942_(source, target)) {
            int moved = Math.min(source.m_41613_(), target.m_41741_() - target.m_41613_());
            if (moved > 0) {
                target.m_41769_(moved);
                source.m_41774_(moved);
                if (source.m_41619_()) {
                    data.getManualCraftingGrid().set(sourceSlot, ItemStack.f_41583_);
                }
            }
            return;
        }

        // Stacks that do not match trade places.
        data.getManualCraftingGrid().set(targetSlot, source);
        data.getManualCraftingGrid().set(sourceSlot, target);
    }

    /**
     * Spreads one grid slot's stack over the masked slots one item at a time. Example: slot 1029
     * is (2 << 9) | 5, so the source is slot 2 and mask 5 selects slots 0 and 2. The source slot
     * is emptied before eligible slots are chosen, so it can receive items itself.
     */
    private static void distributeGrid(ServerPlayer player, PlayerInventoryData data, ManualCraftingPacket packet) {
        // Source slot in bits 9-12, target slot mask in bits 0-8
        int packedSlots = packet.slot;
        int sourceSlot = packedSlots >>> 9 & 15;
        int slotMask = packedSlots & 511;
        if (!isAllowedSlot(player, sourceSlot) || slotMask == 0) {
            return;
        }

        // Works on a snapshot of the source stack, because the slot is cleared on the next step.
        ItemStack source = data.getManualCraftingGrid().get(sourceSlot).m_41777_();
        if (source.m_41619_()) {
            return;
        }
        data.getManualCraftingGrid().set(sourceSlot, ItemStack.f_41583_);

        int remaining = source.m_41613_();
        List<Integer> eligible = getOrderedEligibleSlots(player, data.getManualCraftingGrid(), source, slotMask, packet.slotOrder);
        // When there are fewer items than recipients, only a subset gets one item each.
        if (remaining < eligible.size()) {
            eligible = selectLimitedRecipients(eligible, remaining);
        }
        boolean changed;
        // Each pass gives one item to each eligible slot. Passes repeat until the items run out or
        // a full pass places nothing. Example: 5 items over two empty slots end as 3 and 2.
        do {
            changed = false;
            for (int slot : eligible) {
                if (remaining <= 0) {
                    break;
                }

                ItemStack target = data.getManualCraftingGrid().get(slot);
                if (target.m_41619_() || ItemStack.m_150942_(target, source) && target.m_41613_() < target.m_41741_()) {
                    if (target.m_41619_()) {
                        target = source.m_41777_();
                        target.m_41764_(1);
                        data.getManualCraftingGrid().set(slot, target);
                    } else {
                        target.m_41769_(1);
                    }
                    remaining--;
                    changed = true;
                }
            }
        } while (remaining > 0 && changed);

        // Items that no slot could take go back into the source slot.
        if (remaining > 0) {
            ItemStack remainder = source.m_41777_();
            remainder.m_41764_(remaining);
            data.getManualCraftingGrid().set(sourceSlot, remainder);
        }
    }

    /**
     * Spreads a backpack entry over the slots in the mask held in packet.slot, using the same
     * pass-by-pass filling as distributeGrid. Placement happens on a preview copy of the grid. The
     * preview is committed only after the backpack gives up exactly the number of items placed, so
     * a failed consume leaves the grid untouched.
     */
    private static void distribute(ServerPlayer player, PlayerInventoryData data, ManualCraftingPacket packet) {
        if (packet.backpackItemId == null) {
            return;
        }

        Optional<GridItemEntry> optional = data.getBackpack().findItem(packet.backpackItemId);
        if (optional.isEmpty()) {
            return;
        }

        GridItemEntry entry = optional.get();
        ItemStack source = entry.getStack();
        NonNullList<ItemStack> preview = NonNullList.m_122780_(9, ItemStack.f_41583_);
        for (int slot = 0; slot < 9; slot++) {
            preview.set(slot, data.getManualCraftingGrid().get(slot).m_41777_());
        }

        int remaining = entry.getQuantity();
        int moved = 0;
        List<Integer> eligible = getOrderedEligibleSlots(player, preview, source, packet.slot, packet.slotOrder);
        if (remaining < eligible.size()) {
            eligible = selectLimitedRecipients(eligible, remaining);
        }
        boolean changed;
        do {
            changed = false;
            for (int slot : eligible) {
                if (remaining <= 0) {
                    break;
                }

                ItemStack target = preview.get(slot);
                // Unlike distributeGrid, fullness is judged against the source's m_41741_, not the
                // target's.
                if ((target.m_41619_() || ItemStack.m_150942_(target, source))
                        && (target.m_41619_() || target.m_41613_() < source.m_41741_())) {
                    if (target.m_41619_()) {
                        target = source.m_41777_();
                        target.m_41764_(1);
                        preview.set(slot, target);
                    } else {
                        target.m_41769_(1);
                    }
                    remaining--;
                    moved++;
                    changed = true;
                }
            }
        } while (remaining > 0 && changed);

        // moved counts the items placed in the preview. If the backpack cannot supply them all,
        // the preview is dropped.
        if (moved <= 0 || data.getBackpack().consumeItem(packet.backpackItemId, moved) != moved) {
            return;
        }

        for (int slot = 0; slot < 9; slot++) {
            data.getManualCraftingGrid().set(slot, preview.get(slot));
        }
    }

    /**
     * Returns the slots in the client's order, keeping each slot that is in the mask, allowed at
     * the player's position, not already listed, and either empty or matching source with room to
     * spare. A slot absent from slotOrder is never chosen. Example: slotOrder 0x31 reads nibble 1
     * (slot 0), then nibble 3 (slot 2), then a zero nibble, which ends the list.
     */
    private static List<Integer> getOrderedEligibleSlots(
            ServerPlayer player,
            NonNullList<ItemStack> grid,
            ItemStack source,
            int slotMask,
            long slotOrder
    ) {
        List<Integer> slots = new ArrayList<>();
        for (int index = 0; index < 9; index++) {
            // Each 4-bit group holds slot + 1; zero ends the order
            int encoded = (int) (slotOrder >>> index * 4 & 15);
            if (encoded == 0) {
                break;
            }

            int slot = encoded - 1;
            // An encoded value of 15 yields slot 14. The shift still works for that slot, and
            // isAllowedSlot then rejects it.
            if ((slotMask & 1 << slot) == 0 || !isAllowedSlot(player, slot) || slots.contains(slot)) {
                continue;
            }

            ItemStack target = grid.get(slot);
            if (target.m_41619_() || ItemStack.m_150942_(target, source) && target.m_41613_() < target.m_41741_()) {
                slots.add(slot);
            }
        }
        return slots;
    }

    /**
     * Keeps the first available - 1 eligible slots plus the last one, so the final slot in the
     * order always gets an item. Example: 5 eligible slots and 3 items give the first two slots
     * and the fifth. An available count of 0 gives an empty list.
     */
    private static List<Integer> selectLimitedRecipients(List<Integer> eligible, int available) {
        List<Integer> recipients = new ArrayList<>();
        for (int index = 0; index < available - 1 && index < eligible.size(); index++) {
            recipients.add(eligible.get(index));
        }
        if (available > 0 && !eligible.isEmpty()) {
            recipients.add(eligible.get(eligible.size() - 1));
        }
        return recipients;
    }

    /**
     * Whatever addStack does not take is copied, reduced by the amount added, and passed to
     * m_36176_. The slot is cleared in every case.
     */
    private static void clear(ServerPlayer player, PlayerInventoryData data) {
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = data.getManualCraftingGrid().get(slot);
            if (stack.m_41619_()) {
                continue;
            }

            int added = data.getBackpack().addStack(stack, stack.m_41613_(), 1, 1);
            if (added < stack.m_41613_()) {
                ItemStack remainder = stack.m_41777_();
                remainder.m_41774_(added);
                player.m_36176_(remainder, false);
            }
            data.getManualCraftingGrid().set(slot, ItemStack.f_41583_);
        }
    }

    /**
     * Without a crafting table nearby, any item in slots 2, 5, 6, 7 or 8 blocks the craft, which
     * limits crafting to slots 0, 1, 3 and 4. The recipe is matched on a copy of the grid. The
     * result and any remainders go first into a backpack clone rebuilt from NBT. The real backpack
     * and grid are replaced only when everything fits, so any early return leaves both unchanged.
     */
    private static void takeResult(ServerPlayer player, PlayerInventoryData data) {
        if (!isNearCraftingTable(player)) {
            for (int slot : new int[]{2, 5, 6, 7, 8}) {
                if (!data.getManualCraftingGrid().get(slot).m_41619_()) {
                    return;
                }
            }
        }

        TransientCraftingContainer container = new TransientCraftingContainer(player.f_36095_, 3, 3);
        for (int slot = 0; slot < 9; slot++) {
            container.m_6836_(slot, data.getManualCraftingGrid().get(slot).m_41777_());
        }

        Optional<CraftingRecipe> optional = player.f_8924_.m_129894_().m_44015_(
                RecipeType.f_44107_,
                container,
                player.m_9236_()
        );
        if (optional.isEmpty()) {
            return;
        }

        CraftingRecipe recipe = optional.get();
        ItemStack result = recipe.m_5874_(container, player.m_9236_().m_9598_());
        if (result.m_41619_()) {
            return;
        }

        GridInventory simulatedBackpack = new GridInventory(data.getBackpack().getWidth(), data.getBackpack().getHeight());
        simulatedBackpack.deserializeNBT(data.getBackpack().serializeNBT());
        // The result must fit completely in the simulated backpack, or nothing happens.
        if (simulatedBackpack.addStack(result, result.m_41613_(), 1, 1) != result.m_41613_()) {
            return;
        }

        NonNullList<ItemStack> remaining = recipe.m_7457_(container);
        NonNullList<ItemStack> nextGrid = NonNullList.m_122780_(9, ItemStack.f_41583_);
        for (int slot = 0; slot < 9; slot++) {
            // Each occupied slot loses one item. A slot left empty takes its recipe remainder in
            // place. Otherwise the remainder must fit in the simulated backpack, or the whole
            // craft is abandoned.
            ItemStack current = data.getManualCraftingGrid().get(slot).m_41777_();
            if (!current.m_41619_()) {
                current.m_41774_(1);
            }

            ItemStack remainder = remaining.get(slot).m_41777_();
            if (current.m_41619_()) {
                current = remainder;
            } else if (!remainder.m_41619_()) {
                int added = simulatedBackpack.addStack(remainder, remainder.m_41613_(), 1, 1);
                if (added != remainder.m_41613_()) {
                    return;
                }
            }
            nextGrid.set(slot, current);
        }

        // The commit happens only here, after every check has passed: the real backpack is
        // overwritten from the clone, and then the grid is replaced.
        data.getBackpack().deserializeNBT(simulatedBackpack.serializeNBT());
        for (int slot = 0; slot < 9; slot++) {
            data.getManualCraftingGrid().set(slot, nextGrid.get(slot));
        }
        player.m_7281_(List.of(recipe));
    }

    /**
     * Within the 3x3 grid, slots 0, 1, 3 and 4 form the top-left 2x2 square and are usable
     * anywhere. Every other slot needs isNearCraftingTable.
     */
    private static boolean isAllowedSlot(ServerPlayer player, int slot) {
        return slot >= 0
                && slot < 9
                && (isNearCraftingTable(player) || slot == 0 || slot == 1 || slot == 3 || slot == 4);
    }

    /**
     * Scans the 11×11×11 cube around the player's position, up to 1331 block lookups. It accepts a
     * CraftingTableBlock only where m_123331_ to the center is at most 25. Several actions call
     * this more than once.
     */
    private static boolean isNearCraftingTable(ServerPlayer player) {
        BlockPos center = player.m_20183_();
        int radius = 5;
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_7918_(-radius, -radius, -radius),
                center.m_7918_(radius, radius, radius)
        )) {
            if (pos.m_123331_(center) <= radius * radius
                    && player.m_9236_().m_8055_(pos).m_60734_() instanceof CraftingTableBlock) {
                return true;
            }
        }
        return false;
    }
}
