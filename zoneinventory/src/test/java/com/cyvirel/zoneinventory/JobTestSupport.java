package com.cyvirel.zoneinventory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/** Helpers the job tests share: the player's grid, blocks placed and right-clicked, and what the open screen shows. */
final class JobTestSupport {
    private JobTestSupport() {
    }

    static PlayerInventoryData data(Launcher launcher) {
        return data(launcher.serverPlayer());
    }

    static PlayerInventoryData data(ServerPlayer player) {
        // Fails the test with NoSuchElementException if the player carries no PLAYER_INVENTORY
        // capability.
        return player.getCapability(ModCapabilities.PLAYER_INVENTORY).resolve().orElseThrow();
    }

    /** Puts items into the server grid as a new entry and returns it. */
    static GridItemEntry add(PlayerInventoryData data, Item item, int count) {
        return addNew(data, new ItemStack(item), count);
    }

    static GridItemEntry addStack(PlayerInventoryData data, ItemStack stack) {
        // Uses the stack's own m_41613_() as the quantity, so the caller does not pass it twice.
        return addNew(data, stack, stack.m_41613_());
    }

    /** Puts the stack into the player's grid as a new entry, syncs the grid to the client and returns the entry's id. */
    static UUID give(ServerPlayer player, ItemStack stack, int quantity) {
        // The client only learns of the entry through the sync below, so tests that pick items
        // from the client's grid need both steps.
        GridItemEntry entry = addNew(data(player), stack, quantity);
        PlayerInventoryEvents.syncToClient(player);
        return entry.getId();
    }

    /** Puts all the items into the server grid, syncs it to the client and returns the id of the item's first entry. */
    static UUID addToBackpack(Launcher launcher, Item item, int count) {
        GridInventory backpack = data(launcher).getBackpack();
        // addStack must report all items placed; a partial placement fails here rather than later
        // in the test.
        assertEquals(count, backpack.addStack(new ItemStack(item), count, 1, 1));
        PlayerInventoryEvents.syncToClient(launcher.serverPlayer());
        // Returns the first entry of that item, which is an older one if the item was already in
        // the grid.
        return entryOf(backpack, item).getId();
    }

    /** The player obtains a stack; the mod moves it from the vanilla inventory into the grid. */
    static void obtain(Launcher launcher, ItemStack stack) {
        // Writes straight into slot 20 of f_35974_; the single tick gives the mod's player tick
        // the chance to move it.
        launcher.serverPlayer().m_150109_().f_35974_.set(20, stack);
        launcher.tick(1);
    }

    private static GridItemEntry addNew(PlayerInventoryData data, ItemStack stack, int quantity) {
        // Snapshot of existing ids, so the entry made by this call can be told apart from the ones
        // already there.
        List<UUID> before = data.getBackpack().getItems().stream().map(GridItemEntry::getId).toList();
        data.getBackpack().addStack(stack, quantity, 1, 1);
        // If the call leaves no new id in the grid, orElseThrow fails the test; if it makes
        // several, the first in list order is returned.
        return data.getBackpack().getItems().stream().filter(e -> !before.contains(e.getId())).findFirst().orElseThrow();
    }

    /** Covers every free cell with flint and steel: one block under the used rows, single cells beside them. */
    static void fillGrid(PlayerInventoryData data) {
        GridInventory grid = data.getBackpack();
        // One past the lowest row any entry reaches, 0 on an empty grid. Example: entries reaching
        // rows 0 to 2 give 3, so a 9x6 grid gets a 9x3 block at (0, 3).
        int usedRows = grid.getItems().stream().mapToInt(e -> e.getY() + e.getHeight()).max().orElse(0);
        grid.addItem(new GridItemEntry(new ItemStack(Items.f_42409_), grid.getWidth(), grid.getHeight() - usedRows, new GridPosition(0, usedRows)));
        Optional<GridPosition> free;
        // The big block leaves only gaps beside the used rows; each pass fills the first 1x1 gap
        // until none is left.
        while ((free = grid.findFirstFreePosition(new GridItemEntry(new ItemStack(Items.f_42409_), 1, 1, new GridPosition(0, 0)))).isPresent()) {
            grid.addItem(new GridItemEntry(new ItemStack(Items.f_42409_), 1, 1, free.get()));
        }
    }

    static GridItemEntry entryOf(PlayerInventoryData data, Item item) {
        return entryOf(data.getBackpack(), item);
    }

    static GridItemEntry entryOf(GridInventory grid, Item item) {
        // First match in list order; throws when the item is absent.
        return grid.getItems().stream().filter(e -> e.getStack().m_150930_(item)).findFirst().orElseThrow();
    }

    static int count(Launcher launcher, Item item) {
        return count(data(launcher), item);
    }

    static int count(PlayerInventoryData data, Item item) {
        return count(data.getBackpack(), item);
    }

    static int count(GridInventory grid, Item item) {
        // Sums quantities over every entry of the item, 0 when there is none.
        return grid.getItems().stream().filter(e -> e.getStack().m_150930_(item)).mapToInt(GridItemEntry::getQuantity).sum();
    }

    static BlockEntity place(Launcher launcher, BlockPos pos, Block block) {
        launcher.serverLevel().m_7731_(pos, block.m_49966_(), 3);
        return launcher.serverLevel().m_7702_(pos);
    }

    /** Right-clicks the block with an empty hand, as the game posts it. */
    static PlayerInteractEvent.RightClickBlock rightClick(Launcher launcher, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event =
                new PlayerInteractEvent.RightClickBlock(launcher.serverPlayer(), InteractionHand.MAIN_HAND, pos, Direction.UP);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** Right-clicks the station and returns the screen it opened. */
    static GridInventoryScreen openStation(Launcher launcher, BlockPos pos) {
        // A canceled event is how the test sees that the mod, not vanilla, handled the click.
        assertTrue(rightClick(launcher, pos).isCanceled(), "the mod takes over the click");
        // The client screen is read directly after the post, with no tick in between.
        return assertInstanceOf(GridInventoryScreen.class, launcher.client().f_91080_);
    }

    /** A private field of the open screen: what the player sees there. */
    static Object field(Object screen, String name) {
        try {
            // Only fields declared on GridInventoryScreen itself are found, not inherited ones.
            Field field = GridInventoryScreen.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(assertInstanceOf(GridInventoryScreen.class, screen));
        } catch (ReflectiveOperationException e) {
            // A wrong field name fails the test as an assertion, not as an error.
            throw new AssertionError(e);
        }
    }

    /** The container grid the open screen shows. */
    static GridInventory shownContainer(Launcher launcher) {
        return (GridInventory) field(launcher.client().f_91080_, "externalInventory");
    }
}
