/*
 * Runs a whole client and server through Launcher to check the zone backpack grid from end to end:
 * opening the inventory screen, the client mirror of server data, the move, split, merge, drop,
 * creative spawn and trash packets, ground pickup, the per-tick emptying of vanilla slots, tossing
 * the held proxy, and what death, respawn and cloning keep. Each test starts its own launcher and
 * builds server-side PlayerInventoryData through the JobTestSupport helpers. It then sends packets
 * with ModNetwork.sendToServer or posts Forge events by hand, and reads the outcome from the
 * server data or from the PlayerInventory mirror. Many checks read the mirror straight after a
 * send with no tick in between, so they expect the whole round trip to be finished when
 * sendToServer returns.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.add;
import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static com.cyvirel.zoneinventory.JobTestSupport.entryOf;
import static com.cyvirel.zoneinventory.JobTestSupport.fillGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.InventoryInterfaceWarmup;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.ZoneHotbarState;
import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.network.AddCreativeItemPacket;
import com.cyvirel.zoneinventory.network.DeleteCreativeBackpackItemPacket;
import com.cyvirel.zoneinventory.network.DropBackpackItemPacket;
import com.cyvirel.zoneinventory.network.MergeBackpackItemsPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.MoveBackpackItemPacket;
import com.cyvirel.zoneinventory.network.SplitBackpackItemPacket;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import com.cyvirel.zoneinventory.player.StarterSpyglassHelper;
import com.cyvirel.zoneinventory.player.ZoneHeldItemBridge;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import launcher.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class BackpackGridJobsTest {
    // open inventory
    @Test
    void inventoryKeyOpensThePreparedScreenAndClosesIt() throws ReflectiveOperationException {
        Launcher launcher = Launcher.start(List.of());
        // Twenty-five ticks give the warmup time to build its screen before any key is pressed.
        // The prepared screen is held only in a private static field, so the test reads it by
        // reflection.
        launcher.tick(25);
        Field prepared = InventoryInterfaceWarmup.class.getDeclaredField("preparedScreen");
        prepared.setAccessible(true);
        Object warmed = prepared.get(null);
        assertInstanceOf(GridInventoryScreen.class, warmed, "warmup built a screen ahead of the first open");

        launcher.pressKey(GLFW.GLFW_KEY_E);
        // The first press must hand over the very instance the warmup built, not an equal new one,
        // which is why this is an identity check.
        assertSame(warmed, launcher.client().f_91080_, "the first open shows the prepared screen");
        launcher.pressKey(GLFW.GLFW_KEY_E);
        assertNull(launcher.client().f_91080_, "the inventory key closes the screen");

        // A third press proves that the prepared screen is used up by the first open, so every
        // later open builds a new GridInventoryScreen.
        launcher.pressKey(GLFW.GLFW_KEY_E);
        assertInstanceOf(GridInventoryScreen.class, launcher.client().f_91080_);
        assertNotSame(warmed, launcher.client().f_91080_, "the prepared screen is handed out once");
    }

    @Test
    void inventoryKeyDoesNotCloseWhileTheCreativeSearchIsFocused() throws ReflectiveOperationException {
        Launcher launcher = Launcher.start(List.of());
        launcher.client().f_91074_.m_150110_().f_35937_ = true;
        GridInventoryScreen screen = new GridInventoryScreen();
        launcher.client().m_91152_(screen);
        // Clicks five pixels inside the search field's top-left corner, read from the screen's
        // private layout getters, so that the field gains focus the way a player's click would
        // give it.
        launcher.click(layout(screen, "getCreativeSearchLeft") + 5, layout(screen, "getCreativeSearchTop") + 5, 0);

        // While the field has focus, E is taken as typed text and the screen stays open. Escape
        // then releases the focus, and the next E closes the screen.
        launcher.pressKey(GLFW.GLFW_KEY_E);
        assertSame(screen, launcher.client().f_91080_, "the key goes to the search field");
        launcher.pressKey(GLFW.GLFW_KEY_ESCAPE);
        launcher.pressKey(GLFW.GLFW_KEY_E);
        assertNull(launcher.client().f_91080_, "after the field lets go, the key closes again");
    }

    // inventory sync
    @Test
    void serverChangesReachTheClientMirror() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        GridItemEntry diamonds = add(data, Items.f_42415_, 70);
        data.assignBuildHotbarSlot(2, diamonds.getId());
        data.setEquipmentStack(EquipmentSlotType.HELMET, new ItemStack(Items.f_42355_));
        // Picks whichever of keys 2 and 3 the client does not already have selected, so the later
        // equality can only pass if the server's value really reached the client.
        int key = ZoneHotbarState.getSelectedKey() == 2 ? 3 : 2;
        data.setSelectedHotbarKey(key);
        // The test sends nothing itself; it relies on the dimension change to push the edited
        // server state to the client.
        launcher.changeDimension();

        // The mirrored entry must keep the server's id and grid position as well as the quantity
        // of 70.
        GridItemEntry mirrored = PlayerInventory.getBackpack().findItem(diamonds.getId()).orElseThrow();
        assertEquals(70, mirrored.getQuantity());
        assertEquals(diamonds.getPosition(), mirrored.getPosition());
        assertEquals(Optional.of(diamonds.getId()), PlayerInventory.getBuildHotbarItemId(2));
        assertTrue(PlayerInventory.getEquipmentStack(EquipmentSlotType.HELMET).orElseThrow().m_150930_(Items.f_42355_));
        assertEquals(key, ZoneHotbarState.getSelectedKey(), "the client follows the server's selected key");

        // These removals happen only on the server, and the posted respawn event is what resyncs.
        // The mirror must then drop the entry, clear build slot 2, which pointed at it, and empty
        // the helmet slot.
        data.getBackpack().removeItem(diamonds.getId());
        data.clearEquipmentSlot(EquipmentSlotType.HELMET);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(launcher.serverPlayer()));
        assertFalse(PlayerInventory.getBackpack().contains(diamonds.getId()), "a removed entry leaves the mirror");
        assertTrue(PlayerInventory.getBuildHotbarItemId(2).isEmpty(), "its build slot is cleared");
        assertTrue(PlayerInventory.getEquipmentStack(EquipmentSlotType.HELMET).isEmpty());
    }

    @Test
    void loggingOutEmptiesTheClientMirror() {
        Launcher launcher = Launcher.start(List.of());
        // The starter backpack sent at login makes the mirror non-empty, so the emptiness checked
        // after logout means something.
        assertFalse(PlayerInventory.getBackpack().getItems().isEmpty(), "the starter backpack was synced");

        launcher.logOut();

        assertTrue(PlayerInventory.getBackpack().getItems().isEmpty());
        assertTrue(PlayerInventory.getEquipmentStack(EquipmentSlotType.BINOCULARS).isEmpty());
    }

    // organize grid
    @Test
    void organizePacketsMoveMergeAndSplitEntries() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        GridItemEntry diamonds = add(data, Items.f_42415_, 10);

        // The move targets column 5, row 3, and the mirror shows the new position right after the
        // send.
        ModNetwork.sendToServer(new MoveBackpackItemPacket(diamonds.getId(), 5, 3));
        assertEquals(new GridPosition(5, 3), PlayerInventory.getBackpack().findItem(diamonds.getId()).orElseThrow().getPosition());

        // Splitting 4 off a stack of 10 leaves 6 under the original id and creates a second entry
        // of 4 under a new id, which other() finds as the only other entry of that item.
        ModNetwork.sendToServer(new SplitBackpackItemPacket(diamonds.getId(), 4));
        GridItemEntry half = other(PlayerInventory.getBackpack(), Items.f_42415_, diamonds.getId());
        assertEquals(4, half.getQuantity());
        assertEquals(6, PlayerInventory.getBackpack().findItem(diamonds.getId()).orElseThrow().getQuantity());

        // Merging the split-off entry back into the original restores 10 and removes the source id
        // from the grid.
        ModNetwork.sendToServer(new MergeBackpackItemsPacket(half.getId(), diamonds.getId()));
        assertEquals(10, PlayerInventory.getBackpack().findItem(diamonds.getId()).orElseThrow().getQuantity());
        assertFalse(PlayerInventory.getBackpack().contains(half.getId()));
    }

    @Test
    void refusedOrganizeRequestsLeaveTheGridAsItWas() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        GridItemEntry diamonds = add(data, Items.f_42415_, 10);
        GridItemEntry apples = add(data, Items.f_42410_, 3);
        GridItemEntry sword = add(data, Items.f_42409_, 1);
        GridPosition diamondsAt = diamonds.getPosition();

        // The apples' cell is taken, and x equal to BACKPACK_WIDTH is one column past the last, so
        // both moves are refused.
        ModNetwork.sendToServer(new MoveBackpackItemPacket(diamonds.getId(), apples.getX(), apples.getY()));
        ModNetwork.sendToServer(new MoveBackpackItemPacket(diamonds.getId(), PlayerInventoryData.BACKPACK_WIDTH, 0));
        assertEquals(diamondsAt, diamonds.getPosition(), "onto another entry or outside the grid is refused");

        // Each of these requests is refused: splitting off all 10 or none, splitting a sword of
        // quantity 1, merging apples into diamonds, and merging an entry into itself.
        ModNetwork.sendToServer(new SplitBackpackItemPacket(diamonds.getId(), 10));
        ModNetwork.sendToServer(new SplitBackpackItemPacket(diamonds.getId(), 0));
        ModNetwork.sendToServer(new SplitBackpackItemPacket(sword.getId(), 1));
        ModNetwork.sendToServer(new MergeBackpackItemsPacket(apples.getId(), diamonds.getId()));
        ModNetwork.sendToServer(new MergeBackpackItemsPacket(diamonds.getId(), diamonds.getId()));
        assertEquals(10, diamonds.getQuantity());
        assertEquals(3, apples.getQuantity());
        // The count of four includes the starter backpack item. Any split that went through would
        // have added a fifth entry, and any merge would have taken one away.
        assertEquals(4, data.getBackpack().getItemCount(), "backpack, diamonds, apples, sword; nothing split or merged");
    }

    // drop from grid
    @Test
    void dropPacketThrowsOneStackOrTheWholeEntry() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        GridItemEntry diamonds = add(data, Items.f_42415_, 100);

        // With false a single stack is dropped, so 100 diamonds lose 64 to the ground and keep 36.
        // With true the remaining 36 go as well and the entry is removed, leaving ground stacks of
        // 64 and 36.
        ModNetwork.sendToServer(new DropBackpackItemPacket(diamonds.getId(), false));
        assertEquals(List.of(64), droppedCounts(launcher, Items.f_42415_));
        assertEquals(36, PlayerInventory.getBackpack().findItem(diamonds.getId()).orElseThrow().getQuantity());

        ModNetwork.sendToServer(new DropBackpackItemPacket(diamonds.getId(), true));
        assertEquals(List.of(64, 36), droppedCounts(launcher, Items.f_42415_));
        assertFalse(PlayerInventory.getBackpack().contains(diamonds.getId()));
    }

    @Test
    void starterSpyglassCannotBeDroppedButAPlainOneCan() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        // Takes the protected starter spyglass out of its equipment slot and puts it into the
        // grid, so the drop request targets a grid entry.
        ItemStack starter = data.clearEquipmentSlot(EquipmentSlotType.BINOCULARS).orElseThrow();
        data.getBackpack().addStack(starter, 1, 1, 1);
        GridItemEntry protectedEntry = entryOf(data.getBackpack(), Items.f_151059_);
        // Even with the whole-entry flag, the protected copy stays in the grid and nothing reaches
        // the ground. A freshly added copy without the protection then drops like any other item.
        ModNetwork.sendToServer(new DropBackpackItemPacket(protectedEntry.getId(), true));
        assertTrue(data.getBackpack().contains(protectedEntry.getId()));
        assertEquals(List.of(), droppedCounts(launcher, Items.f_151059_));

        data.getBackpack().removeItem(protectedEntry.getId());
        GridItemEntry plain = add(data, Items.f_151059_, 1);
        ModNetwork.sendToServer(new DropBackpackItemPacket(plain.getId(), true));
        assertFalse(data.getBackpack().contains(plain.getId()));
        assertEquals(List.of(1), droppedCounts(launcher, Items.f_151059_));
    }

    // ground pickup
    @Test
    void groundPickupGoesIntoTheGridInsteadOfVanillaSlots() {
        Launcher launcher = Launcher.start(List.of());
        // Builds a real ground item entity and posts the pickup event by hand. The handler must
        // cancel vanilla's pickup, move all five into the grid and remove the emptied entity.
        ItemEntity ground = new ItemEntity(launcher.serverLevel(), 0, 0, 0, new ItemStack(Items.f_42410_, 5));
        launcher.serverLevel().m_7967_(ground);
        EntityItemPickupEvent event = new EntityItemPickupEvent(launcher.serverPlayer(), ground);
        MinecraftForge.EVENT_BUS.post(event);

        assertTrue(event.isCanceled(), "vanilla pickup is cancelled");
        assertTrue(ground.m_213877_(), "the emptied ground item is removed");
        assertEquals(5, entryOf(PlayerInventory.getBackpack(), Items.f_42410_).getQuantity());
    }

    @Test
    void pickupAfterADimensionChangeStillGoesIntoTheGrid() {
        Launcher launcher = Launcher.start(List.of());
        // Checks that pickup still finds the player's inventory data after a dimension change,
        // which revives the capability with a new optional (see
        // PlayerInventoryProvider.invalidate).
        launcher.changeDimension();
        ItemEntity ground = new ItemEntity(launcher.serverLevel(), 0, 0, 0, new ItemStack(Items.f_42410_, 5));
        launcher.serverLevel().m_7967_(ground);
        MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(launcher.serverPlayer(), ground));
        assertEquals(5, entryOf(PlayerInventory.getBackpack(), Items.f_42410_).getQuantity());
    }

    @Test
    void pickupThatOnlyPartlyFitsLeavesTheRestOnTheGround() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        // The apples stop two short of LARGE_STACK_LIMIT, and fillGrid then leaves no free cell.
        // Of five apples picked up, only two fit, three stay on the ground item, and that item is
        // not removed.
        GridItemEntry apples = add(data, Items.f_42410_, GridItemEntry.LARGE_STACK_LIMIT - 2);
        fillGrid(data);
        ItemEntity ground = new ItemEntity(launcher.serverLevel(), 0, 0, 0, new ItemStack(Items.f_42410_, 5));
        launcher.serverLevel().m_7967_(ground);
        MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(launcher.serverPlayer(), ground));

        assertEquals(GridItemEntry.LARGE_STACK_LIMIT, apples.getQuantity());
        assertEquals(3, ground.m_32055_().m_41613_());
        assertFalse(ground.m_213877_());

        // With no room and no matching entry nothing is taken from the diamond entity, yet the
        // event is still cancelled, so vanilla cannot place the items in its own slots either.
        ItemEntity diamond = new ItemEntity(launcher.serverLevel(), 0, 0, 0, new ItemStack(Items.f_42415_, 2));
        EntityItemPickupEvent event = new EntityItemPickupEvent(launcher.serverPlayer(), diamond);
        MinecraftForge.EVENT_BUS.post(event);
        assertTrue(event.isCanceled(), "a full grid still refuses the vanilla pickup");
        assertEquals(2, diamond.m_32055_().m_41613_());
    }

    // keep vanilla inventory empty
    @Test
    void vanillaSlotsAndCursorAreEmptiedIntoTheGridOnPlayerTick() {
        Launcher launcher = Launcher.start(List.of());
        ServerPlayer player = launcher.serverPlayer();
        // Puts stacks into two vanilla slot lists and onto the cursor. A single player tick must
        // empty all three into the grid.
        player.m_150109_().f_35974_.set(3, new ItemStack(Items.f_42415_, 7));
        player.m_150109_().f_35976_.set(0, new ItemStack(Items.f_42410_, 2));
        player.f_36096_.m_142503_(new ItemStack(Items.f_42415_, 5));
        launcher.tick(1);

        assertTrue(player.m_150109_().f_35974_.get(3).m_41619_());
        assertTrue(player.m_150109_().f_35976_.get(0).m_41619_());
        assertTrue(player.f_36096_.m_142621_().m_41619_());
        // The 7 diamonds from the slot and the 5 from the cursor end up together as 12 in one
        // entry.
        assertEquals(12, entryOf(PlayerInventory.getBackpack(), Items.f_42415_).getQuantity());
        assertEquals(2, entryOf(PlayerInventory.getBackpack(), Items.f_42410_).getQuantity());
    }

    @Test
    void partlyFittingVanillaStackKeepsTheRestAndProxiesStay() {
        Launcher launcher = Launcher.start(List.of());
        ServerPlayer player = launcher.serverPlayer();
        PlayerInventoryData data = data(launcher);
        GridItemEntry apples = add(data, Items.f_42410_, GridItemEntry.LARGE_STACK_LIMIT - 2);
        fillGrid(data);
        // Slot 20 starts with 5 apples. Only 2 fit in the nearly full entry, so 3 must stay in the
        // slot.
        player.m_150109_().f_35974_.set(20, new ItemStack(Items.f_42410_, 5));
        launcher.tick(1);

        assertEquals(GridItemEntry.LARGE_STACK_LIMIT, apples.getQuantity());
        assertEquals(3, player.m_150109_().f_35974_.get(20).m_41613_(), "the rest stays in its slot");
        // The sweep that empties vanilla slots has to tell the spyglass proxy in slot 6 apart from
        // real stacks.
        assertTrue(ZoneHeldItemBridge.isProxy(player.m_150109_().f_35974_.get(6)), "the spyglass proxy stays in slot 6");
        assertTrue(data.getBackpack().getItems().stream().noneMatch(e -> e.getStack().m_150930_(Items.f_151059_)), "and is not copied into the grid");
    }

    @Test
    void tossOfTheHeldProxyIsCancelledAndTheProxyPutBack() {
        Launcher launcher = Launcher.start(List.of());
        ServerPlayer player = launcher.serverPlayer();
        // Selecting key 6 and ticking puts the spyglass proxy in the hand. Emptying the selected
        // slot before the event means the later check proves the handler put the proxy back, not
        // that it never left.
        data(launcher).setSelectedHotbarKey(6);
        launcher.tick(1);
        ItemStack tossed = player.m_21205_();
        player.m_150109_().m_6836_(player.m_150109_().f_35977_, ItemStack.f_41583_);
        assertTrue(tossed.m_150930_(Items.f_151059_), "key 6 holds the spyglass proxy");
        ItemTossEvent toss = new ItemTossEvent(new ItemEntity(launcher.serverLevel(), 0, 0, 0, tossed), player);
        MinecraftForge.EVENT_BUS.post(toss);

        assertTrue(toss.isCanceled());
        assertTrue(player.m_21205_().m_150930_(Items.f_151059_), "the proxy is back in the hand");
        assertTrue(data(launcher).getEquipmentStack(EquipmentSlotType.BINOCULARS).isPresent());
    }

    // creative spawn and trash
    @Test
    void creativePlayerSpawnsAndTrashesEntries() {
        Launcher launcher = Launcher.start(List.of());
        launcher.serverPlayer().m_150110_().f_35937_ = true;
        // A request for 500 spawns 64, and the entry found afterwards is the one the trash packet
        // then deletes.
        ModNetwork.sendToServer(new AddCreativeItemPacket(new ItemStack(Items.f_42415_, 64), 500));
        GridItemEntry spawned = entryOf(PlayerInventory.getBackpack(), Items.f_42415_);
        assertEquals(64, spawned.getQuantity(), "quantity is clamped to the vanilla stack size");

        ModNetwork.sendToServer(new DeleteCreativeBackpackItemPacket(spawned.getId()));
        assertFalse(PlayerInventory.getBackpack().contains(spawned.getId()));
    }

    @Test
    void survivalPlayerCannotSpawnOrTrash() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        GridItemEntry diamonds = add(data, Items.f_42415_, 3);
        // The ability flag is left unset here, so both creative packets must be ignored: the
        // diamonds stay and no apples appear.
        ModNetwork.sendToServer(new AddCreativeItemPacket(new ItemStack(Items.f_42410_), 1));
        ModNetwork.sendToServer(new DeleteCreativeBackpackItemPacket(diamonds.getId()));
        assertTrue(data.getBackpack().contains(diamonds.getId()));
        assertTrue(data.getBackpack().getItems().stream().noneMatch(e -> e.getStack().m_150930_(Items.f_42410_)));
    }

    // death and respawn
    @Test
    void deathDropsGridAndEquipmentAndTheRespawnedPlayerKeepsOnlyTheSpyglass() {
        Launcher launcher = Launcher.start(List.of());
        ServerPlayer player = launcher.serverPlayer();
        PlayerInventoryData data = data(launcher);
        add(data, Items.f_42415_, 100);
        data.setEquipmentStack(EquipmentSlotType.HELMET, new ItemStack(Items.f_42355_));
        data.getManualCraftingGrid().set(0, new ItemStack(Items.f_42406_, 2));
        // Syncs and ticks once after filling the grid, the helmet and crafting slot 0, so the
        // client and the per-tick state match the data before the death.
        PlayerInventoryEvents.syncToClient(player);
        launcher.tick(1);
        launcher.dieAndRespawn();

        List<ItemStack> drops = launcher.serverLevel().entities().stream()
                .filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).m_32055_()).toList();
        List<String> dropped = drops.stream().map(s -> s.m_41720_() + " x" + s.m_41613_()).sorted().toList();
        // The sorted item-and-count strings expect the 100 diamonds to drop as 64 and 36, plus the
        // crafting-grid stack, the helmet and the starter backpack item, and no spyglass.
        assertEquals(List.of("bread x2", "diamond x36", "diamond x64", "scute x1", "simple_backpack x1"), dropped);
        assertTrue(drops.stream().noneMatch(ZoneHeldItemBridge::isProxy));

        PlayerInventoryData after = data(launcher);
        // After respawn only the protected spyglass is left. The starter-granted flag is kept, so
        // the backpack that was dropped is not handed out a second time.
        assertTrue(StarterSpyglassHelper.isProtected(after.getEquipmentStack(EquipmentSlotType.BINOCULARS).orElseThrow()));
        assertEquals(0, after.getBackpack().getItemCount());
        assertTrue(after.getEquipmentStack(EquipmentSlotType.HELMET).isEmpty());
        assertTrue(after.isStarterBackpackGranted(), "the starter backpack is not granted again");
    }

    @Test
    void spyglassCarriedInTheGridIsKeptAndReEquipped() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        // Moves the starter spyglass into the grid and posts a drops event with an empty list. The
        // handler must keep the spyglass out of the drops, take it out of the grid and re-equip
        // it.
        data.getBackpack().addStack(data.clearEquipmentSlot(EquipmentSlotType.BINOCULARS).orElseThrow(), 1, 1, 1);
        LivingDropsEvent drops = new LivingDropsEvent(launcher.serverPlayer(), new ArrayList<>());
        MinecraftForge.EVENT_BUS.post(drops);

        assertTrue(drops.getDrops().stream().noneMatch(e -> e.m_32055_().m_150930_(Items.f_151059_)));
        assertTrue(StarterSpyglassHelper.isProtected(data.getEquipmentStack(EquipmentSlotType.BINOCULARS).orElseThrow()));
        assertTrue(data.getBackpack().getItems().stream().noneMatch(e -> e.getStack().m_150930_(Items.f_151059_)));
    }

    @Test
    void keepInventoryOrANonDeathCloneKeepsEverything() {
        Launcher launcher = Launcher.start(List.of());
        GridItemEntry diamonds = add(data(launcher), Items.f_42415_, 100);
        // With this rule true, dying drops nothing, and the respawned player's data still holds
        // all 100 diamonds under the same id.
        launcher.serverLevel().m_46469_().m_46170_(GameRules.f_46133_).m_46246_(true, null);
        launcher.dieAndRespawn();
        assertTrue(launcher.serverLevel().entities().stream().noneMatch(ItemEntity.class::isInstance), "nothing dropped");
        ServerPlayer respawned = launcher.serverPlayer();
        assertEquals(100, data(respawned).getBackpack().findItem(diamonds.getId()).orElseThrow().getQuantity());

        // With the rule set back to false, a Clone event whose death flag is false still copies
        // the grid to the new player.
        launcher.serverLevel().m_46469_().m_46170_(GameRules.f_46133_).m_46246_(false, null);
        ServerPlayer fromTheEnd = new ServerPlayer(launcher.serverLevel(), respawned.m_20148_(), "Player");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fromTheEnd, respawned, false));
        assertTrue(data(fromTheEnd).getBackpack().contains(diamonds.getId()));
    }

    /** A private layout coordinate of the screen, to aim a click as the player would. */
    private static int layout(GridInventoryScreen screen, String getter) throws ReflectiveOperationException {
        // The layout getters are private, so reflection reads them. The int cast holds only while
        // the getter returns an int.
        java.lang.reflect.Method method = GridInventoryScreen.class.getDeclaredMethod(getter);
        method.setAccessible(true);
        return (int) method.invoke(screen);
    }

    private static GridItemEntry other(GridInventory grid, Item item, UUID not) {
        // Returns the first entry of the item whose id differs from the given one, and throws if
        // there is none.
        return grid.getItems().stream().filter(e -> e.getStack().m_150930_(item) && !e.getId().equals(not)).findFirst().orElseThrow();
    }

    private static List<Integer> droppedCounts(Launcher launcher, Item item) {
        // Collects the counts of every ground item entity of the item in the order the level lists
        // them, and the drop test compares this list in that order.
        return launcher.serverLevel().entities().stream()
                .filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).m_32055_())
                .filter(s -> s.m_150930_(item)).map(ItemStack::m_41613_).toList();
    }
}
