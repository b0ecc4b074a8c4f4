/*
 * Applies one of four edits to the player's stored manual crafting grid on the server, as
 * requested by the client: rotate, balance, spread or clear. The grid is nine slots in row-major
 * 3x3 order. The 2x2 mode works on slots 0, 1, 3 and 4, the top-left corner. The full grid is used
 * only when the client asks for it and a CraftingTableBlock lies within five blocks. handle runs
 * the chosen edit on the main server thread and then sends the updated inventory back through
 * PlayerInventoryEvents.syncToClient.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CraftingTableBlock;
import net.minecraftforge.network.NetworkEvent;

public record TweakManualCraftingPacket(Action action, boolean threeByThree) {
    public enum Action {
        ROTATE,
        BALANCE,
        SPREAD,
        CLEAR
    }

    /**
     * Writes the action and then the flag; decode reads them back in the same order.
     */
    public static void encode(TweakManualCraftingPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.action);
        buf.writeBoolean(packet.threeByThree);
    }

    public static TweakManualCraftingPacket decode(FriendlyByteBuf buf) {
        return new TweakManualCraftingPacket(buf.m_130066_(Action.class), buf.readBoolean());
    }

    public static void handle(TweakManualCraftingPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        // A null sender means the packet did not come from a player, so nothing changes, but the
        // packet is still marked handled below.
        if (player != null) {
            // The edit is queued through enqueueWork so the grid is changed on the main server
            // thread; if the player lacks the capability nothing happens and no sync is sent.
            context.enqueueWork(() -> player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // The full 3x3 grid is only usable next to a crafting table.
                boolean allowThreeByThree = message.threeByThree && isNearCraftingTable(player);
                switch (message.action) {
                    case ROTATE -> rotate(data, allowThreeByThree);
                    case BALANCE -> balance(data, allowThreeByThree);
                    case SPREAD -> spread(data, allowThreeByThree);
                    // CLEAR ignores the mode and empties all nine slots.
                    case CLEAR -> clear(player, data);
                }
                PlayerInventoryEvents.syncToClient(player);
            }));
        }
        context.setPacketHandled(true);
    }

    /**
     * Turns the selected slots a quarter turn clockwise. Every selected stack is snapshotted
     * through m_41777_ before any write, because writing in place would overwrite a slot before it
     * is read.
     */
    private static void rotate(PlayerInventoryData data, boolean allowThreeByThree) {
        int[] slots = allowThreeByThree ? new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 } : new int[] { 0, 1, 3, 4 };
        ItemStack[] rotated = new ItemStack[9];
        for (int slot : slots) {
            rotated[slot] = data.getManualCraftingGrid().get(slot).m_41777_();
        }
        if (allowThreeByThree) {
            // Clockwise: (row, col) moves to (col, 2 - row).
            for (int slot = 0; slot < 9; slot++) {
                int row = slot / 3;
                int col = slot % 3;
                // For example slot 0 (row 0, col 0) goes to 2, slot 2 (row 0, col 2) goes to 8,
                // and slot 8 (row 2, col 2) goes to 6.
                int target = col * 3 + (2 - row);
                data.getManualCraftingGrid().set(target, rotated[slot]);
            }
        } else {
            // The 2x2 cycle is 0 to 1, 1 to 4, 4 to 3 and 3 to 0, the same clockwise turn on the
            // corner block; slots outside it are untouched.
            data.getManualCraftingGrid().set(1, rotated[0]);
            data.getManualCraftingGrid().set(4, rotated[1]);
            data.getManualCraftingGrid().set(3, rotated[4]);
            data.getManualCraftingGrid().set(0, rotated[3]);
        }
    }

    /**
     * Evens out the counts among slots holding matching stacks, and keeps each group of matches
     * separate from the others.
     */
    private static void balance(PlayerInventoryData data, boolean allowThreeByThree) {
        int[] slots = allowThreeByThree ? new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 } : new int[] { 0, 1, 3, 4 };
        List<List<Integer>> matchingGroups = new ArrayList<>();
        for (int slot : slots) {
            ItemStack stack = data.getManualCraftingGrid().get(slot);
            if (stack.m_41619_()) {
                continue;
            }
            List<Integer> group = null;
            for (List<Integer> candidate : matchingGroups) {
                ItemStack representative = data.getManualCraftingGrid().get(candidate.get(0));
                // A stack joins the first group whose first slot matches it by m_150942_, so
                // groups, and the slots inside each group, keep ascending slot order.
                if (ItemStack.m_150942_(representative, stack)) {
                    group = candidate;
                    break;
                }
            }
            if (group == null) {
                group = new ArrayList<>();
                matchingGroups.add(group);
            }
            group.add(slot);
        }

        for (List<Integer> group : matchingGroups) {
            int total = 0;
            for (int slot : group) {
                total += data.getManualCraftingGrid().get(slot).m_41613_();
            }
            // Extra items go to the first slots of the group. Counts 5, 2 and 1 give total 8, base
            // 2 and remainder 2, so the slots end at 3, 3 and 2.
            int base = total / group.size();
            int remainder = total % group.size();
            // Every slot is rebuilt from the first slot's stack with only the count changed; the
            // total is read before any write.
            ItemStack prototype = data.getManualCraftingGrid().get(group.get(0)).m_41777_();
            for (int i = 0; i < group.size(); i++) {
                ItemStack balanced = prototype.m_41777_();
                balanced.m_41764_(base + (i < remainder ? 1 : 0));
                data.getManualCraftingGrid().set(group.get(i), balanced);
            }
        }
    }

    /**
     * Pools the items of a single kind over the selected slots, putting one item per slot until
     * each slot has one.
     */
    private static void spread(PlayerInventoryData data, boolean allowThreeByThree) {
        int[] slots = allowThreeByThree ? new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 } : new int[] { 0, 1, 3, 4 };
        ItemStack item = ItemStack.f_41583_;
        int total = 0;
        for (int slot : slots) {
            ItemStack stack = data.getManualCraftingGrid().get(slot);
            if (stack.m_41619_()) {
                continue;
            }
            if (item.m_41619_()) {
                item = stack.m_41777_();
            } else if (!ItemStack.m_150942_(item, stack)) {
                // If two different kinds are present, the grid is left exactly as it was; an
                // all-empty selection also returns below with no change.
                return;
            }
            total += stack.m_41613_();
        }
        if (item.m_41619_()) {
            return;
        }
        // Only as many slots as there are items are filled, in slot order, and the rest are
        // emptied. In 2x2 mode, 3 items fill slots 0, 1 and 3 with one each and clear slot 4,
        // while 10 items give 3, 3, 2 and 2.
        int targetCount = Math.min(total, slots.length);
        int base = total / targetCount;
        int remainder = total % targetCount;
        for (int i = 0; i < slots.length; i++) {
            if (i >= targetCount) {
                data.getManualCraftingGrid().set(slots[i], ItemStack.f_41583_);
                continue;
            }
            ItemStack stack = item.m_41777_();
            stack.m_41764_(base + (i < remainder ? 1 : 0));
            data.getManualCraftingGrid().set(slots[i], stack);
        }
    }

    /**
     * Empties all nine slots whatever the mode. backpack.addStack reports how many items it took,
     * any shortfall is rebuilt as a fresh stack of that count and passed to the player's m_36176_,
     * and the slot is then emptied.
     */
    private static void clear(ServerPlayer player, PlayerInventoryData data) {
        GridInventory backpack = data.getBackpack();
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = data.getManualCraftingGrid().get(slot);
            if (stack.m_41619_()) {
                continue;
            }
            int requested = stack.m_41613_();
            int inserted = backpack.addStack(stack, requested, 1, 1);
            if (inserted < requested) {
                ItemStack remaining = stack.m_41777_();
                remaining.m_41764_(requested - inserted);
                player.m_36176_(remaining, false);
            }
            data.getManualCraftingGrid().set(slot, ItemStack.f_41583_);
        }
    }

    /**
     * Scans the 11 by 11 by 11 cube around the player's block position, up to 1331 positions, and
     * returns true at the first CraftingTableBlock.
     */
    private static boolean isNearCraftingTable(ServerPlayer player) {
        BlockPos center = player.m_20183_();
        int radius = 5;
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius), center.m_7918_(radius, radius, radius))) {
            // Positions whose m_123331_ value from the centre exceeds radius squared, 25, are
            // skipped, which trims the cube's corners.
            if (pos.m_123331_(center) > radius * radius) {
                continue;
            }
            if (player.m_9236_().m_8055_(pos).m_60734_() instanceof CraftingTableBlock) {
                return true;
            }
        }
        return false;
    }
}
