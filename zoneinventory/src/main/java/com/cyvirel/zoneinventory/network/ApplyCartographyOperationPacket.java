/*
 * Handles a client request to scale, copy or lock a map stored in the player's grid backpack,
 * working on the server thread. The handler checks that the player is near the table at the given
 * position and finds the map by its UUID. It then checks the map data and the ingredient and
 * builds the result stack. The whole exchange is rehearsed on a copy of the backpack before the
 * real one is touched. Only if the copy takes the full result are the map and one ingredient
 * consumed, the result added, stacks compacted, a sound played and the client resynced.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.network.NetworkEvent;

public record ApplyCartographyOperationPacket(BlockPos pos, UUID mapItemId,
        ApplyCartographyOperationPacket.CartographyOperationType operationType) {
    /**
     * Writes position, map id and operation type in that order; decode reads them back in the same
     * order, so the two methods must change together.
     */
    public static void encode(ApplyCartographyOperationPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.m_130077_(packet.mapItemId);
        buffer.m_130068_(packet.operationType);
    }

    public static ApplyCartographyOperationPacket decode(FriendlyByteBuf buffer) {
        return new ApplyCartographyOperationPacket(buffer.m_130135_(), buffer.m_130259_(),
                buffer.m_130066_(CartographyOperationType.class));
    }

    public static void handle(ApplyCartographyOperationPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued rather than run where the packet arrives; every early return inside
        // leaves the backpack untouched.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player == null || !isNearCartographyTable(player, packet.pos)) {
                return;
            }

            player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(capability -> {
                PlayerInventoryData data = capability;
                GridInventory backpack = data.getBackpack();
                Optional<GridItemEntry> optionalMap = backpack.findItem(packet.mapItemId);
                if (optionalMap.isEmpty()) {
                    return;
                }

                GridItemEntry mapEntry = optionalMap.get();
                // Checks below run on a copy, so the backpack entry itself is not modified until
                // the final steps.
                ItemStack mapStack = mapEntry.copyStack();
                // Rejects any entry whose stack is not Items.f_42573_ before the map data lookup
                // that follows.
                if (!mapStack.m_150930_(Items.f_42573_)) {
                    return;
                }

                MapItemSavedData mapData = MapItem.m_42853_(mapStack, player.m_9236_());
                if (mapData == null || !canApply(packet.operationType, mapData, backpack)) {
                    return;
                }

                ItemStack result = createResult(mapStack, packet.operationType);
                if (result.m_41619_()) {
                    return;
                }

                // Called on the result before it is copied, so the simulated stack and the real
                // one carry the same changes.
                result.m_41720_().m_7836_(result, player.m_9236_(), player);
                ItemStack simulationResult = result.m_41777_();
                // Rebuilds a same-size backpack from serialized NBT and consumes the map and
                // ingredient first, so their freed space counts. addStack must then accept the
                // full count: for example, a COPY result of 2 that fits only once aborts with
                // nothing changed.
                GridInventory simulation = new GridInventory(backpack.getWidth(), backpack.getHeight());
                simulation.deserializeNBT(backpack.serializeNBT());
                simulation.consumeItem(packet.mapItemId, 1);
                consumeIngredient(simulation, packet.operationType);
                if (simulation.addStack(simulationResult, simulationResult.m_41613_(), 1, 1)
                        != simulationResult.m_41613_()) {
                    return;
                }

                // Repeats the simulated steps in the same order, now on the real backpack.
                backpack.consumeItem(packet.mapItemId, 1);
                consumeIngredient(backpack, packet.operationType);
                backpack.addStack(result, result.m_41613_(), 1, 1);
                data.compactBackpackStacks();
                player.m_9236_().m_5594_(null, packet.pos, SoundEvents.f_12493_, SoundSource.BLOCKS, 1.0F, 1.0F);
                PlayerInventoryEvents.syncToClient(player);
            });
        });
        context.setPacketHandled(true);
    }

    private static ItemStack createResult(ItemStack mapStack, CartographyOperationType operationType) {
        // Copies the map stack, so its tag carries into the result; COPY yields a count of 2, the
        // others 1. SCALE and LOCK only set a tag value (map_scale_direction = 1 or map_to_lock =
        // true); no map data is changed here.
        ItemStack result = mapStack.m_41777_();
        result.m_41764_(operationType == CartographyOperationType.COPY ? 2 : 1);
        if (operationType == CartographyOperationType.SCALE) {
            result.m_41784_().m_128405_("map_scale_direction", 1);
        } else if (operationType == CartographyOperationType.LOCK) {
            result.m_41784_().m_128379_("map_to_lock", true);
        }
        return result;
    }

    private static boolean canApply(CartographyOperationType operationType, MapItemSavedData mapData,
            GridInventory backpack) {
        // SCALE needs f_77892_ false and f_77890_ below 4, LOCK needs f_77892_ false, and COPY has
        // no map condition. Each also needs at least one of its ingredient, counted across all
        // backpack entries.
        return switch (operationType) {
            case SCALE -> !mapData.f_77892_ && mapData.f_77890_ < 4 && count(backpack, Items.f_42516_) > 0;
            case COPY -> count(backpack, Items.f_42676_) > 0;
            case LOCK -> !mapData.f_77892_ && count(backpack, Items.f_42027_) > 0;
        };
    }

    /**
     * Takes one item from the first entry, in getItems order, whose stack matches the ingredient;
     * if none matches, nothing is consumed.
     */
    private static void consumeIngredient(GridInventory backpack, CartographyOperationType operationType) {
        Item ingredient = switch (operationType) {
            case SCALE -> Items.f_42516_;
            case COPY -> Items.f_42676_;
            case LOCK -> Items.f_42027_;
        };
        backpack.getItems().stream()
                .filter(entry -> entry.getStack().m_150930_(ingredient))
                .findFirst()
                .ifPresent(entry -> backpack.consumeItem(entry.getId(), 1));
    }

    /**
     * Sums quantities over every entry holding the item, so split stacks add up; an empty backpack
     * gives 0.
     */
    private static int count(GridInventory backpack, Item item) {
        int total = 0;
        for (GridItemEntry entry : backpack.getItems()) {
            if (entry.getStack().m_150930_(item)) {
                total += entry.getQuantity();
            }
        }
        return total;
    }

    /**
     * Needs a ServerLevel and m_46749_ true for the position. The block there must be
     * Blocks.f_50621_, and m_20275_ to the block centre (x + 0.5, y + 0.5, z + 0.5) must be at
     * most 64.0.
     */
    private static boolean isNearCartographyTable(ServerPlayer player, BlockPos pos) {
        return player.m_9236_() instanceof ServerLevel
                && player.m_9236_().m_46749_(pos)
                && player.m_9236_().m_8055_(pos).m_60713_(Blocks.f_50621_)
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }

    /**
     * canApply, consumeIngredient and createResult all branch on this value, so a new constant
     * needs handling in each.
     */
    public enum CartographyOperationType {
        SCALE,
        COPY,
        LOCK
    }
}
