/*
 * Server handler for a request with no fields that takes the block hit by the sending player's
 * m_19907_ and turns it into a one-item stack. It then binds a matching backpack entry to a build
 * hotbar slot. handle reads the block state and its m_7397_ stack on the enqueued work, then
 * passes the stack to assignPickedStack. That method picks the target slot from the selected key
 * and looks the stack up in the backpack, adding one item first when the f_35937_ flag is set and
 * nothing matches. It then assigns the entry, selects that slot's key and syncs the client.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.network.NetworkEvent;

public record PickBlockToBuildHotbarPacket() {
    /**
     * The packet carries no data, so nothing is written and decode just builds a fresh instance.
     */
    public static void encode(PickBlockToBuildHotbarPacket packet, FriendlyByteBuf buffer) {
    }

    public static PickBlockToBuildHotbarPacket decode(FriendlyByteBuf buffer) {
        return new PickBlockToBuildHotbarPacket();
    }

    public static void handle(PickBlockToBuildHotbarPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            HitResult hitResult = player.m_19907_(5.0D, 0.0F, false);
            // Only a BlockHitResult whose type is BLOCK goes on; any other result ends the request
            // with no change.
            if (!(hitResult instanceof BlockHitResult blockHit) || hitResult.m_6662_() != HitResult.Type.BLOCK) {
                return;
            }

            BlockState state = player.m_9236_().m_8055_(blockHit.m_82425_());
            ItemStack pickedStack = state.m_60734_().m_7397_(player.m_9236_(), blockHit.m_82425_(), state);
            if (pickedStack.m_41619_()) {
                return;
            }
            // The count is forced to one so a single item is matched and, if needed, added to the
            // backpack below.
            pickedStack.m_41764_(1);

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(capability -> {
                assignPickedStack(player, capability, pickedStack);
            });
        });
        context.setPacketHandled(true);
    }

    private static void assignPickedStack(ServerPlayer player, PlayerInventoryData data, ItemStack pickedStack) {
        int buildSlotIndex = getTargetBuildSlot(data);
        Optional<GridItemEntry> existingEntry = findMatchingEntry(data, pickedStack);
        // With the f_35937_ flag set and no match, one item is added to the backpack and the
        // search runs again; without the flag, a missing entry ends the request with nothing
        // assigned.
        if (existingEntry.isEmpty() && player.m_150110_().f_35937_) {
            data.getBackpack().addStack(pickedStack, 1, 1, 1);
            existingEntry = findMatchingEntry(data, pickedStack);
        }
        if (existingEntry.isEmpty()) {
            return;
        }

        data.assignBuildHotbarSlot(buildSlotIndex, existingEntry.get().getId());
        // Build hotbar slots are selected with keys 7 to 14
        data.setSelectedHotbarKey(buildSlotIndex + 7);
        PlayerInventoryEvents.syncToClient(player);
    }

    /**
     * Maps selected keys 7 to 14 onto build slots 0 to 7, for example key 9 gives slot 2; any
     * other selected key falls back to slot 0.
     */
    private static int getTargetBuildSlot(PlayerInventoryData data) {
        int selectedKey = data.getSelectedHotbarKey();
        if (selectedKey >= 7
                && selectedKey <= 14) {
            return selectedKey - 7;
        }
        return 0;
    }

    /**
     * Entries with quantity 0 are skipped. The first entry passing m_150942_ against the picked
     * stack wins; only when none does is m_41656_ tried, again taking the first hit in getItems
     * order.
     */
    private static Optional<GridItemEntry> findMatchingEntry(PlayerInventoryData data, ItemStack pickedStack) {
        Optional<GridItemEntry> exactMatch = data.getBackpack().getItems().stream()
                .filter(entry -> entry.getQuantity() > 0)
                .filter(entry -> ItemStack.m_150942_(entry.getStack(), pickedStack))
                .findFirst();
        if (exactMatch.isPresent()) {
            return exactMatch;
        }

        return data.getBackpack().getItems().stream()
                .filter(entry -> entry.getQuantity() > 0)
                .filter(entry -> ItemStack.m_41656_(entry.getStack(), pickedStack))
                .findFirst();
    }
}
