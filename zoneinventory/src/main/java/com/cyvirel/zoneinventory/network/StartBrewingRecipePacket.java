/*
 * Handles a client request to load a brewing stand from the player's backpack. After checking the
 * position, the block entity and container access, it moves the chosen ingredient entry and, when
 * slot 4 is empty, the entry found by findBlazePowder into the stand. Slot 4 gets up to 64 of that
 * entry and slot 3 gets exactly one ingredient; each is consumed from the backpack by the amount
 * placed. Every refusal happens before any item moves, so a rejected request changes neither
 * inventory. On success the backpack is compacted, synced to the client and the station screen is
 * reopened.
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

public record StartBrewingRecipePacket(BlockPos pos, UUID ingredientItemId) {
    public static void encode(StartBrewingRecipePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.m_130077_(packet.ingredientItemId);
    }

    public static StartBrewingRecipePacket decode(FriendlyByteBuf buffer) {
        return new StartBrewingRecipePacket(buffer.m_130135_(), buffer.m_130259_());
    }

    public static void handle(StartBrewingRecipePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null) {
                return;
            }

            // The position comes from the client, so the level is asked about it before its block
            // entity is read.
            if (!player.m_9236_().m_46749_(packet.pos)) {
                return;
            }
            BlockEntity blockEntity = player.m_9236_().m_7702_(packet.pos);
            // The block entity must be a brewing stand and a Container, and the container's own
            // player check must pass; otherwise nothing happens.
            if (!(blockEntity instanceof BrewingStandBlockEntity brewingStand) || !(blockEntity instanceof Container container) || !container.m_6542_(player)) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
                // The ingredient is looked up by the entry UUID sent in the packet, not by item
                // type.
                Optional<GridItemEntry> optionalIngredient = data.getBackpack().findItem(packet.ingredientItemId);
                if (optionalIngredient.isEmpty()) {
                    return;
                }

                GridItemEntry ingredient = optionalIngredient.get();
                // The stack must pass the PotionBrewing ingredient test and must also react with
                // at least one bottle in slots 0 to 2.
                if (!PotionBrewing.m_43506_(ingredient.getStack()) || !hasAnyMatchingBottle(container, ingredient.getStack())) {
                    return;
                }

                if (!canInsertIngredient(container, ingredient.getStack())) {
                    return;
                }

                Optional<GridItemEntry> fuel = findBlazePowder(data.getBackpack());
                // An occupied slot 4 is left as it is and needs no backpack fuel; only an empty
                // slot 4 makes a missing fuel entry fatal.
                if (container.m_8020_(4).m_41619_() && fuel.isEmpty()) {
                    return;
                }

                if (container.m_8020_(4).m_41619_()) {
                    GridItemEntry fuelEntry = fuel.get();
                    // When the fuel comes from the ingredient entry itself, one is kept back for slot 3.
                    int reserved = fuelEntry.getId().equals(ingredient.getId()) ? 1 : 0;
                    // Example: a fuel entry that is also the ingredient entry, with quantity 1,
                    // leaves 1 - 1 = 0 and aborts; with quantity 10, nine go to slot 4 and one
                    // remains for slot 3.
                    if (fuelEntry.getQuantity() - reserved < 1) {
                        return;
                    }
                    ItemStack fuelStack = fuelEntry.getStack().m_41777_();
                    fuelStack.m_41764_(Math.min(64, fuelEntry.getQuantity() - reserved));
                    container.m_6836_(4, fuelStack);
                    // The count actually placed, at most 64, is what gets consumed.
                    data.getBackpack().consumeItem(fuelEntry.getId(), fuelStack.m_41613_());
                }

                ItemStack currentIngredient = container.m_8020_(3);
                if (currentIngredient.m_41619_()) {
                    ItemStack inserted = ingredient.getStack().m_41777_();
                    inserted.m_41764_(1);
                    container.m_6836_(3, inserted);
                } else {
                    // A non-empty slot 3 already holds the same item with room (see
                    // canInsertIngredient), so it grows by one and is written back.
                    currentIngredient.m_41769_(1);
                    container.m_6836_(3, currentIngredient);
                }

                // Exactly one ingredient is consumed, matching the single item placed in slot 3.
                data.getBackpack().consumeItem(ingredient.getId(), 1);
                container.m_6596_();
                // Compacting runs before the sync so the client receives the merged layout.
                data.compactBackpackStacks();
                PlayerInventoryEvents.syncToClient(player);
                BrewingStationHelper.open(player, packet.pos, brewingStand);
            });
        });
        context.setPacketHandled(true);
    }

    /**
     * Scans bottle slots 0, 1 and 2, skips empty ones and returns on the first that the
     * PotionBrewing mix check accepts with this ingredient.
     */
    private static boolean hasAnyMatchingBottle(Container container, ItemStack ingredient) {
        for (int slot = 0; slot < 3; slot++) {
            ItemStack bottle = container.m_8020_(slot);
            if (!bottle.m_41619_() && PotionBrewing.m_43508_(bottle, ingredient)) {
                return true;
            }
        }
        return false;
    }

    private static boolean canInsertIngredient(Container container, ItemStack ingredient) {
        ItemStack current = container.m_8020_(3);
        // Slot 3 accepts the ingredient when it is empty, or when it holds the same item and tags
        // and is below that stack's own maximum size.
        return current.m_41619_() || ItemStack.m_150942_(current, ingredient) && current.m_41613_() < current.m_41741_();
    }

    private static Optional<GridItemEntry> findBlazePowder(GridInventory inventory) {
        // Returns the first matching entry in backpack order, so with several entries of that item
        // the earliest one is used.
        return inventory.getItems().stream().filter(entry -> entry.getStack().m_150930_(Items.f_42593_)).findFirst();
    }
}
