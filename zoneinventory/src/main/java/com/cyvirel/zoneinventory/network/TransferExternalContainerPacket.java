/*
 * Moves one item between the player's grid backpack and a block-entity container at a
 * client-supplied position, on the server. The client sends the position, a direction flag and an
 * item UUID. handle resolves and vets the container, then picks moveExternalToBackpack or
 * moveBackpackToExternal from fromExternal. Only when that move reports a change does it call
 * m_6596_ on the container, compact the backpack, sync the player and send a fresh
 * OpenExternalContainerPacket built from the container's current contents. Furnace block entities
 * are refused, so they never reach the move methods.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.integration.lso.LsoStationIntegration;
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
import net.minecraftforge.network.NetworkEvent;

public record TransferExternalContainerPacket(BlockPos containerPos, boolean fromExternal, UUID itemId) {
    /**
     * The write order here must match decode: position, then the boolean, then the UUID.
     */
    public static void encode(TransferExternalContainerPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.containerPos);
        buffer.writeBoolean(packet.fromExternal);
        buffer.m_130077_(packet.itemId);
    }

    public static TransferExternalContainerPacket decode(FriendlyByteBuf buffer) {
        return new TransferExternalContainerPacket(buffer.m_130135_(), buffer.readBoolean(), buffer.m_130259_());
    }

    public static void handle(TransferExternalContainerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The lookup and the item moves run inside enqueueWork, which Forge schedules on the
        // server thread rather than the network thread, so block entities and capability data are
        // touched from the game thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            Container container = resolveContainer(player, packet.containerPos);
            if (container == null) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                boolean changed = packet.fromExternal
                        ? moveExternalToBackpack(container, data.getBackpack(), packet.itemId)
                        : moveBackpackToExternal(container, data.getBackpack(), packet.itemId);
                // A move that fails or places nothing returns before any sync or reopen, so a
                // no-op request sends nothing back.
                if (!changed) {
                    return;
                }

                container.m_6596_();
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
                // The reopen packet is built after the move, with the container's m_6643_ and
                // display name, so the client view reflects the new contents.
                ModNetwork.sendToPlayer(new OpenExternalContainerPacket(
                        PlayerInventoryEvents.createContainerSnapshot(container).serializeNBT(),
                        LsoStationIntegration.containerTypeAt(player, packet.containerPos),
                        packet.containerPos,
                        container.m_6643_(),
                        PlayerInventoryEvents.getExternalContainerDisplayName(player, packet.containerPos, container)
                ), player);
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * Returns null, which cancels the request, when m_46749_ is false for the position, when the
     * block entity is a furnace, when it is not a Container, or when m_6542_ fails for this
     * player; otherwise the Container comes from PlayerInventoryEvents.getWholeContainer rather
     * than straight from the block entity.
     */
    private static Container resolveContainer(ServerPlayer player, BlockPos pos) {
        if (!player.m_9236_().m_46749_(pos)) {
            return null;
        }

        BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
        // The furnace test has to come before the Container test, because a furnace block entity
        // also passes the Container check.
        if (blockEntity instanceof AbstractFurnaceBlockEntity) {
            return null;
        }
        if (!(blockEntity instanceof Container container)) {
            return null;
        }
        if (!container.m_6542_(player)) {
            return null;
        }
        return PlayerInventoryEvents.getWholeContainer(player, pos, container);
    }

    private static boolean moveExternalToBackpack(Container container, GridInventory backpack, UUID itemId) {
        // Here the UUID is not a backpack id: externalSlotIndex turns it into a slot number, and
        // anything outside 0 to m_6643_ minus one is rejected.
        int slotIndex = PlayerInventoryEvents.externalSlotIndex(itemId);
        if (slotIndex < 0 || slotIndex >= container.m_6643_()) {
            return false;
        }

        ItemStack stack = container.m_8020_(slotIndex);
        if (stack.m_41619_()) {
            return false;
        }

        // The backpack is offered the m_41777_ result with the full m_41613_ count, and only the
        // amount that addStack reports is removed from the slot through m_41774_. Example: 32 in
        // the slot and addStack returns 20, so the slot keeps 12.
        ItemStack copy = stack.m_41777_();
        int added = backpack.addStack(copy, copy.m_41613_(), 1, 1);
        if (added <= 0) {
            return false;
        }

        stack.m_41774_(added);
        // Once the slot stack reports m_41619_, the slot is set explicitly to ItemStack.f_41583_.
        if (stack.m_41619_()) {
            container.m_6836_(slotIndex, ItemStack.f_41583_);
        }
        return true;
    }

    private static boolean moveBackpackToExternal(Container container, GridInventory backpack, UUID itemId) {
        Optional<GridItemEntry> optionalEntry = backpack.findItem(itemId);
        if (optionalEntry.isEmpty()) {
            return false;
        }

        GridItemEntry entry = optionalEntry.get();
        // The whole backpack quantity is offered, and consumeItem removes only what
        // insertIntoContainer placed, so any leftover stays in the backpack.
        int inserted = insertIntoContainer(container, entry.createVanillaStack(entry.getQuantity()), entry.getQuantity());
        if (inserted <= 0) {
            return false;
        }

        backpack.consumeItem(itemId, inserted);
        return true;
    }

    /**
     * Makes two passes over every slot. The first tops up slots that are not m_41619_ and whose
     * stack passes m_150942_ against the template. The second fills m_41619_ slots. Each slot is
     * capped at the lower of the template's m_41741_ and the container's m_6893_. Returns how many
     * were placed, from 0 to amount.
     */
    private static int insertIntoContainer(Container container, ItemStack template, int amount) {
        int remaining = amount;

        for (int slotIndex = 0; slotIndex < container.m_6643_(); slotIndex++) {
            ItemStack slotStack = container.m_8020_(slotIndex);
            if (slotStack.m_41619_() || !ItemStack.m_150942_(slotStack, template)) {
                continue;
            }

            int limit = Math.min(slotStack.m_41741_(), container.m_6893_());
            // Example: limit 64, a slot m_41613_ of 50 and 40 remaining give canAdd 14, leaving 26
            // for later slots; a slot already at the limit gives 0 and is skipped.
            int canAdd = Math.min(remaining, limit - slotStack.m_41613_());
            if (canAdd <= 0) {
                continue;
            }

            slotStack.m_41769_(canAdd);
            remaining -= canAdd;
            if (remaining <= 0) {
                return amount;
            }
        }

        for (int slotIndex = 0; slotIndex < container.m_6643_(); slotIndex++) {
            if (!container.m_8020_(slotIndex).m_41619_()) {
                continue;
            }

            // Continuing the example, the next m_41619_ slot gets min(26, 64) = 26, after which
            // the method returns the full 40.
            int stackSize = Math.min(remaining, Math.min(template.m_41741_(), container.m_6893_()));
            ItemStack insertedStack = template.m_41777_();
            insertedStack.m_41764_(stackSize);
            // Slots whose m_7013_ check rejects the stack are skipped, and nothing is subtracted
            // for them.
            if (container.m_7013_(slotIndex, insertedStack)) {
                container.m_6836_(slotIndex, insertedStack);
                remaining -= stackSize;
                if (remaining <= 0) {
                    return amount;
                }
            }
        }

        // Reached when the slots ran out before amount was placed; the caller consumes only this
        // smaller number.
        return amount - remaining;
    }
}
