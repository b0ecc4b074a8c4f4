/*
 * Drives the crafting panel, the manual 3x3 grid, the stonecutter and the furnace stations end to
 * end. Each test starts a fresh Launcher whose server and client recipe managers both hold the
 * five recipes built in start(), then fills the player's backpack grid. It sends the mod's packets
 * through ModNetwork.sendToServer and checks the result. Server state is read through the
 * JobTestSupport helpers and the player data's manual crafting grid, and client state through
 * PlayerInventory or private screen members reached by name. Assertions come straight after each
 * send, so a packet's effects on both sides must be in place by the time sendToServer returns.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.addToBackpack;
import static com.cyvirel.zoneinventory.JobTestSupport.count;
import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static com.cyvirel.zoneinventory.JobTestSupport.field;
import static com.cyvirel.zoneinventory.JobTestSupport.place;
import static com.cyvirel.zoneinventory.JobTestSupport.rightClick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.inventory.FurnaceStationType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.network.CraftRecipePacket;
import com.cyvirel.zoneinventory.network.FillManualCraftingRecipePacket;
import com.cyvirel.zoneinventory.network.ManualCraftingPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.RefreshFurnaceStationPacket;
import com.cyvirel.zoneinventory.network.StartFurnaceRecipePacket;
import com.cyvirel.zoneinventory.network.StonecutterRecipePacket;
import com.cyvirel.zoneinventory.network.TakeFurnaceResultPacket;
import com.cyvirel.zoneinventory.network.TransferFurnaceSlotPacket;
import com.cyvirel.zoneinventory.network.TweakManualCraftingPacket;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CraftingJobsTest {
    /**
     * Station position used by place, rightClick and furnace(); a table here counts as near,
     * unlike the one set at x = 6 in the reach test.
     */
    private static final BlockPos POS = new BlockPos(1, 0, 0);
    /**
     * Recipe ids under the test namespace; start() registers recipes under exactly these ids, so
     * the packets that name them can resolve.
     */
    private static final ResourceLocation TORCH = new ResourceLocation("test", "torch");
    private static final ResourceLocation CAULDRON = new ResourceLocation("test", "cauldron");
    private static final ResourceLocation CAKE = new ResourceLocation("test", "cake");
    private static final ResourceLocation CUT = new ResourceLocation("test", "cut_obsidian");
    private static final ResourceLocation SMELT = new ResourceLocation("test", "smelt_iron");

    // ---- crafting panel ----

    @Test
    void craftingTableOpensThePanelAndCraftsAThreeByThreeRecipeFromGridMaterials() {
        Launcher launcher = start();
        place(launcher, POS, Blocks.CRAFTING_TABLE);
        addToBackpack(launcher, Items.f_42416_, 3);

        // The right click on the table is cancelled, and the open screen is the mod's inventory
        // screen with its crafting station flag set.
        assertTrue(rightClick(launcher, POS).isCanceled());
        GridInventoryScreen screen = assertInstanceOf(GridInventoryScreen.class, launcher.client().f_91080_);
        assertEquals(true, field(screen, "craftingStationActive"));
        // panelRecipes reads the screen's private filtered list, so the 3x3 cauldron recipe must
        // pass that filter while the table is active.
        assertTrue(panelRecipes(screen).stream().anyMatch(recipe -> recipe.m_6423_().equals(CAULDRON)), "3x3 recipe listed");

        // One craft of the three-ingredient shaped recipe uses all three units added above, so the
        // ingredient count drops from 3 to 0, and the single result shows on the server and in the
        // client's copy of the backpack.
        ModNetwork.sendToServer(new CraftRecipePacket(CAULDRON, 1));
        assertEquals(0, count(launcher, Items.f_42416_));
        assertEquals(1, count(launcher, Items.f_42544_));
        assertEquals(1, clientCount(Items.f_42544_), "the client grid shows the cauldron");
    }

    @Test
    void twoByTwoRecipesCraftAnywhereButThreeByThreeOnesNeedATableWithinFiveBlocks() {
        Launcher launcher = start();
        // Sets the table straight into the server level at x = 6, which the assertion below treats
        // as outside the five-block range.
        launcher.serverLevel().m_7731_(new BlockPos(6, 0, 0), Blocks.CRAFTING_TABLE.m_49966_(), 3);
        addToBackpack(launcher, Items.f_42416_, 3);
        addToBackpack(launcher, Items.f_42413_, 1);
        addToBackpack(launcher, Items.f_42398_, 1);

        // The cauldron pattern is 3 wide, so it needs a table; the request is refused and all
        // three ingredients stay.
        ModNetwork.sendToServer(new CraftRecipePacket(CAULDRON, 1));
        assertEquals(3, count(launcher, Items.f_42416_), "a table 6 blocks away does not count");
        assertEquals(0, count(launcher, Items.f_42544_));

        // The torch pattern is 1 wide and 2 tall and fits the 2x2 grid, so it crafts with no
        // table: one of each ingredient gives 4 results.
        ModNetwork.sendToServer(new CraftRecipePacket(TORCH, 1));
        assertEquals(4, count(launcher, Items.f_42000_));
        assertEquals(0, count(launcher, Items.f_42413_) + count(launcher, Items.f_42398_));
    }

    @Test
    void aBatchIsCappedAtOneResultStackAndAMissingIngredientCostsNothing() {
        Launcher launcher = start();
        addToBackpack(launcher, Items.f_42413_, 20);
        addToBackpack(launcher, Items.f_42398_, 20);
        // Asks for 100 crafts, but the output is capped at one stack of 64, so 64 / 4 = 16 crafts
        // run, using 16 of each 20-unit ingredient and leaving 4.
        ModNetwork.sendToServer(new CraftRecipePacket(TORCH, 100));
        assertEquals(64, count(launcher, Items.f_42000_), "16 crafts of 4 torches");
        assertEquals(4, count(launcher, Items.f_42413_));

        // Only 2 of the 3 ingredients are present, so the craft fails as a whole and nothing is
        // used, even with a table now at POS.
        addToBackpack(launcher, Items.f_42416_, 2);
        launcher.serverLevel().m_7731_(POS, Blocks.CRAFTING_TABLE.m_49966_(), 3);
        ModNetwork.sendToServer(new CraftRecipePacket(CAULDRON, 1));
        assertEquals(2, count(launcher, Items.f_42416_), "two ingots are not enough and none is used");
        assertEquals(0, count(launcher, Items.f_42544_));
    }

    @Test
    void craftingLeavesTheIngredientsRemainderInTheGrid() {
        Launcher launcher = start();
        addToBackpack(launcher, Items.f_42455_, 1);
        addToBackpack(launcher, Items.f_42501_, 1);
        // The shapeless cake recipe uses one of each ingredient, and the container left by one of
        // them goes into the backpack grid.
        ModNetwork.sendToServer(new CraftRecipePacket(CAKE, 1));
        assertEquals(1, count(launcher, Items.f_42502_));
        assertEquals(0, count(launcher, Items.f_42455_));
        assertEquals(1, count(launcher, Items.f_42446_), "the milk bucket leaves its bucket");
    }

    // ---- manual 3x3 grid ----

    @Test
    void manualGridTakesItemsFromTheGridAndGivesTheResult() {
        Launcher launcher = start();
        UUID coal = addToBackpack(launcher, Items.f_42413_, 2);
        UUID stick = addToBackpack(launcher, Items.f_42398_, 2);

        // PLACE with single false moves the whole entry; slots 0 and 3 are the first column of the
        // 3x3 grid, which matches the torch's 1x2 shape.
        manual(ManualCraftingPacket.Action.PLACE, 0, coal);
        manual(ManualCraftingPacket.Action.PLACE, 3, stick);
        assertEquals(0, count(launcher, Items.f_42413_) + count(launcher, Items.f_42398_));
        assertEquals(2, PlayerInventory.getManualCraftingGrid().get(0).m_41613_(), "client grid mirrors the server");

        // TAKE_RESULT crafts once: each of the two slots loses one item, going from 2 to 1, and
        // the 4 results go to the backpack.
        manual(ManualCraftingPacket.Action.TAKE_RESULT, 0, null);
        assertEquals(4, count(launcher, Items.f_42000_));
        assertEquals(1, grid(launcher).get(0).m_41613_());
        assertEquals(1, grid(launcher).get(3).m_41613_());
    }

    @Test
    void manualSlotsOutsideTheTwoByTwoCornerNeedACraftingTable() {
        Launcher launcher = start();
        UUID iron = addToBackpack(launcher, Items.f_42416_, 3);
        // Slot 2 is the top right of the 3x3 grid, outside the 2x2 corner of slots 0, 1, 3 and 4,
        // so with no table the place is refused.
        manualSingle(2, iron);
        assertTrue(grid(launcher).get(2).m_41619_(), "slot 2 refused without a table");

        place(launcher, POS, Blocks.CRAFTING_TABLE);
        // With a table, one item each into slots 0, 2 and 4 matches the cauldron's 3x2 pattern:
        // item, gap, item on the top row, then gap, item, gap.
        manualSingle(0, iron);
        manualSingle(2, iron);
        manualSingle(4, iron);
        // The table is removed after placing, so this shows the reach check runs again when the
        // result is taken, not only when items are placed.
        place(launcher, POS, Blocks.AIR);
        manual(ManualCraftingPacket.Action.TAKE_RESULT, 0, null);
        assertEquals(0, count(launcher, Items.f_42544_), "no result while slot 2 is used without a table");

        place(launcher, POS, Blocks.CRAFTING_TABLE);
        manual(ManualCraftingPacket.Action.TAKE_RESULT, 0, null);
        assertEquals(1, count(launcher, Items.f_42544_));
        // The craft uses the single item in each of the three slots, so the grid ends up empty.
        assertTrue(grid(launcher).stream().allMatch(ItemStack::m_41619_));
    }

    @Test
    void fillFromRecipeReturnsTheOldGridAndPlacesIngredientsInTheirShapedSlots() {
        Launcher launcher = start();
        place(launcher, POS, Blocks.CRAFTING_TABLE);
        addToBackpack(launcher, Items.f_42416_, 3);
        // One item goes into slot 8, which the cauldron pattern leaves empty, so the fill below
        // has something to send back.
        manualSingle(8, addToBackpack(launcher, Items.f_42398_, 1));

        // The fill returns slot 8's item to the backpack, then moves one ingredient into each of
        // the pattern's slots 0, 2 and 4, using all three from the backpack.
        ModNetwork.sendToServer(new FillManualCraftingRecipePacket(CAULDRON));
        for (int slot : new int[] {0, 2, 4}) {
            assertTrue(grid(launcher).get(slot).m_150930_(Items.f_42416_), "slot " + slot);
        }
        assertTrue(grid(launcher).get(8).m_41619_());
        assertEquals(1, count(launcher, Items.f_42398_), "the stick went back to the grid");
        assertEquals(0, count(launcher, Items.f_42416_));

        // With no table and no coal in the backpack, the torch fill is abandoned and the grid left
        // by the cauldron fill, slot 2 included, stays as it was.
        place(launcher, POS, Blocks.AIR);
        ModNetwork.sendToServer(new FillManualCraftingRecipePacket(TORCH));
        assertTrue(grid(launcher).get(2).m_150930_(Items.f_42416_), "a torch needs coal: the fill is abandoned");
    }

    @Test
    void dragSpreadsOneItemPerSlotKeepingTheLastSlotTheCursorCrossed() {
        Launcher launcher = start();
        UUID coal = addToBackpack(launcher, Items.f_42413_, 2);
        // Dragged over slots 0, 1, 3 (mask 0b1011; order: slot + 1 per nibble): two items go to 0 and 3.
        ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.DISTRIBUTE, 0b1011, coal, false, 0x421L));
        // With single false both items of the entry are dealt, one to each end of the drag, and
        // slot 1, crossed in between, gets none.
        assertEquals(1, grid(launcher).get(0).m_41613_());
        assertTrue(grid(launcher).get(1).m_41619_());
        assertEquals(1, grid(launcher).get(3).m_41613_());
        assertEquals(0, count(launcher, Items.f_42413_));

        // Sets slot 3 straight on the server list to 3 items, so the next drag has more items than
        // target slots.
        grid(launcher).get(3).m_41764_(3);
        // Slot 3's stack dragged over slots 1 and 4 (source in bits 9-12).
        ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.DISTRIBUTE_GRID, 3 << 9 | 0b10010, null, false, 0x52L));
        // Mask 0b10010 marks slots 1 and 4, and 0x52 read from the low nibble gives 2 then 5, that
        // is slot 1 then slot 4; dealing 3 items in that order gives slot 1 two and slot 4 one,
        // and slot 3 is left empty.
        assertTrue(grid(launcher).get(3).m_41619_());
        assertEquals(2, grid(launcher).get(1).m_41613_(), "dealt round-robin in drag order");
        assertEquals(1, grid(launcher).get(4).m_41613_());
    }

    @Test
    void movingAGridSlotMergesEqualStacksSwapsOthersAndReturnsToTheBackpack() {
        Launcher launcher = start();
        NonNullList<ItemStack> grid = grid(launcher);
        grid.set(0, new ItemStack(Items.f_42413_, 1));
        grid.set(3, new ItemStack(Items.f_42413_, 2));

        // The slot argument packs the source in the high nibble and the target in the low one: 0
        // << 4 | 3 moves slot 0 onto slot 3, and the equal stacks merge as 1 + 2 = 3.
        manual(ManualCraftingPacket.Action.MOVE_SLOT, 0 << 4 | 3, null);
        assertTrue(grid(launcher).get(0).m_41619_());
        assertEquals(3, grid(launcher).get(3).m_41613_(), "equal stacks merge");

        grid(launcher).set(1, new ItemStack(Items.f_42398_, 1));
        // 1 << 4 | 3 moves slot 1's other item onto slot 3, so the two stacks trade places instead
        // of merging.
        manual(ManualCraftingPacket.Action.MOVE_SLOT, 1 << 4 | 3, null);
        assertTrue(grid(launcher).get(1).m_150930_(Items.f_42413_) && grid(launcher).get(3).m_150930_(Items.f_42398_), "swapped");

        // Target 2 lies outside the 2x2 corner and no table is placed, so the move is refused and
        // slot 1 keeps its 3 items.
        manual(ManualCraftingPacket.Action.MOVE_SLOT, 1 << 4 | 2, null);
        assertEquals(3, grid(launcher).get(1).m_41613_(), "slot 2 is out of reach without a table");

        // RETURN_SLOT sends the whole of slot 1 back into the backpack.
        manual(ManualCraftingPacket.Action.RETURN_SLOT, 1, null);
        assertEquals(3, count(launcher, Items.f_42413_));
        assertTrue(grid(launcher).get(1).m_41619_());
    }

    @Test
    void tweakButtonsRotateBalanceSpreadAndClearOnlyTheCornerWithoutATable() {
        Launcher launcher = start();
        NonNullList<ItemStack> grid = grid(launcher);
        grid.set(0, new ItemStack(Items.f_42413_, 5));
        grid.set(1, new ItemStack(Items.f_42413_, 1));
        grid.set(2, new ItemStack(Items.f_42398_, 1));

        // ROTATE turns the 2x2 corner clockwise: slot 0 goes to slot 1 and slot 1 goes to slot 4,
        // while slot 2, outside the corner, stays put.
        tweak(TweakManualCraftingPacket.Action.ROTATE);
        assertEquals(5, grid(launcher).get(1).m_41613_());
        assertEquals(1, grid(launcher).get(4).m_41613_());
        assertTrue(grid(launcher).get(2).m_150930_(Items.f_42398_), "slot 2 is outside the 2x2 corner");

        // BALANCE evens out the equal stacks: 5 + 1 = 6 split over the two filled slots gives 3
        // and 3.
        tweak(TweakManualCraftingPacket.Action.BALANCE);
        assertEquals(3, grid(launcher).get(1).m_41613_());
        assertEquals(3, grid(launcher).get(4).m_41613_());

        // After SPREAD each of the four corner slots holds at least one item, with the same six
        // items shared among them.
        tweak(TweakManualCraftingPacket.Action.SPREAD);
        for (int slot : new int[] {0, 1, 3, 4}) {
            assertTrue(grid(launcher).get(slot).m_41613_() >= 1, "slot " + slot);
        }

        // CLEAR leaves the whole grid empty and the backpack holds 6 of the first item and the 1
        // item from slot 2.
        tweak(TweakManualCraftingPacket.Action.CLEAR);
        assertTrue(grid(launcher).stream().allMatch(ItemStack::m_41619_));
        assertEquals(6, count(launcher, Items.f_42413_));
        assertEquals(1, count(launcher, Items.f_42398_));
    }

    @Test
    void closingTheInventoryScreenReturnsTheManualGridToTheBackpack() {
        Launcher launcher = start();
        manual(ManualCraftingPacket.Action.PLACE, 0, addToBackpack(launcher, Items.f_42413_, 3));
        // Opens the mod's screen directly; pressing Escape closes it, which returns the placed 3
        // items and empties both the server grid and the client's copy.
        launcher.client().m_91152_(new GridInventoryScreen());

        launcher.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertTrue(grid(launcher).get(0).m_41619_());
        assertEquals(3, count(launcher, Items.f_42413_));
        assertTrue(PlayerInventory.getManualCraftingGrid().get(0).m_41619_());
    }

    // ---- stonecutter ----

    @Test
    void stonecutterOpensItsPanelAndCutsGridMaterial() {
        Launcher launcher = start();
        place(launcher, POS, Blocks.f_50679_);
        addToBackpack(launcher, Items.f_41999_, 3);

        // Right-clicking the stonecutter at POS is cancelled and the open screen shows its
        // stonecutter panel.
        assertTrue(rightClick(launcher, POS).isCanceled());
        assertEquals(true, field(launcher.client().f_91080_, "stonecutterStationVisible"));

        // Two cuts of the one-input recipe use 2 of the 3 inputs and give 2 each, 4 in all.
        ModNetwork.sendToServer(new StonecutterRecipePacket(CUT, 2));
        assertEquals(4, count(launcher, Items.f_42754_));
        assertEquals(1, count(launcher, Items.f_41999_));
    }

    @Test
    void stonecutterRefusesWithoutAStonecutterNearbyAndForOtherRecipeTypes() {
        Launcher launcher = start();
        addToBackpack(launcher, Items.f_41999_, 3);
        addToBackpack(launcher, Items.f_42413_, 1);
        addToBackpack(launcher, Items.f_42398_, 1);
        // With no stonecutter near, the cut is refused and all 3 inputs stay.
        ModNetwork.sendToServer(new StonecutterRecipePacket(CUT, 1));
        assertEquals(3, count(launcher, Items.f_41999_));

        place(launcher, POS, Blocks.f_50679_);
        // Even with a stonecutter present, the packet refuses a crafting recipe id, so nothing is
        // made and no ingredient is used.
        ModNetwork.sendToServer(new StonecutterRecipePacket(TORCH, 1));
        assertEquals(0, count(launcher, Items.f_42000_));
        assertEquals(1, count(launcher, Items.f_42413_));
    }

    // ---- furnace family ----

    @Test
    void furnaceOpensItsStationAndStartsARecipeWithGridMaterialAndFuel() {
        Launcher launcher = start();
        place(launcher, POS, Blocks.FURNACE);
        addToBackpack(launcher, Items.f_151050_, 10);
        addToBackpack(launcher, Items.f_42398_, 3);
        addToBackpack(launcher, Items.f_42413_, 5);

        assertTrue(rightClick(launcher, POS).isCanceled());
        Object screen = launcher.client().f_91080_;
        assertEquals(FurnaceStationType.FURNACE, field(screen, "furnaceStationType"));

        // Starting the smelt moves all 10 inputs into furnace slot 0 and fuel into slot 1; with
        // two kinds of fuel in the backpack, the 5 coal are taken and the 3 sticks stay.
        ModNetwork.sendToServer(new StartFurnaceRecipePacket(POS, SMELT));
        AbstractFurnaceBlockEntity furnace = furnace(launcher);
        assertEquals(10, furnace.m_8020_(0).m_41613_());
        assertTrue(furnace.m_8020_(1).m_150930_(Items.f_42413_), "coal is preferred over sticks");
        assertEquals(5, furnace.m_8020_(1).m_41613_());
        assertEquals(0, count(launcher, Items.f_151050_) + count(launcher, Items.f_42413_));
        assertEquals(3, count(launcher, Items.f_42398_));
        // The client screen's private input stack already shows the 10 inputs, so the start also
        // refreshes the station view.
        assertEquals(10, ((ItemStack) field(launcher.client().f_91080_, "furnaceInputStack")).m_41613_(), "station view updated");
    }

    @Test
    void startRecipeNeedsTheStationsRecipeTypeAndSomeFuel() {
        Launcher launcher = start();
        place(launcher, POS, Blocks.BLAST_FURNACE);
        addToBackpack(launcher, Items.f_151050_, 10);
        addToBackpack(launcher, Items.f_42413_, 1);
        // A blast furnace takes only its own recipe type, so the smelting start is refused and the
        // input slot stays empty.
        ModNetwork.sendToServer(new StartFurnaceRecipePacket(POS, SMELT));
        assertTrue(furnace(launcher).m_8020_(0).m_41619_(), "a blast furnace does not take smelting recipes");

        // A furnace goes in at POS and consumeAll removes the only fuel in the backpack, so there
        // is no fuel anywhere.
        place(launcher, POS, Blocks.FURNACE);
        consumeAll(launcher, Items.f_42413_);
        ModNetwork.sendToServer(new StartFurnaceRecipePacket(POS, SMELT));
        assertTrue(furnace(launcher).m_8020_(0).m_41619_(), "no fuel anywhere");

        // Fuel put straight into furnace slot 1 is enough for the start to go ahead with none in
        // the backpack.
        furnace(launcher).m_6836_(1, new ItemStack(Items.f_42413_, 1));
        ModNetwork.sendToServer(new StartFurnaceRecipePacket(POS, SMELT));
        assertEquals(10, furnace(launcher).m_8020_(0).m_41613_(), "fuel already in the furnace is enough");
    }

    @Test
    void furnaceSlotsMoveBothWaysAndTheResultIsTaken() {
        Launcher launcher = start();
        place(launcher, POS, Blocks.FURNACE);
        AbstractFurnaceBlockEntity furnace = furnace(launcher);
        furnace.m_6836_(0, new ItemStack(Items.f_151050_, 6));
        furnace.m_6836_(2, new ItemStack(Items.f_42416_, 4));
        UUID coal = addToBackpack(launcher, Items.f_42413_, 8);

        // Slot 2 is the output; taking the result moves all 4 into the backpack.
        ModNetwork.sendToServer(new TakeFurnaceResultPacket(POS));
        assertEquals(4, count(launcher, Items.f_42416_));
        assertTrue(furnace.m_8020_(2).m_41619_());

        // With true the transfer takes from the furnace: slot 0's 6 inputs go back to the
        // backpack, and no item id is needed.
        ModNetwork.sendToServer(new TransferFurnaceSlotPacket(POS, true, 0, null));
        assertEquals(6, count(launcher, Items.f_151050_));
        assertTrue(furnace.m_8020_(0).m_41619_());

        // With false the transfer puts into the furnace: all 8 of the coal entry fill fuel slot 1.
        ModNetwork.sendToServer(new TransferFurnaceSlotPacket(POS, false, 1, coal));
        assertEquals(8, furnace.m_8020_(1).m_41613_());
        assertEquals(0, count(launcher, Items.f_42413_));
    }

    @Test
    void theFuelSlotTakesOnlyFuelAndTheOutputSlotTakesNothing() {
        Launcher launcher = start();
        place(launcher, POS, Blocks.FURNACE);
        UUID rawIron = addToBackpack(launcher, Items.f_151050_, 6);
        UUID coal = addToBackpack(launcher, Items.f_42413_, 2);

        // The raw input sent to fuel slot 1 and the coal sent to output slot 2 are both refused,
        // so both backpack counts stay as they were.
        ModNetwork.sendToServer(new TransferFurnaceSlotPacket(POS, false, 1, rawIron));
        ModNetwork.sendToServer(new TransferFurnaceSlotPacket(POS, false, 2, coal));
        assertTrue(furnace(launcher).m_8020_(1).m_41619_());
        assertTrue(furnace(launcher).m_8020_(2).m_41619_());
        assertEquals(6, count(launcher, Items.f_151050_));
        assertEquals(2, count(launcher, Items.f_42413_));
    }

    @Test
    void refreshShowsTheFurnacesCurrentState() {
        Launcher launcher = start();
        place(launcher, POS, Blocks.SMOKER);
        rightClick(launcher, POS);
        AbstractFurnaceBlockEntity smoker = furnace(launcher);
        // The smoker is changed on the server after its screen opened, so only the refresh packet
        // can carry the 3 outputs and the 120 burn time to the client.
        smoker.m_6836_(2, new ItemStack(Items.f_42580_, 3));
        smoker.litTime = 120;

        ModNetwork.sendToServer(new RefreshFurnaceStationPacket(POS));
        Object screen = launcher.client().f_91080_;
        assertEquals(FurnaceStationType.SMOKER, field(screen, "furnaceStationType"));
        assertEquals(3, ((ItemStack) field(screen, "furnaceResultStack")).m_41613_());
        assertEquals(120, field(screen, "furnaceLitTime"));
    }

    // ---- helpers ----

    private static Launcher start() {
        // An empty mod list starts a world without the extra mods, and each test gets its own.
        Launcher launcher = Launcher.start(List.of());
        // Shaped 1 wide by 2 tall: the first ingredient sits above the second, and one craft gives
        // 4.
        ShapedRecipe torch = new ShapedRecipe(TORCH, 1, 2, ingredients(Items.f_42413_, Items.f_42398_), new ItemStack(Items.f_42000_, 4));
        // Shaped 3 wide by 2 tall with null gaps; being 3 wide, it can only be crafted at a table.
        ShapedRecipe cauldron = new ShapedRecipe(CAULDRON, 3, 2,
                ingredients(Items.f_42416_, null, Items.f_42416_, null, Items.f_42416_, null), new ItemStack(Items.f_42544_));
        List<Recipe<?>> recipes = List.of(torch, cauldron,
                new ShapelessRecipe(CAKE, new ItemStack(Items.f_42502_), ingredients(Items.f_42455_, Items.f_42501_)),
                new StonecutterRecipe(CUT, Ingredient.m_43929_(Items.f_41999_), new ItemStack(Items.f_42754_, 2)),
                new SmeltingRecipe(SMELT, Ingredient.m_43929_(Items.f_151050_), new ItemStack(Items.f_42416_)));
        // Each recipe goes into both the server and the client recipe managers, so server crafting
        // and the client panel's recipe list can both find it.
        for (Recipe<?> recipe : recipes) {
            launcher.serverLevel().m_7654_().m_129894_().add(recipe);
            launcher.client().f_91073_.m_7465_().add(recipe);
        }
        return launcher;
    }

    private static NonNullList<Ingredient> ingredients(Item... items) {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        for (Item item : items) {
            // null becomes the empty ingredient, which marks a gap in a shaped pattern.
            list.add(item == null ? Ingredient.f_43901_ : Ingredient.m_43929_(item));
        }
        return list;
    }

    private static AbstractFurnaceBlockEntity furnace(Launcher launcher) {
        // The cast expects a furnace-family block entity at POS, so the tests call this only after
        // placing one.
        return (AbstractFurnaceBlockEntity) launcher.serverLevel().m_7702_(POS);
    }

    private static void manual(ManualCraftingPacket.Action action, int slot, UUID itemId) {
        // single false and a drag order of 0 serve the plain actions; for MOVE_SLOT the slot
        // argument carries a packed source and target.
        ModNetwork.sendToServer(new ManualCraftingPacket(action, slot, itemId, false, 0L));
    }

    private static void manualSingle(int slot, UUID itemId) {
        // PLACE with single true moves one item from the entry, so one 3-item entry can fill three
        // slots one at a time.
        ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.PLACE, slot, itemId, true, 0L));
    }

    private static void tweak(TweakManualCraftingPacket.Action action) {
        ModNetwork.sendToServer(new TweakManualCraftingPacket(action, true));
    }

    private static NonNullList<ItemStack> grid(Launcher launcher) {
        return data(launcher).getManualCraftingGrid();
    }

    private static void consumeAll(Launcher launcher, Item item) {
        GridInventory backpack = data(launcher).getBackpack();
        // toList takes a copy of the matching entries before any are consumed, so the backpack is
        // not changed while its item list is being streamed.
        backpack.getItems().stream().filter(entry -> entry.getStack().m_150930_(item)).toList()
                .forEach(entry -> backpack.consumeItem(entry.getId(), entry.getQuantity()));
    }

    private static int clientCount(Item item) {
        // Counts in the client's copy of the backpack, to check that server changes reach the
        // client.
        return count(PlayerInventory.getBackpack(), item);
    }

    @SuppressWarnings("unchecked")
    private static List<Recipe<?>> panelRecipes(GridInventoryScreen screen) {
        // Calls the screen's private method by reflection; a missing or failing method turns into
        // an AssertionError, so the test fails.
        try {
            Method method = GridInventoryScreen.class.getDeclaredMethod("getFilteredCraftRecipes");
            method.setAccessible(true);
            return (List<Recipe<?>>) method.invoke(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
