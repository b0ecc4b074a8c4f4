/*
 * Tests equipment slots backed by Curios. Each test registers a backpack slot type and starts a
 * world with Curios loaded, keeping the server player and its inventory data in fields. Packets
 * sent through ModNetwork equip, swap and clear Curios slots. curio() reads the result from the
 * player's Curios inventory, while count() checks the zone backpack grid. The last test drives the
 * Curios view with key and mouse input, then checks the death drop. startWorld must run first in
 * every test, since curio and give read the fields it sets.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.count;
import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static com.cyvirel.zoneinventory.JobTestSupport.entryOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.network.AssignCuriosSlotPacket;
import com.cyvirel.zoneinventory.network.AssignEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.ClearCuriosSlotPacket;
import com.cyvirel.zoneinventory.network.ClearEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.SwapCuriosSlotsPacket;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import java.util.List;
import java.util.UUID;
import launcher.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.common.inventory.container.CuriosContainer;

/** Curios-backed equipment slots and the Curios view mode, with Curios loaded. */
class CuriosJobsTest {
    /**
     * Set by startWorld at the start of each test and used by every helper below.
     */
    private Launcher game;
    private ServerPlayer player;
    private PlayerInventoryData data;

    // manage equipment: BACKPACK and NIGHT_VISION are Curios slots

    @Test
    void backpackEquipmentSlotEquipsIntoTheCuriosSlotAndBack() {
        startWorld(1);
        Item backpack = ExampleMod.SIMPLE_BACKPACK.get();

        // Assigning the BACKPACK slot puts the item in Curios slot backpack 0 and takes it out of
        // the grid; the client still reports the slot as filled.
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.BACKPACK, entryOf(data, backpack).getId()));
        assertTrue(curio("backpack", 0).m_150930_(backpack));
        assertEquals(0, count(data, backpack));
        assertTrue(data.getEquipmentStack(EquipmentSlotType.BACKPACK).isEmpty(), "not kept in the zone equipment");
        assertTrue(PlayerInventory.getEquipmentStack(EquipmentSlotType.BACKPACK).orElseThrow().m_150930_(backpack));

        ModNetwork.sendToServer(new ClearEquipmentSlotPacket(EquipmentSlotType.BACKPACK));
        assertTrue(curio("backpack", 0).m_41619_());
        assertEquals(1, count(data, backpack));
        assertTrue(PlayerInventory.getEquipmentStack(EquipmentSlotType.BACKPACK).isEmpty());
    }

    @Test
    void curiosEquipmentSlotsTakeOnlyWhatCuriosAcceptsAndReturnTheReplacedItem() {
        startWorld(1);
        UUID pickaxe = give(new ItemStack(Items.f_42385_));
        // The item held as pickaxe is refused by both Curios-backed slots, so it stays in the grid
        // and both slots stay empty.
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.NIGHT_VISION, pickaxe));
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.BACKPACK, pickaxe));
        assertTrue(curio("night_vision", 0).m_41619_());
        assertTrue(curio("backpack", 0).m_41619_());
        assertEquals(1, count(data, Items.f_42385_));

        // The starter backpack is equipped first, so assigning the second one below replaces it
        // and sends it back to the grid.
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.BACKPACK, entryOf(data, ExampleMod.SIMPLE_BACKPACK.get()).getId()));
        UUID traveler = give(new ItemStack(ExampleMod.TRAVELER_BACKPACK.get()));
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.BACKPACK, traveler));
        assertTrue(curio("backpack", 0).m_150930_(ExampleMod.TRAVELER_BACKPACK.get()));
        assertEquals(1, count(data, ExampleMod.SIMPLE_BACKPACK.get()), "the replaced backpack is back in the grid");
        assertEquals(0, count(data, ExampleMod.TRAVELER_BACKPACK.get()));
    }

    // Curios view mode

    @Test
    void curiosSlotPacketsEquipSwapAndUnequip() {
        // Two backpack slots, so the swap below has an index 1 to move to.
        startWorld(2);
        Item backpack = ExampleMod.SIMPLE_BACKPACK.get();

        ModNetwork.sendToServer(new AssignCuriosSlotPacket("backpack", 0, entryOf(data, backpack).getId()));
        assertTrue(curio("backpack", 0).m_150930_(backpack));
        assertEquals(0, count(data, backpack));

        ModNetwork.sendToServer(new SwapCuriosSlotsPacket("backpack", 0, "backpack", 1));
        assertTrue(curio("backpack", 0).m_41619_());
        assertTrue(curio("backpack", 1).m_150930_(backpack));

        ModNetwork.sendToServer(new ClearCuriosSlotPacket("backpack", 1));
        assertTrue(curio("backpack", 1).m_41619_());
        assertEquals(1, count(data, backpack));
    }

    @Test
    void curiosSlotPacketsRefuseSlotsThatDoNotExistOrRejectTheItem() {
        startWorld(1);
        Item backpack = ExampleMod.SIMPLE_BACKPACK.get();
        UUID backpackId = entryOf(data, backpack).getId();

        // Index 1 is past the single slot, belt does not exist, and night_vision rejects a
        // backpack, so all three assigns are refused and the backpack stays in the grid.
        ModNetwork.sendToServer(new AssignCuriosSlotPacket("backpack", 1, backpackId));
        ModNetwork.sendToServer(new AssignCuriosSlotPacket("belt", 0, backpackId));
        ModNetwork.sendToServer(new AssignCuriosSlotPacket("night_vision", 0, backpackId));
        assertEquals(1, count(data, backpack));
        assertTrue(curio("night_vision", 0).m_41619_());

        ModNetwork.sendToServer(new AssignCuriosSlotPacket("backpack", 0, backpackId));
        // night_vision would reject the backpack, so the swap is refused as a whole and both slots
        // keep their contents.
        ModNetwork.sendToServer(new SwapCuriosSlotsPacket("backpack", 0, "night_vision", 0));
        assertTrue(curio("backpack", 0).m_150930_(backpack), "night vision does not take a backpack");
        assertTrue(curio("night_vision", 0).m_41619_());

        // Clearing the empty night_vision slot returns nothing, so the backpack, still equipped,
        // counts 0 in the grid.
        ModNetwork.sendToServer(new ClearCuriosSlotPacket("night_vision", 0));
        assertEquals(0, count(data, backpack));
    }

    @Test
    void curiosKeyOpensTheCuriosViewWhereADraggedBackpackIsEquippedAndDropsOnDeath() {
        startWorld(1);
        Minecraft client = game.client();
        // G opens the Curios view: the open screen is the mod's, while Curios' own menu is the
        // player's container.
        game.pressKey(GLFW.GLFW_KEY_G);
        GridInventoryScreen screen = assertInstanceOf(GridInventoryScreen.class, client.f_91080_, "Curios' screen is swapped");
        assertInstanceOf(CuriosContainer.class, client.f_91074_.f_36096_, "Curios' menu is open");
        screen.m_88315_(new GuiGraphics(client, client.m_91269_().m_110104_()), 0, 0, 0.0F);

        // 854x480 screen: the 2x2 starter backpack at the grid's corner (157, 125), the back slot at (611, 157).
        screen.m_6375_(175, 143, 0);
        // Drags with button 0 to the back slot; the last two arguments are the drag deltas, 623 -
        // 175 = 448 and 169 - 143 = 26, and the release lands there.
        screen.m_7979_(623, 169, 0, 448, 26);
        screen.m_6348_(623, 169, 0);
        assertTrue(curio("backpack", 0).m_150930_(ExampleMod.SIMPLE_BACKPACK.get()));
        // One tick lets the equip reach the client before its visible slots are read.
        game.tick(1);
        assertTrue(CuriosEquipmentBridge.getVisibleSlots(client.f_91074_).stream()
                .anyMatch(slot -> slot.slotType().equals("backpack") && slot.stack().m_150930_(ExampleMod.SIMPLE_BACKPACK.get())), "the view shows it");

        // After death the equipped backpack must lie in the server level as exactly one item
        // entity.
        game.dieAndRespawn();
        assertEquals(1, game.serverLevel().entities().stream().filter(ItemEntity.class::isInstance)
                .filter(drop -> ((ItemEntity) drop).m_32055_().m_150930_(ExampleMod.SIMPLE_BACKPACK.get())).count());
    }

    /** A new world with Curios loaded, its backpack slot type giving the player this many slots. */
    private void startWorld(int backpackSlots) {
        CuriosApi.registerSlot(new CuriosApi.SlotType("backpack", backpackSlots, true, null));
        game = Launcher.start(List.of("curios"));
        // Ticks twice before the server player and its data are read.
        game.tick(2);
        player = game.serverPlayer();
        data = data(player);
    }

    private ItemStack curio(String slotType, int index) {
        // resolve and both orElseThrow fail the test if the player has no Curios inventory or no
        // handler for slotType.
        return CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getStacksHandler(slotType).orElseThrow()
                .getStacks().getStackInSlot(index);
    }

    private UUID give(ItemStack stack) {
        // Adds the stack to the backpack grid and syncs it to the client; its id is then looked up
        // by item type through entryOf.
        data.getBackpack().addStack(stack, 1, 1, 1);
        PlayerInventoryEvents.syncToClient(player);
        return entryOf(data, stack.m_41720_()).getId();
    }
}
