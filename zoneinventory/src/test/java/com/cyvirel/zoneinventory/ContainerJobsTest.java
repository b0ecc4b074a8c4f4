/*
 * Exercises the mod's handling of placed containers end to end through a Launcher that runs client
 * and server together. Right-clicking a block in reach opens the GridInventoryScreen with a
 * snapshot of its slots, and packets sent through ModNetwork move, take or drop stacks on the
 * server. Each test starts a fresh launcher, places blocks with JobTestSupport helpers, then
 * checks the container's slots, the player's grid counts and the shown snapshot. Container slots
 * appear in that snapshot under ids from PlayerInventoryEvents.externalSlotId, and the assertions
 * right after each send rely on the packet having been handled by then.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.addToBackpack;
import static com.cyvirel.zoneinventory.JobTestSupport.count;
import static com.cyvirel.zoneinventory.JobTestSupport.field;
import static com.cyvirel.zoneinventory.JobTestSupport.place;
import static com.cyvirel.zoneinventory.JobTestSupport.rightClick;
import static com.cyvirel.zoneinventory.JobTestSupport.shownContainer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.DropExternalContainerItemPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.TakeAllExternalContainerPacket;
import com.cyvirel.zoneinventory.network.TransferExternalContainerPacket;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import java.util.List;
import java.util.UUID;
import launcher.Launcher;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ContainerJobsTest {
    /**
     * One block along x from the origin, so a player at the origin is in reach and one at x 20
     * stands 19 blocks away.
     */
    private static final BlockPos POS = new BlockPos(1, 0, 0);

    @Test
    void rightClickedBarrelShowsItsSnapshotAndClosingTheScreenShutsIt() {
        Launcher launcher = Launcher.start(List.of());
        Container barrel = (Container) place(launcher, POS, Blocks.BARREL);
        barrel.m_6836_(3, new ItemStack(Items.f_151050_, 20));

        // A canceled event shows the mod took the click over instead of leaving it to the block.
        assertTrue(rightClick(launcher, POS).isCanceled());
        GridInventoryScreen screen = assertInstanceOf(GridInventoryScreen.class, launcher.client().f_91080_);
        assertTrue(screen.isExternalContainerFor(POS));
        // The item put into slot 3 shows up under externalSlotId(3), so snapshot ids keep the
        // container's slot index.
        GridItemEntry shown = shownContainer(launcher).findItem(PlayerInventoryEvents.externalSlotId(3)).orElseThrow();
        assertTrue(shown.getStack().m_150930_(Items.f_151050_));
        assertEquals(20, shown.getQuantity());
        // The lid stays open for as long as the screen is shown.
        assertTrue(launcher.serverLevel().m_8055_(POS).m_61143_(BarrelBlock.f_49043_), "barrel lid opened");

        // Escape closes the screen on the client, and the close packet it sends is what shuts the
        // lid on the server.
        launcher.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(launcher.client().f_91080_);
        assertFalse(launcher.serverLevel().m_8055_(POS).m_61143_(BarrelBlock.f_49043_), "close packet shut the lid");
    }

    @Test
    void rightClickIsLeftToTheBlockOutOfReachOrWhenSneakingWithAnItem() {
        Launcher launcher = Launcher.start(List.of());
        place(launcher, POS, Blocks.CHEST);
        // At x 20 the player is 20 minus 1, so 19 blocks from POS, out of reach, so the click is
        // not canceled and no screen opens.
        launcher.serverPlayer().m_6034_(20, 0, 0);
        assertFalse(rightClick(launcher, POS).isCanceled(), "a chest 19 blocks away is not usable");
        assertNull(launcher.client().f_91080_);

        launcher.serverPlayer().m_6034_(0, 0, 0);
        // Crouching with an item in the off hand alone is enough to hand the click back to the
        // block.
        launcher.serverPlayer().crouching = true;
        launcher.serverPlayer().m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42398_));
        assertFalse(rightClick(launcher, POS).isCanceled(), "sneaking with an item uses the block normally");
        assertNull(launcher.client().f_91080_);
    }

    @Test
    void containerLockedWithAKeyThePlayerLacksIsLeftToTheBlock() {
        Launcher launcher = Launcher.start(List.of());
        // The same lock tag goes onto both blocks, and the player holds no item that could match
        // it.
        CompoundTag lock = new CompoundTag();
        lock.m_128359_("Lock", "key");
        place(launcher, POS, Blocks.CHEST).m_142466_(lock);
        BlockPos furnace = new BlockPos(0, 0, 1);
        place(launcher, furnace, Blocks.FURNACE).m_142466_(lock);

        assertFalse(rightClick(launcher, POS).isCanceled());
        assertFalse(rightClick(launcher, furnace).isCanceled(), "a locked furnace opens no station either");
        assertNull(launcher.client().f_91080_);
    }

    @Test
    void transferMovesAnEntryIntoTheContainerAndASlotBackIntoTheGrid() {
        Launcher launcher = Launcher.start(List.of());
        Container chest = (Container) place(launcher, POS, Blocks.CHEST);
        // Opening the screen first gives the server a shown snapshot to refresh, which the check
        // on the shown quantity below needs.
        rightClick(launcher, POS);
        UUID ironId = addToBackpack(launcher, Items.f_151050_, 30);

        // With false the packet names a grid entry by its UUID and moves it into the container;
        // with true it names a container slot id and moves that slot back.
        ModNetwork.sendToServer(new TransferExternalContainerPacket(POS, false, ironId));
        assertEquals(30, chest.m_8020_(0).m_41613_());
        assertEquals(0, count(launcher, Items.f_151050_));
        assertEquals(30, shownContainer(launcher).findItem(PlayerInventoryEvents.externalSlotId(0)).orElseThrow().getQuantity());

        ModNetwork.sendToServer(new TransferExternalContainerPacket(POS, true, PlayerInventoryEvents.externalSlotId(0)));
        assertTrue(chest.m_8020_(0).m_41619_());
        assertEquals(30, count(launcher, Items.f_151050_));
        // After the slot is emptied the refreshed snapshot holds no entries at all.
        assertTrue(shownContainer(launcher).getItems().isEmpty());
    }

    @Test
    void doubleClickingAContainerItemMovesItAndLeavesNoDragBehind() throws Exception {
        Launcher launcher = Launcher.start(List.of());
        Container chest = (Container) place(launcher, POS, Blocks.CHEST);
        chest.m_6836_(0, new ItemStack(Items.f_151050_, 5));
        rightClick(launcher, POS);
        Screen screen = launcher.client().f_91080_;
        // Five pixels inside the external grid's top left corner lands on its first cell, where
        // slot 0's stack is drawn.
        int x = layout(screen, "getExternalGridLeft") + 5;
        int y = layout(screen, "getExternalGridTop") + 5;

        launcher.click(x, y, 0);
        // Two quick clicks on the same cell form a double-click, which moves all 5 into the grid.
        launcher.click(x, y, 0);
        assertEquals(5, count(launcher, Items.f_151050_));
        // Waiting lets any click-hold delay pass, so the rendered frame below would start a drag
        // if the moved entry were still tracked.
        Thread.sleep(250);
        screen.m_88315_(new GuiGraphics(launcher.client(), launcher.client().m_91269_().m_110104_()), x, y, 0.0F);
        assertNull(field(screen, "draggedItemId"), "the next frame starts no drag of the moved entry");
    }

    @Test
    void transferIntoANearlyFullContainerMovesOnlyWhatFits() {
        Launcher launcher = Launcher.start(List.of());
        Container chest = (Container) place(launcher, POS, Blocks.CHEST);
        // Every slot gets a full stack of another item, so no empty slot is left for the transfer
        // to use.
        for (int slot = 0; slot < chest.m_6643_(); slot++) {
            chest.m_6836_(slot, new ItemStack(Items.f_42410_, 64));
        }
        // Slot 5 holds 60, leaving room for exactly 4 more of the same item.
        chest.m_6836_(5, new ItemStack(Items.f_151050_, 60));
        UUID ironId = addToBackpack(launcher, Items.f_151050_, 10);

        ModNetwork.sendToServer(new TransferExternalContainerPacket(POS, false, ironId));
        assertEquals(64, chest.m_8020_(5).m_41613_(), "tops up the matching stack");
        // Of the 10 sent, 4 fill slot 5 to 64 and 10 minus 4, so 6, stay in the grid.
        assertEquals(6, count(launcher, Items.f_151050_), "the rest stays in the grid");
    }

    @Test
    void transferAndDropIgnoreFurnacesAndIdsThatNameNoSlot() {
        Launcher launcher = Launcher.start(List.of());
        Container furnace = (Container) place(launcher, POS, Blocks.FURNACE);
        UUID ironId = addToBackpack(launcher, Items.f_151050_, 10);
        ModNetwork.sendToServer(new TransferExternalContainerPacket(POS, false, ironId));
        // The furnace's first slot stays empty and the grid keeps all 10.
        assertTrue(furnace.m_8020_(0).m_41619_(), "furnaces have their own station");
        assertEquals(10, count(launcher, Items.f_151050_));

        // Placing a chest at the same position replaces the furnace, so the later packets address
        // a chest.
        Container chest = (Container) place(launcher, POS, Blocks.CHEST);
        chest.m_6836_(0, new ItemStack(Items.f_151050_, 5));
        // A single chest has slots 0 to 26, so id 27 names no slot and changes nothing.
        ModNetwork.sendToServer(new TransferExternalContainerPacket(POS, true, PlayerInventoryEvents.externalSlotId(27)));
        // A grid entry's UUID used as a slot id names no slot either, for the take-back and the
        // drop alike.
        ModNetwork.sendToServer(new TransferExternalContainerPacket(POS, true, ironId));
        ModNetwork.sendToServer(new DropExternalContainerItemPacket(POS, ironId, true));
        assertEquals(5, chest.m_8020_(0).m_41613_());
        assertEquals(10, count(launcher, Items.f_151050_));
    }

    @Test
    void takeAllKeyInTheOpenScreenMovesTheWholeContainerIntoTheGrid() {
        Launcher launcher = Launcher.start(List.of());
        Container chest = (Container) place(launcher, POS, Blocks.CHEST);
        chest.m_6836_(0, new ItemStack(Items.f_151050_, 12));
        // Slots 0 and 26 are the first and last of a single chest, so take-all must cover the
        // whole range.
        chest.m_6836_(26, new ItemStack(Items.f_42416_, 3));
        rightClick(launcher, POS);

        // R inside the open screen triggers take-all for the shown container.
        launcher.pressKey(GLFW.GLFW_KEY_R);
        assertTrue(chest.m_8020_(0).m_41619_() && chest.m_8020_(26).m_41619_());
        assertEquals(12, count(launcher, Items.f_151050_));
        assertEquals(3, count(launcher, Items.f_42416_));
        assertTrue(shownContainer(launcher).getItems().isEmpty());
    }

    @Test
    void eitherHalfOfADoubleChestOpensTheWholeChest() {
        Launcher launcher = Launcher.start(List.of());
        // The left half goes at POS and the right half one block further along x, both flagged
        // with flags 3.
        BlockState left = Blocks.CHEST.m_49966_().m_61124_(ChestBlock.f_51479_, ChestType.LEFT);
        launcher.serverLevel().m_7731_(POS, left, 3);
        BlockPos rightPos = POS.m_7918_(1, 0, 0);
        launcher.serverLevel().m_7731_(rightPos, left.m_61124_(ChestBlock.f_51479_, ChestType.RIGHT), 3);
        Container clicked = (Container) launcher.serverLevel().m_7702_(POS);
        Container other = (Container) launcher.serverLevel().m_7702_(rightPos);
        other.m_6836_(4, new ItemStack(Items.f_151050_, 12));
        clicked.m_6836_(2, new ItemStack(Items.f_42416_, 3));
        rightClick(launcher, POS);
        // Slot 4 of the other half shows under id 4, so the other half's 27 slots come first and
        // the clicked half's slots follow from id 27.
        assertEquals(12, shownContainer(launcher).findItem(PlayerInventoryEvents.externalSlotId(4)).orElseThrow().getQuantity(),
                "the other half's slots come first");

        // The clicked half's slot 2 is offset by 27, giving id 29, which empties that slot.
        ModNetwork.sendToServer(new TransferExternalContainerPacket(POS, true, PlayerInventoryEvents.externalSlotId(29)));
        assertTrue(clicked.m_8020_(2).m_41619_());
        // Take-all then also empties the other half, proving it spans both halves.
        launcher.pressKey(GLFW.GLFW_KEY_R);
        assertTrue(other.m_8020_(4).m_41619_());
        assertEquals(12, count(launcher, Items.f_151050_));
        assertEquals(3, count(launcher, Items.f_42416_));
    }

    @Test
    void takeAllIsRefusedOnceThePlayerWalkedAway() {
        Launcher launcher = Launcher.start(List.of());
        Container chest = (Container) place(launcher, POS, Blocks.CHEST);
        chest.m_6836_(0, new ItemStack(Items.f_151050_, 12));
        // No screen is opened and the player stands 20 blocks along z, so the server refuses the
        // request and the chest keeps all 12.
        launcher.serverPlayer().m_6034_(0, 0, 20);

        ModNetwork.sendToServer(new TakeAllExternalContainerPacket(POS));
        assertEquals(12, chest.m_8020_(0).m_41613_());
        assertEquals(0, count(launcher, Items.f_151050_));
    }

    @Test
    void dropThrowsTheSlotStackIntoTheWorld() {
        Launcher launcher = Launcher.start(List.of());
        Container chest = (Container) place(launcher, POS, Blocks.CHEST);
        chest.m_6836_(4, new ItemStack(Items.f_151050_, 7));
        rightClick(launcher, POS);

        // The stack is thrown as one entity rather than moved to the grid, so the grid count is
        // not checked here.
        ModNetwork.sendToServer(new DropExternalContainerItemPacket(POS, PlayerInventoryEvents.externalSlotId(4), false));
        assertTrue(chest.m_8020_(4).m_41619_());
        ItemEntity dropped = launcher.serverLevel().entities().stream().filter(ItemEntity.class::isInstance)
                .map(ItemEntity.class::cast).findFirst().orElseThrow();
        assertTrue(dropped.m_32055_().m_150930_(Items.f_151050_));
        assertEquals(7, dropped.m_32055_().m_41613_());
        // The dropped entity records the player's UUID as its thrower.
        assertEquals(launcher.serverPlayer().m_20148_(), dropped.thrower);
        assertTrue(shownContainer(launcher).getItems().isEmpty());
    }

    /** A private layout coordinate of the screen, to aim a click as the player would. */
    private static int layout(Screen screen, String getter) throws ReflectiveOperationException {
        // The getter must be a declared no-argument method of GridInventoryScreen returning int,
        // or the lookup or the cast throws.
        java.lang.reflect.Method method = GridInventoryScreen.class.getDeclaredMethod(getter);
        // The getters are private, so access has to be opened before the call.
        method.setAccessible(true);
        return (int) method.invoke(screen);
    }
}
