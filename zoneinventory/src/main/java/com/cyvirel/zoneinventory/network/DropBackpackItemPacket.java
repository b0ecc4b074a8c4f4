/*
 * Drops items from the player's backpack into the world as item entities, either one stack's worth
 * or the whole entry. `handle` first looks up the entry on the server work thread, and protected
 * starter items are never dropped. It then takes the amount from the backpack and spawns what was
 * taken as one or more entities in front of the player. Last, it compacts the backpack and sends
 * it back to the client.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import com.cyvirel.zoneinventory.player.StarterSpyglassHelper;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public record DropBackpackItemPacket(UUID itemId, boolean dropAll) {
    public static void encode(DropBackpackItemPacket msg, FriendlyByteBuf buffer) {
        buffer.m_130077_(msg.itemId);
        buffer.writeBoolean(msg.dropAll);
    }

    public static DropBackpackItemPacket decode(FriendlyByteBuf buffer) {
        return new DropBackpackItemPacket(buffer.m_130259_(), buffer.readBoolean());
    }

    public static void handle(DropBackpackItemPacket msg, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // The level must be a `ServerLevel` because it is passed on to spawn the dropped
            // entities.
            if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
                return;
            }
            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                Optional<GridItemEntry> optionalEntry = data.getBackpack().findItem(msg.itemId);
                if (optionalEntry.isEmpty()) {
                    return;
                }

                GridItemEntry entry = optionalEntry.get();
                // Items `StarterSpyglassHelper` reports as protected stay in the backpack even
                // when the player asks to drop them.
                if (StarterSpyglassHelper.isProtected(entry.getStack())) {
                    return;
                }

                // With `dropAll` false and 100 items held against a stack size of 64, 64 are
                // dropped; with `dropAll` true, all 100 are dropped. The size is floored at 1 so
                // the amount can never be 0.
                int vanillaStackSize = Math.max(1, entry.getStack().m_41741_());
                int amountToDrop = msg.dropAll ? entry.getQuantity() : Math.min(vanillaStackSize, entry.getQuantity());
                // Only the count `consumeItem` actually removed is dropped, so the items spawned
                // never exceed the items taken.
                int removed = data.getBackpack().consumeItem(msg.itemId, amountToDrop);
                if (removed <= 0) {
                    return;
                }

                // The entry found before consumption is still used as the template for the dropped
                // stacks, even if consumption emptied it.
                dropItemStacks(level, player, entry, removed);
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * Splits `amount` into pieces no larger than the stack size and spawns one entity per piece.
     * For example, 100 items at size 64 become entities of 64 and 36.
     */
    private static void dropItemStacks(ServerLevel level, ServerPlayer player, GridItemEntry entry, int amount) {
        int remaining = amount;
        int maxStackSize = Math.max(1, entry.getStack().m_41741_());

        while (remaining > 0) {
            int stackAmount = Math.min(remaining, maxStackSize);
            ItemStack droppedStack = entry.createVanillaStack(stackAmount);
            spawnDroppedStack(level, player, droppedStack);
            remaining -= stackAmount;
        }
    }

    /**
     * Places the entity 0.35 along the look direction horizontally and 0.30 below the `m_20188_`
     * height. It gives the entity a velocity of 0.3 times the look vector, plus 0.1 upward.
     */
    private static void spawnDroppedStack(ServerLevel level, ServerPlayer player, ItemStack stack) {
        Vec3 look = player.m_20154_();
        ItemEntity itemEntity = new ItemEntity(
                level,
                player.m_20185_() + (look.f_82479_ * 0.35D),
                player.m_20188_() - 0.30D,
                player.m_20189_() + (look.f_82481_ * 0.35D),
                stack
        );
        itemEntity.m_32052_(player.m_20148_());
        // The 40 passed to `m_32010_` is set on every dropped entity, and the UUID from `m_20148_`
        // is set by the line above.
        itemEntity.m_32010_(40);
        itemEntity.m_20334_(look.f_82479_ * 0.3D, 0.1D + (look.f_82480_ * 0.3D), look.f_82481_ * 0.3D);
        level.m_7967_(itemEntity);
    }
}
