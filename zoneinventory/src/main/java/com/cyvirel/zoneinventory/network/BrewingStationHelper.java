/*
 * Sends a player an OpenBrewingStationPacket for a BrewingStandBlockEntity at a given position,
 * and can first move one Items.f_42593_ from the player's backpack into index 4 of the stand.
 * sendOpenPacket copies indices 0 to 4 and reads two int fields through reflection. The Field
 * objects for those two ints are cached in static fields after the first lookup. openAndRefillFuel
 * runs refillFuel before sending, so the packet reflects the refilled index 4.
 */
package com.cyvirel.zoneinventory.network;

import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;

import java.lang.reflect.Field;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;

public final class BrewingStationHelper {
    /**
     * Filled by getField the first time "brewTime" is looked up, then reused by every later call.
     * The same applies to fuelField for "fuel".
     */
    private static Field brewTimeField;
    private static Field fuelField;

    private BrewingStationHelper() {
    }

    public static void open(ServerPlayer player, BlockPos pos, BrewingStandBlockEntity brewingStand) {
        sendOpenPacket(player, pos, brewingStand);
    }

    public static void openAndRefillFuel(ServerPlayer player, BlockPos pos, BrewingStandBlockEntity brewingStand) {
        // The refill must happen before the snapshot below is taken, or the packet would show the
        // old contents of index 4.
        refillFuel(player, brewingStand);
        sendOpenPacket(player, pos, brewingStand);
    }

    private static void sendOpenPacket(ServerPlayer player, BlockPos pos, BrewingStandBlockEntity brewingStand) {
        // If reflection fails, both ints fall back to 0 through getIntField, and the packet is
        // still sent.
        ModNetwork.sendToPlayer(new OpenBrewingStationPacket(
                pos,
                brewingStand.m_8020_(0).m_41777_(),
                brewingStand.m_8020_(1).m_41777_(),
                brewingStand.m_8020_(2).m_41777_(),
                brewingStand.m_8020_(3).m_41777_(),
                brewingStand.m_8020_(4).m_41777_(),
                getIntField(brewingStand, "brewTime", "f_58976_"),
                getIntField(brewingStand, "fuel", "f_58979_")), player);
    }

    private static void refillFuel(ServerPlayer player, BrewingStandBlockEntity brewingStand) {
        ItemStack currentFuel = brewingStand.m_8020_(4);
        // Continues only when currentFuel is empty, or when it holds Items.f_42593_ with a count
        // below its m_41741_ limit. Any other item, or a full stack, returns here.
        if (!currentFuel.m_41619_() && (!currentFuel.m_150930_(Items.f_42593_) || currentFuel.m_41613_() >= currentFuel.m_41741_())) {
            return;
        }
        // If the player has no PLAYER_INVENTORY capability, nothing changes and no sync is sent.
        player.getCapability(ModCapabilities.PLAYER_INVENTORY).ifPresent(data -> {
            // Picks the first matching backpack entry in getItems order.
            Optional<GridItemEntry> fuel = data.getBackpack().getItems().stream()
                    .filter(entry -> entry.getStack().m_150930_(Items.f_42593_))
                    .findFirst();
            if (fuel.isEmpty()) {
                return;
            }

            GridItemEntry fuelEntry = fuel.get();
            int currentCount = currentFuel.m_41619_() ? 0 : currentFuel.m_41613_();
            // When index 4 is empty, the limit is taken from a fresh stack of the item.
            int maxCount = currentFuel.m_41619_() ? new ItemStack(Items.f_42593_).m_41741_() : currentFuel.m_41741_();
            // At most one fuel item is moved from the backpack per refill.
            int insertAmount = Math.min(1, Math.min(fuelEntry.getQuantity(), maxCount - currentCount));
            // For example, a count of 5 with a limit of 64 and an entry of 3 gives min(1, min(3,
            // 59)) = 1. An entry with quantity 0 gives 0 and stops here.
            if (insertAmount <= 0) {
                return;
            }

            // Starts from a new stack when index 4 is empty, otherwise from m_41777_ of the
            // current one, then sets the new count.
            ItemStack inserted = currentFuel.m_41619_() ? new ItemStack(Items.f_42593_) : currentFuel.m_41777_();
            inserted.m_41764_(currentCount + insertAmount);
            brewingStand.m_6836_(4, inserted);
            // The stand is written before the backpack loses the item. After that the backpack is
            // compacted, m_6596_ is called on the stand, and the client is resynced.
            data.getBackpack().consumeItem(fuelEntry.getId(), insertAmount);
            data.compactBackpackStacks();
            brewingStand.m_6596_();
            PlayerInventoryEvents.syncToClient(player);
        });
    }

    private static int getIntField(BrewingStandBlockEntity brewingStand, String named, String obfuscated) {
        try {
            Field field = getField(named, obfuscated);
            return field.getInt(brewingStand);
        } catch (ReflectiveOperationException ignored) {
            // Any reflective failure reads as 0, including the NoSuchFieldException thrown by
            // getField when neither name exists.
            return 0;
        }
    }

    /**
     * Looks up a declared field of BrewingStandBlockEntity by the first name, falling back to the
     * second, and makes it accessible. Only "brewTime" and "fuel" are cached, keyed by the first
     * name; any other name is looked up again on every call.
     */
    private static Field getField(String named, String obfuscated) throws NoSuchFieldException {
        if ("brewTime".equals(named) && brewTimeField != null) {
            return brewTimeField;
        }
        if ("fuel".equals(named) && fuelField != null) {
            return fuelField;
        }

        Field field;
        try {
            field = BrewingStandBlockEntity.class.getDeclaredField(named);
        } catch (NoSuchFieldException ignored) {
            // If the second name is also missing, the NoSuchFieldException propagates to
            // getIntField.
            field = BrewingStandBlockEntity.class.getDeclaredField(obfuscated);
        }
        field.setAccessible(true);
        if ("brewTime".equals(named)) {
            brewTimeField = field;
        } else if ("fuel".equals(named)) {
            fuelField = field;
        }
        return field;
    }
}
