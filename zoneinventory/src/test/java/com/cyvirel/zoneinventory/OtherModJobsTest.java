/*
 * Drives the zone inventory's integrations with the other loaded mods end to end: each test starts
 * a game with those mods, sends the same packets or events the client would, then checks the
 * server-side PlayerInventoryData, the client-side state or the packets the client received. Items
 * and blocks registered under each mod's namespace stand in for that mod's content; they are
 * registered once, when the class loads. The shared JobTestSupport helpers give items into the
 * grid and return their UUIDs, and the packets then refer to those UUIDs. Mutable client status is
 * reset before every test so stamina does not carry over from one test to the next.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.count;
import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static com.cyvirel.zoneinventory.JobTestSupport.entryOf;
import static com.cyvirel.zoneinventory.JobTestSupport.field;
import static com.cyvirel.zoneinventory.JobTestSupport.give;
import static com.cyvirel.zoneinventory.JobTestSupport.rightClick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrex.parcool.api.Stamina;
import com.alrex.parcool.api.client.gui.ParCoolHUDEvent;
import com.alrex.parcool.api.unstable.action.ParCoolActionEvent;
import com.cyvirel.zoneinventory.client.ClientStatusState;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.integration.BodyHealthClientIntegration;
import com.cyvirel.zoneinventory.integration.lso.LsoSewingClientBridge;
import com.cyvirel.zoneinventory.integration.lso.LsoStationIntegration;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.AssignEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.AssignQuickSlotPacket;
import com.cyvirel.zoneinventory.network.CycleGrenadeTypePacket;
import com.cyvirel.zoneinventory.network.InsertFlashlightBatteryPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.OpenExternalContainerPacket;
import com.cyvirel.zoneinventory.network.TweakManualCraftingPacket;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import club.pisquad.minecraft.csgrenades.item.CounterStrikeGrenadeItem;
import com.keerdm.flashlightmod.item.BatteryItem;
import com.keerdm.flashlightmod.item.FlashlightItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import launcher.Launcher;
import me.xjqsh.lrtactical.api.item.IConsumable;
import me.xjqsh.lrtactical.api.item.IMeleeWeapon;
import me.xjqsh.lrtactical.api.item.IThrowable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import sfiomn.legendarysurvivaloverhaul.api.bodydamage.BodyPartEnum;
import sfiomn.legendarysurvivaloverhaul.api.data.manager.BodyDamageDataManager;
import sfiomn.legendarysurvivaloverhaul.api.data.manager.ThirstDataManager;
import sfiomn.legendarysurvivaloverhaul.common.recipe.SewingRecipe;
import sfiomn.legendarysurvivaloverhaul.util.CapabilityUtil;

/** The integrations with LR Tactical, CS Grenades, Flashier Flashlights, ParCool, LSO (with its side of the body-health display) and Crafting Tweaks, with those mods loaded. */
class OtherModJobsTest {
    /**
     * Each field registers its item or block in the Forge registries during class initialisation,
     * before any test starts a game, so every world sees the same ids. CS_POUCH and ICE_FERN are
     * plain items inside a mod's namespace; they let tests show that sharing a namespace is not
     * enough to be accepted.
     */
    private static final Item FLASHLIGHT = item("flashlightmod", "flashlight", new FlashlightItem(new Item.Properties()));
    private static final Item BATTERY = item("flashlightmod", "battery", new BatteryItem(new Item.Properties()));
    private static final Item M84 = item("lrtactical", "m84", new Throwable());
    private static final Item KARAMBIT = item("lrtactical", "karambit", new Melee());
    private static final Item MRE = item("lrtactical", "mre", new Consumable(new ResourceLocation("lrtactical", "food")));
    private static final Item CS_FLASHBANG = item("csgrenades", "flashbang", new CounterStrikeGrenadeItem(new Item.Properties()));
    private static final Item CS_POUCH = item("csgrenades", "pouch", new Item(new Item.Properties()));
    private static final Item CANTEEN = item("legendarysurvivaloverhaul", "canteen", new Item(new Item.Properties()));
    private static final Item BANDAGE = item("legendarysurvivaloverhaul", "bandage", new Item(new Item.Properties()));
    private static final Item ICE_FERN = item("legendarysurvivaloverhaul", "ice_fern", new Item(new Item.Properties()));
    private static final Block SEWING_TABLE = block("legendarysurvivaloverhaul", "sewing_table", new Block());
    /**
     * HEATER, COOLER and STOVE all build a HeaterBlockEntity, and place casts to that type. STOVE
     * sits outside the LSO namespace, so the integration has to recognise it through its block
     * entity.
     */
    private static final Block HEATER = block("legendarysurvivaloverhaul", "heater", new Block(MapColor.STONE, HeaterBlockEntity::new));
    private static final Block HEATER_TOP = block("legendarysurvivaloverhaul", "heater_top", new Block());
    private static final Block COOLER = block("legendarysurvivaloverhaul", "cooler", new Block(MapColor.STONE, HeaterBlockEntity::new));
    private static final Block STOVE = block("othermod", "stove", new Block(MapColor.STONE, HeaterBlockEntity::new));
    /**
     * Every station test places its block at this single position, and lastOpenPacket results are
     * compared against it.
     */
    private static final BlockPos POS = new BlockPos(2, 0, 0);

    static {
        // These two registrations give the canteen thirst data and the bandage body-damage data.
        // That data lets those items into quick slots, while ICE_FERN, which has no such entry, is
        // refused.
        ThirstDataManager.register(new ResourceLocation("legendarysurvivaloverhaul", "canteen"), 6, 1.0F);
        BodyDamageDataManager.register(new ResourceLocation("legendarysurvivaloverhaul", "bandage"), 3, 1.0F, 40);
    }

    private Launcher game;
    private ServerPlayer player;
    private PlayerInventoryData data;

    @BeforeEach
    void startWorld() {
        // Each test gets a fresh game with all six integrations loaded; the two ticks let the
        // server and client player exist before the tests read them.
        game = Launcher.start(List.of("lrtactical", "csgrenades", "flashlightmod", "parcool", "legendarysurvivaloverhaul", "craftingtweaks"));
        game.tick(2);
        player = game.serverPlayer();
        data = data(player);
        // Client status is static, so it is refilled to MAX_STAMINA here; otherwise a test that
        // exhausted stamina would leave later ParCool tests refused from the start.
        ClientStatusState.restoreStamina(ClientStatusState.MAX_STAMINA);
    }

    // Crafting Tweaks

    @Test
    void rotateAndClearButtonsRearrangeAndEmptyTheManualGrid() {
        grid().set(0, new ItemStack(Items.f_42398_, 2));
        grid().set(4, new ItemStack(Items.f_42413_, 1));

        // With false, only the 2x2 corner of the 3x3 grid turns clockwise, so slot 0 (top left)
        // moves to 1 (top right) and slot 4 (bottom right) moves to 3 (bottom left).
        ModNetwork.sendToServer(new TweakManualCraftingPacket(TweakManualCraftingPacket.Action.ROTATE, false));
        assertTrue(grid().get(1).m_150930_(Items.f_42398_) && grid().get(1).m_41613_() == 2);
        assertTrue(grid().get(3).m_150930_(Items.f_42413_));
        assertTrue(grid().get(0).m_41619_() && grid().get(4).m_41619_());
        // The server grid is checked first, then the client copy, to show the packet's result was
        // synced back.
        assertTrue(PlayerInventory.getManualCraftingGrid().get(1).m_150930_(Items.f_42398_), "the client grid follows");

        // Clearing puts the stacks back into the player's inventory rather than deleting them, so
        // the counts after the clear match what was placed: 2 and 1.
        ModNetwork.sendToServer(new TweakManualCraftingPacket(TweakManualCraftingPacket.Action.CLEAR, false));
        assertTrue(grid().stream().allMatch(ItemStack::m_41619_));
        assertEquals(2, count(data, Items.f_42398_));
        assertEquals(1, count(data, Items.f_42413_));
    }

    @Test
    void balanceEvensOutEqualStacksWhileSpreadFillsTheGridWithASingleKind() {
        grid().set(0, new ItemStack(Items.f_42398_, 7));
        grid().set(1, new ItemStack(Items.f_42398_, 2));
        grid().set(3, new ItemStack(Items.f_42413_, 3));
        // Balance spreads stacks of the same item evenly across the slots they already fill: 7 + 2
        // = 9 over two slots gives 5 and 4, with the extra one going to the earlier slot. Slot 3
        // holds a different item and keeps its 3.
        ModNetwork.sendToServer(new TweakManualCraftingPacket(TweakManualCraftingPacket.Action.BALANCE, false));
        assertEquals(List.of(5, 4, 3), List.of(grid().get(0).m_41613_(), grid().get(1).m_41613_(), grid().get(3).m_41613_()));
        assertTrue(grid().get(3).m_150930_(Items.f_42413_), "different items are not mixed");

        // Spread only acts when the grid holds a single kind of item, so with two kinds nothing
        // moves.
        ModNetwork.sendToServer(new TweakManualCraftingPacket(TweakManualCraftingPacket.Action.SPREAD, false));
        assertEquals(3, grid().get(3).m_41613_(), "two kinds of item are not spread");

        grid().set(3, ItemStack.f_41583_);
        // With slot 3 emptied, the nine items are one kind and fill the 2x2 corner slots 0, 1, 3
        // and 4: 9 / 4 = 2 with 1 left over, which goes to slot 0, giving 3, 2, 2, 2.
        ModNetwork.sendToServer(new TweakManualCraftingPacket(TweakManualCraftingPacket.Action.SPREAD, false));
        assertEquals(List.of(3, 2, 2, 2), List.of(grid().get(0).m_41613_(), grid().get(1).m_41613_(), grid().get(3).m_41613_(), grid().get(4).m_41613_()));
    }

    @Test
    void fullGridIsRotatedOnlyNextToACraftingTable() {
        grid().set(2, new ItemStack(Items.f_42398_));
        // Even when the full-grid flag is set, a player with no crafting table nearby gets only
        // the 2x2 corner turned, so slot 2, outside that corner, stays put.
        ModNetwork.sendToServer(new TweakManualCraftingPacket(TweakManualCraftingPacket.Action.ROTATE, true));
        assertTrue(grid().get(2).m_150930_(Items.f_42398_), "away from a table only the 2x2 corner turns");

        // Placing a crafting table at (3, 0, 0) is enough for the same request to turn the whole
        // 3x3 grid clockwise, moving slot 2 to slot 8.
        game.serverLevel().m_7731_(new BlockPos(3, 0, 0), Blocks.CRAFTING_TABLE.m_49966_(), 3);
        ModNetwork.sendToServer(new TweakManualCraftingPacket(TweakManualCraftingPacket.Action.ROTATE, true));
        assertTrue(grid().get(8).m_150930_(Items.f_42398_), "top right goes to bottom right");
    }

    // Flashier Flashlights

    @Test
    void batteryDroppedOnAFlashlightIsFittedAndTheOldOneComesBack() {
        UUID flashlight = give(player, new ItemStack(FLASHLIGHT), 1);
        UUID spent = give(player, new ItemStack(BATTERY), 1);
        // The battery is named by its grid UUID and leaves the grid once fitted, so the battery
        // count drops to 0.
        ModNetwork.sendToServer(new InsertFlashlightBatteryPacket(spent, flashlight));
        assertFalse(FlashlightItem.getBatteryInSlot(stackOf(flashlight)).m_41619_());
        assertEquals(0, count(data, BATTERY));

        ItemStack charged = new ItemStack(BATTERY);
        // The stack is given a "Charge" of 100 so it can be told apart from the first battery once
        // both have moved.
        charged.m_41784_().m_128405_("Charge", 100);
        UUID fresh = give(player, charged, 1);
        ModNetwork.sendToServer(new InsertFlashlightBatteryPacket(fresh, flashlight));

        // The flashlight now holds the charged battery, and the battery it held before comes back
        // to the grid as a single untagged stack.
        assertEquals(100, FlashlightItem.getBatteryInSlot(stackOf(flashlight)).m_41783_().m_128451_("Charge"));
        GridItemEntry returned = entryOf(data, BATTERY);
        assertEquals(1, returned.getQuantity());
        assertFalse(returned.getStack().m_41782_(), "the spent battery is back in the grid");
    }

    @Test
    void onlyABatteryGoesIntoAFlashlightAndACreativePlayerKeepsIt() {
        UUID flashlight = give(player, new ItemStack(FLASHLIGHT), 1);
        UUID stick = give(player, new ItemStack(Items.f_42398_), 1);
        // The item dropped on the flashlight is not a battery, so the request is ignored and the
        // slot stays empty.
        ModNetwork.sendToServer(new InsertFlashlightBatteryPacket(stick, flashlight));
        assertTrue(FlashlightItem.getBatteryInSlot(stackOf(flashlight)).m_41619_());

        // The creative case, as the test name puts it: the battery is fitted, yet the grid still
        // holds one battery afterwards.
        player.m_150110_().f_35937_ = true;
        UUID battery = give(player, new ItemStack(BATTERY), 1);
        ModNetwork.sendToServer(new InsertFlashlightBatteryPacket(battery, flashlight));
        assertFalse(FlashlightItem.getBatteryInSlot(stackOf(flashlight)).m_41619_());
        assertEquals(1, count(data, BATTERY));
    }

    @Test
    void flashlightIsAllowedInTheOffhandButABatteryIsNot() {
        UUID battery = give(player, new ItemStack(BATTERY), 1);
        // The offhand refuses a battery outright, while a flashlight is accepted and leaves the
        // grid, as the count of 0 shows.
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.OFFHAND, battery));
        assertTrue(data.getEquipmentStack(EquipmentSlotType.OFFHAND).isEmpty());

        UUID flashlight = give(player, new ItemStack(FLASHLIGHT), 1);
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.OFFHAND, flashlight));
        assertTrue(data.getEquipmentStack(EquipmentSlotType.OFFHAND).orElseThrow().m_150930_(FLASHLIGHT));
        assertEquals(0, count(data, FLASHLIGHT));
    }

    // LR Tactical

    @Test
    void lrTacticalThrowableMeleeAndConsumableFitGrenadeKnifeAndQuickSlots() {
        // The quantities (2, 1, 3) differ only so each entry is a separate stack; the checks are
        // against the UUIDs and the item type.
        UUID m84 = give(player, new ItemStack(M84), 2);
        UUID karambit = give(player, new ItemStack(KARAMBIT), 1);
        UUID mre = give(player, new ItemStack(MRE), 3);

        // Each LR Tactical interface leads to one slot: IThrowable to GRENADES, IMeleeWeapon to
        // KNIFE, and IConsumable to quick slot 0.
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.GRENADES, m84));
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.KNIFE, karambit));
        ModNetwork.sendToServer(new AssignQuickSlotPacket(0, mre));

        assertEquals(Optional.of(m84), data.getGrenadeItemId());
        assertTrue(data.getEquipmentStack(EquipmentSlotType.KNIFE).orElseThrow().m_150930_(KARAMBIT));
        assertEquals(Optional.of(mre), data.getQuickSlotItemId(0));
    }

    @Test
    void lrTacticalMeleeWeaponIsRefusedAsPrimaryWeapon() {
        UUID karambit = give(player, new ItemStack(KARAMBIT), 1);
        // A melee weapon is refused as PRIMARY_WEAPON and stays in the grid with count 1.
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.PRIMARY_WEAPON, karambit));
        assertTrue(data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).isEmpty());
        assertEquals(1, count(data, KARAMBIT));
    }

    @Test
    void lrTacticalKnifeWeighsWhatTheIntegrationGives() {
        float before = PlayerInventory.getTotalCarriedWeight();
        give(player, new ItemStack(KARAMBIT), 1);

        // The weight is read from the client-side total, and the 1.0E-4 tolerance absorbs float
        // rounding: the karambit adds exactly 0.35 whatever was carried before.
        assertEquals(before + 0.35F, PlayerInventory.getTotalCarriedWeight(), 1.0E-4F);
    }

    // CS Grenades

    @Test
    void csGrenadeTakesTheGrenadeSlotAndCyclesWithOtherGrenades() {
        UUID pouch = give(player, new ItemStack(CS_POUCH), 1);
        // The pouch carries the csgrenades namespace but is not a CounterStrikeGrenadeItem, so the
        // grenade slot stays empty.
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.GRENADES, pouch));
        assertTrue(data.getGrenadeItemId().isEmpty(), "a CS item that is no grenade is refused");

        UUID m84 = give(player, new ItemStack(M84), 1);
        UUID flashbang = give(player, new ItemStack(CS_FLASHBANG), 1);
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.GRENADES, flashbang));
        assertEquals(Optional.of(flashbang), data.getGrenadeItemId());
        // With two grenade types in the grid, each cycle moves to the other, so two cycles bring
        // the flashbang back.
        ModNetwork.sendToServer(new CycleGrenadeTypePacket());
        assertEquals(Optional.of(m84), data.getGrenadeItemId());
        ModNetwork.sendToServer(new CycleGrenadeTypePacket());
        assertEquals(Optional.of(flashbang), data.getGrenadeItemId());
    }

    // LSO thirst hand-off

    @Test
    void withLsoThirstOwnThirstPausesAndTheBarShowsLsoHydration() {
        // The mod's own thirst is kept in persistent data under "zoneinventory:thirst". Forty
        // ticks later it is still 50, which shows it does not drain while LSO thirst is present.
        player.getPersistentData().m_128350_("zoneinventory:thirst", 50.0F);
        CapabilityUtil.getThirstCapability(game.client().f_91074_).setHydrationLevel(15);

        game.tick(40);

        assertEquals(50.0F, player.getPersistentData().m_128457_("zoneinventory:thirst"));
        // The bar shows LSO hydration instead: a level of 15 gives 0.75, which is 15 over 20.
        assertEquals(0.75F, ClientStatusState.getThirstRatio(), 1.0E-4F);
    }

    @Test
    void lsoThirstOverlayIsHiddenAndOthersAreNot() {
        // The Pre render event is cancelled only for LSO's thirst overlay; its temperature overlay
        // is left to draw.
        assertTrue(overlayCancelled(new ResourceLocation("legendarysurvivaloverhaul", "thirst")));
        assertFalse(overlayCancelled(new ResourceLocation("legendarysurvivaloverhaul", "temperature")));
    }

    @Test
    void lsoDrinksAndHealingItemsCanBeQuickSlottedButOtherLsoItemsCannot() {
        UUID canteen = give(player, new ItemStack(CANTEEN), 1);
        UUID bandage = give(player, new ItemStack(BANDAGE), 4);
        UUID fern = give(player, new ItemStack(ICE_FERN), 1);

        ModNetwork.sendToServer(new AssignQuickSlotPacket(0, canteen));
        ModNetwork.sendToServer(new AssignQuickSlotPacket(1, bandage));
        ModNetwork.sendToServer(new AssignQuickSlotPacket(2, fern));

        // The canteen, with thirst data, and the bandage, with body-damage data, are both
        // accepted. The ice fern, with neither, leaves slot 2 empty.
        assertEquals(Optional.of(canteen), data.getQuickSlotItemId(0));
        assertEquals(Optional.of(bandage), data.getQuickSlotItemId(1));
        assertTrue(data.getQuickSlotItemId(2).isEmpty());
    }

    // LSO stations (the block right-click reaches LsoStationIntegration.tryOpen)

    @Test
    void heaterOpensAsAContainerGridWithItsFuelState() {
        // The fuel values 120 and 1600 go into the block entity's saved data, which is where the
        // opened packet reads them from.
        HeaterBlockEntity heater = place(HEATER, 120, 1600);
        heater.m_6836_(0, new ItemStack(Items.f_42413_, 5));
        game.serverLevel().setPowered(POS, true);

        // A cancelled right-click means the integration opened the heater itself in place of the
        // block's own handling.
        assertTrue(rightClick(game, POS).isCanceled(), "the heater takes the right-click");

        GridInventoryScreen screen = assertInstanceOf(GridInventoryScreen.class, game.client().f_91080_);
        assertTrue(screen.isExternalContainerFor(POS));
        // The screen keeps the external grid in a private field, so it is read through the
        // reflective helper; slot 0's five items should appear as the first entry.
        GridInventory shown = (GridInventory) field(screen, "externalInventory");
        assertEquals(5, shown.getItems().get(0).getQuantity());
        OpenExternalContainerPacket packet = lastOpenPacket();
        assertEquals(ExternalContainerType.LSO_HEATER, packet.containerType());
        // stationStatus marks the packet as carrying station data. lit holds because fuel is
        // present, and powered reflects the setPowered call above.
        assertTrue(packet.stationStatus() && packet.lit() && packet.powered());
        assertEquals(120, packet.fuelTime());
        assertEquals(1600, packet.fuelDuration());
    }

    @Test
    void heaterTopOpensTheHeaterBelowAndAnUnfuelledCoolerIsNotLit() {
        HeaterBlockEntity heater = place(HEATER, 40, 200);
        game.serverLevel().m_7731_(POS.m_7918_(0, 1, 0), HEATER_TOP.m_49966_(), 3);
        // The position passed is the heater top, with no block entity, and the packet still names
        // POS, the heater below, with that heater's fuel time of 40.
        assertTrue(LsoStationIntegration.tryOpen(player, POS.m_7918_(0, 1, 0), null));
        assertEquals(POS, lastOpenPacket().containerPos());
        assertEquals(40, lastOpenPacket().fuelTime());

        // place resets POS first, so the cooler replaces the heater with its own block entity
        // holding fuel -5 and duration 0.
        place(COOLER, -5, 0);
        assertTrue(LsoStationIntegration.tryOpen(player, POS, game.serverLevel().m_7702_(POS)));
        assertEquals(ExternalContainerType.LSO_COOLER, lastOpenPacket().containerType());
        // A negative fuel time is reported as 0, and with no fuel the cooler counts as not lit.
        assertEquals(0, lastOpenPacket().fuelTime(), "negative saved fuel counts as none");
        assertFalse(lastOpenPacket().lit());
    }

    @Test
    void heaterOfAnotherBlockIdIsKnownByItsBlockEntityAndPlainBlocksAreLeftAlone() {
        HeaterBlockEntity stove = place(STOVE, 0, 0);
        // STOVE is not an LSO block id, but its block entity is a HeaterBlockEntity, which is
        // enough to open it as LSO_HEATER.
        assertTrue(LsoStationIntegration.tryOpen(player, POS, stove));
        assertEquals(ExternalContainerType.LSO_HEATER, lastOpenPacket().containerType());

        game.serverLevel().m_7731_(POS, Blocks.CRAFTING_TABLE.m_49966_(), 3);
        // The current client screen is reset so the null check at the end shows that tryOpen
        // opened nothing for the crafting table.
        game.client().m_91152_(null);
        assertFalse(LsoStationIntegration.tryOpen(player, POS, null));
        assertNull(game.client().f_91080_);
    }

    @Test
    void sewingTableOpensTheSewingStationWithItsRecipes() {
        // The recipe is added to the client level's recipe manager, because the sewing station
        // lists its recipes from the client side.
        game.client().f_91073_.m_7465_().add(new SewingRecipe(new ResourceLocation("legendarysurvivaloverhaul", "padded_vest"),
                Ingredient.m_43929_(Items.f_42454_), Ingredient.m_43929_(Items.f_42401_), new ItemStack(Items.f_42416_)));
        game.serverLevel().m_7731_(POS, SEWING_TABLE.m_49966_(), 3);

        assertTrue(rightClick(game, POS).isCanceled(), "the sewing table takes the right-click");

        GridInventoryScreen screen = assertInstanceOf(GridInventoryScreen.class, game.client().f_91080_);
        // Both the visibility flag and the recipe list are private screen fields, read through the
        // reflective helper.
        assertEquals(true, field(screen, "lsoSewingStationVisible"));
        List<?> recipes = (List<?>) field(screen, "lsoSewingRecipes");
        assertTrue(recipes.stream().map(r -> ((LsoSewingClientBridge.RecipeView) r).result())
                .anyMatch(result -> result.m_150930_(Items.f_42416_)));
    }

    // body-health display (no caller in the mod; called as the status panel would)

    @Test
    void bodyHealthComesFromLsoBodyDamage() {
        // Two points of damage on the head lower the overall ratio to 30 / 32. The tooltip shows
        // the head at 2.0 of its 4.0.
        CapabilityUtil.getBodyDamageCapability(game.client().f_91074_).setBodyPartDamage(BodyPartEnum.HEAD, 2.0F);

        assertTrue(BodyHealthClientIntegration.isAvailable());
        assertEquals(30.0F / 32.0F, BodyHealthClientIntegration.getHealthRatio(game.client().f_91074_, 1.0F), 1.0E-4F);
        RecordingGraphics graphics = new RecordingGraphics(game.client());
        // RecordingGraphics catches the tooltip this call draws, so its text can be compared as
        // plain strings.
        BodyHealthClientIntegration.drawBodyHealth(graphics, 10, 10, 1.0F, 20, 12, true);
        assertEquals(List.of("Head", "2.0 / 4.0"), graphics.tooltip);
        Screen screen = new GridInventoryScreen();
        // Without the First Aid replacement, the screen passed in is returned as it is.
        assertSame(screen, BodyHealthClientIntegration.replaceHealthScreen(screen), "only First Aid replaces the health screen");
    }

    // ParCool stamina

    @Test
    void parcoolStaminaMirrorsZoneStaminaAndWhatItSpendsIsCharged() {
        // One tick lets the mirror copy zone stamina into ParCool before it is read; since stamina
        // was refilled, ParCool starts full.
        game.tick(1);
        Stamina parcool = Stamina.get(game.client().f_91074_);
        assertEquals(parcool.getMaxValue(), parcool.getValue());

        // 400 is one fifth of ParCool's maximum, which makes that maximum 2000. One tick later
        // zone stamina has taken the cost, so its ratio lands near 0.8; the bounds allow for a
        // tick of change.
        parcool.setValue(parcool.getValue() - 400); // a ParCool action spends a fifth
        game.tick(1);

        float ratio = ClientStatusState.getStaminaRatio();
        assertTrue(ratio < 0.81F && ratio > 0.7F, "zone stamina " + ratio);
        // ParCool's value is written back as the zone ratio times its maximum, rounded to the
        // nearest whole number.
        assertEquals(Math.round(ratio * parcool.getMaxValue()), parcool.getValue());
        // A cancelled HUD render event means ParCool's own stamina bar is not drawn.
        assertTrue(post(new ParCoolHUDEvent.RenderEvent()), "ParCool's stamina HUD is hidden");
    }

    @Test
    void parcoolActionsAreRefusedWhileExhaustedForTheLocalPlayerOnly() {
        game.tick(1);
        assertFalse(post(new ParCoolActionEvent.TryToStart(game.client().f_91074_)));

        // ParCool stamina at 0 is charged to zone stamina on the next tick, and that leaves zone
        // stamina exhausted.
        Stamina.get(game.client().f_91074_).setValue(0);
        game.tick(1);

        assertTrue(ClientStatusState.isStaminaExhausted());
        assertEquals(0, Stamina.get(game.client().f_91074_).getValue());
        assertTrue(post(new ParCoolActionEvent.TryToStart(game.client().f_91074_)));
        assertTrue(post(new ParCoolActionEvent.TryToContinue(game.client().f_91074_)));
        // The same event for the server player is left alone: only the local client player is
        // checked.
        assertFalse(post(new ParCoolActionEvent.TryToStart(player)), "another player's action is not the client's business");
    }

    @Test
    void parcoolActionsAreRefusedWhileOverloaded() {
        // Items are given until carried weight goes over the limit; the cap of 200 stops the loop
        // even if the limit is never passed.
        for (int i = 0; i < 200 && PlayerInventory.getTotalCarriedWeight() <= PlayerInventory.getMaxCarryWeight(); i++) {
            give(player, new ItemStack(Items.f_42385_), 1);
        }
        game.tick(1);

        // Stamina is not exhausted, so the refusal here can only come from being overloaded.
        assertFalse(ClientStatusState.isStaminaExhausted());
        assertTrue(post(new ParCoolActionEvent.TryToStart(game.client().f_91074_)));
    }

    // helpers

    private NonNullList<ItemStack> grid() {
        return data.getManualCraftingGrid();
    }

    private ItemStack stackOf(UUID id) {
        return data.getBackpack().findItem(id).orElseThrow().getStack();
    }

    private HeaterBlockEntity place(Block block, int fuelTime, int fuelDuration) {
        // Clearing POS to air first means the following placement always puts down a new block, so
        // no block entity or fuel from an earlier place call carries over.
        game.serverLevel().m_7731_(POS, Blocks.AIR.m_49966_(), 3);
        game.serverLevel().m_7731_(POS, block.m_49966_(), 3);
        // The cast holds only for blocks built with HeaterBlockEntity::new. The fuel fields are
        // set after placement, and the block entity saves them under "fuelTime" and
        // "fuelDuration".
        HeaterBlockEntity heater = (HeaterBlockEntity) game.serverLevel().m_7702_(POS);
        heater.fuelTime = fuelTime;
        heater.fuelDuration = fuelDuration;
        return heater;
    }

    private boolean overlayCancelled(ResourceLocation id) {
        Minecraft client = game.client();
        // Builds the Pre overlay event for one named overlay, with a partial tick of 0, and
        // reports whether a handler cancelled it.
        return post(new RenderGuiOverlayEvent.Pre(client.m_91268_(), new GuiGraphics(client, client.m_91269_().m_110104_()), 0.0F,
                new NamedGuiOverlay(id)));
    }

    /**
     * Posts synchronously on the Forge bus, so cancellation is final by the time post returns.
     */
    private static boolean post(Event event) {
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    private static OpenExternalContainerPacket lastOpenPacket() {
        // Scans the client's received messages from newest to oldest, so a test that opens several
        // containers gets the most recent one.
        List<Object> received = SimpleChannel.receivedMessages();
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i) instanceof OpenExternalContainerPacket packet) {
                return packet;
            }
        }
        // Failing here keeps a test from passing when no container was ever opened.
        throw new AssertionError("no container was opened on the client");
    }

    /**
     * Registers under the given namespace and path and returns the same instance, so it can
     * initialise a static field in one expression.
     */
    private static Item item(String namespace, String path, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(namespace, path), item);
        return item;
    }

    private static Block block(String namespace, String path, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(namespace, path), block);
        return block;
    }

    /** LR Tactical's item kinds, as its items implement them. */
    private static final class Throwable extends Item implements IThrowable {
        Throwable() {
            super(new Item.Properties());
        }
    }

    /**
     * getId returns this item's own registry key, as LR Tactical's melee interface asks each
     * weapon to report.
     */
    private static final class Melee extends Item implements IMeleeWeapon {
        Melee() {
            super(new Item.Properties().m_41487_(1));
        }

        @Override
        public ResourceLocation getId(ItemStack stack) {
            return ForgeRegistries.ITEMS.getKey(this);
        }
    }

    /**
     * getConsumableIndex always reports a consumable of the category it was built with, so the MRE
     * counts as consumable for quick slots.
     */
    private static final class Consumable extends Item implements IConsumable {
        private final ResourceLocation category;

        Consumable(ResourceLocation category) {
            super(new Item.Properties());
            this.category = category;
        }

        @Override
        public Optional<Index> getConsumableIndex(ItemStack stack) {
            return Optional.of(new Index(new Data(category)));
        }
    }

    /** Keeps the tooltip the body-health panel draws. */
    private static final class RecordingGraphics extends GuiGraphics {
        /**
         * Starts as an empty list, so a test that expects a tooltip fails if nothing was drawn.
         */
        private List<String> tooltip = List.of();

        RecordingGraphics(Minecraft client) {
            super(client, client.m_91269_().m_110104_());
        }

        @Override
        public void m_280666_(net.minecraft.client.gui.Font font, List<Component> lines, int mouseX, int mouseY) {
            tooltip = new ArrayList<>(lines.stream().map(Component::getString).toList());
        }
    }
}

/** LSO's heater block entity as the mod sees it: a container whose saved data holds the fuel. */
final class HeaterBlockEntity extends BaseContainerBlockEntity {
    /**
     * Both values are package-private so place can set them directly, and they are only written
     * out when the block entity saves its data.
     */
    int fuelTime;
    int fuelDuration;

    HeaterBlockEntity(BlockPos pos, BlockState state) {
        // Declared with three slots; the heater test puts its stack in slot 0.
        super(pos, state, 3, "block.legendarysurvivaloverhaul.heater");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // The parent writes the container contents first, then the two fuel counters go into the
        // same tag, where the integration reads them.
        super.m_183515_(tag);
        tag.m_128405_("fuelTime", fuelTime);
        tag.m_128405_("fuelDuration", fuelDuration);
    }
}
