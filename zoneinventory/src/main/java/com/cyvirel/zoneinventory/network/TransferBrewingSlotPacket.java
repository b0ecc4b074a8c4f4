/*
 * Moves items in either direction between a brewing stand slot and the player's backpack. handle
 * checks the sender, a slot from 0 to 4, the level check on the position and the stand's m_6542_
 * check. It then calls moveBrewingToBackpack or moveBackpackToBrewing; on success it marks the
 * stand, compacts the backpack, syncs and reopens the brewing screen through BrewingStationHelper.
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record TransferBrewingSlotPacket(BlockPos pos, boolean fromBrewing, int slot, UUID itemId) {
    public static void encode(TransferBrewingSlotPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.writeBoolean(packet.fromBrewing);
        buffer.m_130130_(packet.slot);
        // A zero UUID stands for "no item"
        buffer.m_130077_(packet.itemId == null ? new UUID(0L, 0L) : packet.itemId);
    }

    public static TransferBrewingSlotPacket decode(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        boolean fromBrewing = buffer.readBoolean();
        int slot = buffer.m_130242_();
        UUID itemId = buffer.m_130259_();
        // decode turns the encoded marker back into null, so a request without an item reaches
        // handle with a null itemId, which moveBackpackToBrewing refuses.
        return new TransferBrewingSlotPacket(pos, fromBrewing, slot, itemId.getMostSignificantBits() == 0L && itemId.getLeastSignificantBits() == 0L ? null : itemId);
    }

    public static void handle(TransferBrewingSlotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Slots outside 0 to 4 are dropped before any world lookup; canPlace's layout covers
            // only those five.
            if (player == null || packet.slot < 0 || packet.slot > 4) {
                return;
            }

            if (!player.m_9236_().m_46749_(packet.pos)) {
                return;
            }
            BlockEntity blockEntity = player.m_9236_().m_7702_(packet.pos);
            if (!(blockEntity instanceof BrewingStandBlockEntity brewingStand) || !(blockEntity instanceof Container container) || !container.m_6542_(player)) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // fromBrewing picks the direction; only the backpack-to-stand path uses itemId.
                boolean changed = packet.fromBrewing
                    ? moveBrewingToBackpack(container, data.getBackpack(), packet.slot)
                    : moveBackpackToBrewing(container, data.getBackpack(), packet.slot, packet.itemId);
                if (!changed) {
                    return;
                }

                container.m_6596_();
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
                BrewingStationHelper.open(player, packet.pos, brewingStand);
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * Works like the furnace take: the backpack is offered a copy with its full count, and the
     * slot's stack is adjusted by the accepted amount. Returns false when the slot is skipped or
     * nothing fit.
     */
    private static boolean moveBrewingToBackpack(Container container, GridInventory backpack, int slot) {
        ItemStack stack = container.m_8020_(slot);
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
            container.m_6836_(slot, ItemStack.f_41583_);
        }
        return true;
    }

    /**
     * Places part or all of one backpack entry into a stand slot. The entry must be found by UUID
     * and suit the slot per canPlace, and an occupied slot's stack must pass m_150942_ against it.
     */
    private static boolean moveBackpackToBrewing(Container container, GridInventory backpack, int slot, UUID itemId) {
        if (itemId == null || slot < 0 || slot > 4) {
            return false;
        }

        Optional<GridItemEntry> optionalEntry = backpack.findItem(itemId);
        if (optionalEntry.isEmpty()) {
            return false;
        }

        GridItemEntry entry = optionalEntry.get();
        ItemStack template = entry.getStack();
        if (!canPlace(slot, template)) {
            return false;
        }

        ItemStack slotStack = container.m_8020_(slot);
        if (!slotStack.m_41619_() && !ItemStack.m_150942_(slotStack, template)) {
            return false;
        }

        // Room is the smaller of the template's m_41741_ and the container's m_6893_, minus the
        // current count. Example: limit 16, current 10 and quantity 20 give 6, so the slot becomes
        // 16 and 6 are consumed; with quantity 3 it becomes 13. A full slot gives 0 and returns
        // false.
        int limit = Math.min(template.m_41741_(), container.m_6893_());
        int current = slotStack.m_41619_() ? 0 : slotStack.m_41613_();
        int insertAmount = Math.min(entry.getQuantity(), limit - current);
        if (insertAmount <= 0) {
            return false;
        }

        // The slot receives a fresh copy of the template with the combined count, and the backpack
        // is charged only insertAmount.
        ItemStack inserted = template.m_41777_();
        inserted.m_41764_(current + insertAmount);
        container.m_6836_(slot, inserted);
        backpack.consumeItem(itemId, insertAmount);
        return true;
    }

    // Slots 0-2 hold bottles, slot 3 the ingredient, slot 4 the fuel
    private static boolean canPlace(int slot, ItemStack stack) {
        if (slot >= 0 && slot <= 2) {
            return stack.m_150930_(Items.f_42589_)
                || stack.m_150930_(Items.f_42736_)
                || stack.m_150930_(Items.f_42739_)
                || stack.m_150930_(Items.f_42590_);
        }
        if (slot == 3) {
            return PotionBrewing.m_43506_(stack);
        }
        // Slot 4 accepts one listed item, and any other slot number reaching this line gets false.
        return slot == 4 && stack.m_150930_(Items.f_42593_);
    }
}
