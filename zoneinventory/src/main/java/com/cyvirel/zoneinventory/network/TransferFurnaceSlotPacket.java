/*
 * Moves items between the three slots of a furnace block entity and the player's grid backpack, on
 * the server. A request names the furnace position, a direction flag, a slot and, when filling, a
 * backpack item UUID. handle checks the slot range, requires an AbstractFurnaceBlockEntity that is
 * a Container passing m_6542_, then calls moveFurnaceToBackpack or moveBackpackToFurnace. After a
 * reported change it calls m_6596_, compacts the backpack, syncs the player and reopens the view
 * through PlayerInventoryEvents.openFurnaceStation. Taking items out works on slots 0 to 2,
 * putting them in only on slots 0 and 1.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.network.NetworkEvent;

public record TransferFurnaceSlotPacket(BlockPos pos, boolean fromFurnace, int slot, UUID itemId) {
    public static void encode(TransferFurnaceSlotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.writeBoolean(packet.fromFurnace);
        buffer.m_130130_(packet.slot);
        // A null itemId is written as new UUID(0L, 0L), and decode turns that exact value back
        // into null, because the UUID field always takes space on the wire.
        buffer.m_130077_(packet.itemId == null ? new UUID(0L, 0L) : packet.itemId);
    }

    public static TransferFurnaceSlotPacket decode(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        boolean fromFurnace = buffer.readBoolean();
        int slot = buffer.m_130242_();
        UUID itemId = buffer.m_130259_();
        return new TransferFurnaceSlotPacket(pos, fromFurnace, slot, itemId.getMostSignificantBits() == 0L && itemId.getLeastSignificantBits() == 0L ? null : itemId);
    }

    public static void handle(TransferFurnaceSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Slots outside 0 to 2 are dropped before any world access.
            if (player == null || packet.slot < 0 || packet.slot > 2) {
                return;
            }

            if (!player.m_9236_().m_46749_(packet.pos)) {
                return;
            }
            BlockEntity blockEntity = player.m_9236_().m_7702_(packet.pos);
            if (!(blockEntity instanceof AbstractFurnaceBlockEntity furnace)) {
                return;
            }
            if (!(blockEntity instanceof Container container) || !container.m_6542_(player)) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                boolean changed = packet.fromFurnace
                        ? moveFurnaceToBackpack(container, data.getBackpack(), packet.slot)
                        : moveBackpackToFurnace(container, data.getBackpack(), packet.slot, packet.itemId);
                if (!changed) {
                    return;
                }

                container.m_6596_();
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
                PlayerInventoryEvents.openFurnaceStation(player, packet.pos, furnace);
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * Follows the same partial-take rule as the container packet: the backpack is offered the
     * m_41777_ result, the slot loses only what addStack accepted, and a slot left at m_41619_ is
     * set to ItemStack.f_41583_.
     */
    private static boolean moveFurnaceToBackpack(Container furnace, GridInventory backpack, int slot) {
        ItemStack stack = furnace.m_8020_(slot);
        if (stack.m_41619_()) {
            return false;
        }

        ItemStack copy = stack.m_41777_();
        int added = backpack.addStack(copy, copy.m_41613_(), 1, 1);
        if (added <= 0) {
            return false;
        }

        stack.m_41774_(added);
        if (stack.m_41619_()) {
            furnace.m_6836_(slot, ItemStack.f_41583_);
        }
        return true;
    }

    private static boolean moveBackpackToFurnace(Container furnace, GridInventory backpack, int slot, UUID itemId) {
        // Slot 2 is never a target in this direction, so only slots 0 and 1 can be filled from the
        // backpack.
        if (slot != 0 && slot != 1) {
            return false;
        }
        if (itemId == null) {
            return false;
        }

        Optional<GridItemEntry> optionalEntry = backpack.findItem(itemId);
        if (optionalEntry.isEmpty()) {
            return false;
        }

        GridItemEntry entry = optionalEntry.get();
        ItemStack template = entry.getStack();
        // Slot 1 only takes stacks with a positive ForgeHooks.getBurnTime; slot 0 has no check
        // beyond those in canInsertSingle.
        if (slot == 1 && ForgeHooks.getBurnTime(template, null) <= 0) {
            return false;
        }

        // The amount is fixed before anything moves, so insertAmount cannot exceed the limit and
        // consumeItem removes exactly what went in.
        int insertAmount = getInsertAmount(furnace, slot, template, entry.getQuantity());
        if (insertAmount <= 0) {
            return false;
        }

        insertAmount(furnace, slot, template, insertAmount);
        backpack.consumeItem(itemId, insertAmount);
        return true;
    }

    /**
     * Returns false when the slot holds a stack that fails m_150942_ against the template, when
     * the slot count is already at the limit (the lower of m_41741_ and m_6893_), or when m_7013_
     * rejects the template.
     */
    private static boolean canInsertSingle(Container furnace, int slot, ItemStack template) {
        ItemStack slotStack = furnace.m_8020_(slot);
        if (!slotStack.m_41619_() && !ItemStack.m_150942_(slotStack, template)) {
            return false;
        }

        int currentCount = slotStack.m_41619_() ? 0 : slotStack.m_41613_();
        int limit = Math.min(template.m_41741_(), furnace.m_6893_());
        return currentCount < limit && furnace.m_7013_(slot, template);
    }

    private static void insertSingle(Container furnace, int slot, ItemStack template) {
        insertAmount(furnace, slot, template, 1);
    }

    /**
     * Example: with limit 64, current 60 and 10 requested, the result is min(10, 4) = 4; with a
     * m_41619_ slot it is min(10, 64) = 10. Math.max keeps the result from going negative.
     */
    private static int getInsertAmount(Container furnace, int slot, ItemStack template, int requested) {
        if (!canInsertSingle(furnace, slot, template)) {
            return 0;
        }

        ItemStack stack = furnace.m_8020_(slot);
        int current = stack.m_41619_() ? 0 : stack.m_41613_();
        int limit = Math.min(template.m_41741_(), furnace.m_6893_());
        return Math.min(requested, Math.max(0, limit - current));
    }

    /**
     * A m_41619_ slot receives template.m_41777_() after m_41764_(amount); any other slot stack is
     * grown in place by m_41769_(amount).
     */
    private static void insertAmount(Container furnace, int slot, ItemStack template, int amount) {
        ItemStack stack = furnace.m_8020_(slot);
        if (stack.m_41619_()) {
            ItemStack inserted = template.m_41777_();
            inserted.m_41764_(amount);
            furnace.m_6836_(slot, inserted);
            return;
        }
        stack.m_41769_(amount);
    }
}
