/*
 * Drives the zone inventory end to end through a started game with no other mods, covering
 * equipment slots, hotbar keys with held proxies, grenade cycling, quick slots, quick-use keys,
 * build slots, pick block and building from the grid. Each test gets a fresh game from startWorld
 * and changes the server-side PlayerInventoryData directly or through packets sent with
 * ModNetwork.sendToServer. It then checks the server data, the held stacks and the client mirror
 * in PlayerInventory or ZoneHotbarState. give puts stacks into the backpack and syncs them so
 * packets can name the entry by UUID. The placeHeldBlock and finishUse helpers replay the game's
 * own event order for placing a block and finishing an item use.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.add;
import static com.cyvirel.zoneinventory.JobTestSupport.count;
import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static com.cyvirel.zoneinventory.JobTestSupport.entryOf;
import static com.cyvirel.zoneinventory.JobTestSupport.fillGrid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.ZoneHotbarState;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.ModItemTags;
import com.cyvirel.zoneinventory.network.AssignBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.AssignEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.AssignQuickSlotPacket;
import com.cyvirel.zoneinventory.network.ClearBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.ClearEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.ClearQuickSlotPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.SelectZoneHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.SwapBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.SwapEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.SwapQuickSlotPacket;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import com.cyvirel.zoneinventory.player.ZoneHeldItemBridge;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import launcher.Launcher;
import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Equipment, hotbar keys and grenades, quick slots and the build hotbar, without other mods. */
class EquipmentJobsTest {
    /**
     * Shared items for the tests: PICKAXE is offered to weapon, knife, helmet and binocular slots,
     * and TABLE is a placeable block used for build slots and pick block.
     */
    private static final Item PICKAXE = Items.f_42385_;
    private static final Item TABLE = Items.f_41960_;

    /**
     * A new game, player and data are made before each test, so no test sees another's items or
     * settings.
     */
    private Launcher game;
    private ServerPlayer player;
    private PlayerInventoryData data;

    @BeforeEach
    void startWorld() {
        // The empty list starts the game with no other mods, and the two ticks run before the
        // player and its data are read.
        game = Launcher.start(List.of());
        game.tick(2);
        player = game.serverPlayer();
        data = data(player);
    }

    // manage equipment

    @Test
    void equipsWeaponFromGridAndUnequipsItBack() {
        // give returns the UUID of the grid entry, which is how every assign packet names the
        // item.
        UUID pickaxe = give(new ItemStack(PICKAXE), 1);

        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.PRIMARY_WEAPON, pickaxe));
        assertTrue(equipped(EquipmentSlotType.PRIMARY_WEAPON).m_150930_(PICKAXE));
        // Equipping moves the item out of the grid rather than copying it, so the grid count drops
        // from 1 to 0.
        assertEquals(0, count(data, PICKAXE));
        assertTrue(PlayerInventory.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow().m_150930_(PICKAXE));

        ModNetwork.sendToServer(new ClearEquipmentSlotPacket(EquipmentSlotType.PRIMARY_WEAPON));
        assertTrue(data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).isEmpty());
        assertEquals(1, count(data, PICKAXE));
        assertTrue(PlayerInventory.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).isEmpty());
    }

    @Test
    void slotRulesRefuseItemsTheSlotDoesNotTake() {
        // An item that fits no tried slot, a block and a pickaxe are offered to slots that should
        // each refuse them.
        UUID apple = give(new ItemStack(Items.f_42410_), 1);
        UUID table = give(new ItemStack(TABLE), 1);
        UUID pickaxe = give(new ItemStack(PICKAXE), 1);

        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.PRIMARY_WEAPON, apple));
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.GRENADES, apple));
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.KNIFE, table));
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.OFFHAND, table));
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.HELMET, pickaxe));
        // The binocular slot already holds a spyglass, so a refused pickaxe must leave that item
        // in place rather than empty the slot.
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.BINOCULARS, pickaxe));

        for (EquipmentSlotType slot : List.of(EquipmentSlotType.PRIMARY_WEAPON, EquipmentSlotType.GRENADES,
                EquipmentSlotType.KNIFE, EquipmentSlotType.OFFHAND, EquipmentSlotType.HELMET)) {
            assertTrue(data.getEquipmentStack(slot).isEmpty(), slot + " stays empty");
        }
        // A refused assignment leaves both sides as they were: the slot keeps its item and the
        // grid keeps all three items.
        assertTrue(equipped(EquipmentSlotType.BINOCULARS).m_150930_(Items.f_151059_), "the spyglass stays");
        assertEquals(1, count(data, Items.f_42410_));
        assertEquals(1, count(data, TABLE));
        assertEquals(1, count(data, PICKAXE));
    }

    @Test
    void offhandTakesOneStackOfAnAllowedBlockAndAReplacedItemGoesBackToTheGrid() {
        // The offhand takes one stack from the 100 torches: 64 go to the slot and 100 - 64 = 36
        // stay in the grid.
        UUID torches = give(new ItemStack(Items.f_42000_), 100);
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.OFFHAND, torches));
        assertEquals(64, equipped(EquipmentSlotType.OFFHAND).m_41613_());
        assertEquals(36, count(data, Items.f_42000_));

        UUID first = give(new ItemStack(PICKAXE), 1);
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.KNIFE, first));
        // The second pickaxe has damage 5, which lets the test tell the two pickaxes apart after
        // the replacement.
        ItemStack damaged = new ItemStack(PICKAXE);
        damaged.m_41721_(5);
        UUID second = give(damaged, 1);
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.KNIFE, second));
        assertEquals(5, equipped(EquipmentSlotType.KNIFE).m_41773_());
        // Replacing the knife returns the undamaged first pickaxe to the grid, so one pickaxe is
        // counted there and its damage is 0.
        assertEquals(1, count(data, PICKAXE), "the first pickaxe went back into the grid");
        assertEquals(0, entryOf(data, PICKAXE).getStack().m_41773_());
    }

    @Test
    void anOffhandStackThatOnlyPartlyFitsBackKeepsTheRestInTheSlot() {
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.OFFHAND, give(new ItemStack(Items.f_42000_), 64)));
        // The grid entry is filled to 10 below LARGE_STACK_LIMIT, and fillGrid then uses up the
        // rest of the grid space, so only this entry can take torches back.
        GridItemEntry torches = add(data, Items.f_42000_, GridItemEntry.LARGE_STACK_LIMIT - 10);
        GridItemEntry soulTorch = add(data, Items.f_42053_, 1);
        fillGrid(data);

        ModNetwork.sendToServer(new ClearEquipmentSlotPacket(EquipmentSlotType.OFFHAND));
        // Clearing the 64-torch offhand puts back only 10: the entry reaches LARGE_STACK_LIMIT and
        // 64 - 10 = 54 stay in the slot.
        assertEquals(GridItemEntry.LARGE_STACK_LIMIT, torches.getQuantity());
        assertEquals(54, equipped(EquipmentSlotType.OFFHAND).m_41613_(), "what did not fit stays in the slot");

        // Equipping the soul torch would have to return the 54 torches, and the full grid has no
        // room for them, so the whole swap is refused.
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.OFFHAND, soulTorch.getId()));
        assertTrue(equipped(EquipmentSlotType.OFFHAND).m_150930_(Items.f_42000_), "no room for the torches, so they stay");
        assertEquals(54, equipped(EquipmentSlotType.OFFHAND).m_41613_());
        assertEquals(1, count(data, Items.f_42053_), "and the soul torch stays in the grid");
    }

    @Test
    void swapMovesBetweenSlotsOnlyWhereTheItemIsAllowed() {
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.PRIMARY_WEAPON, give(new ItemStack(PICKAXE), 1)));

        // A swap into an empty slot that allows the item works as a move, and the client copy
        // follows it.
        ModNetwork.sendToServer(new SwapEquipmentSlotPacket(EquipmentSlotType.PRIMARY_WEAPON, EquipmentSlotType.PISTOL));
        assertTrue(data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).isEmpty());
        assertTrue(equipped(EquipmentSlotType.PISTOL).m_150930_(PICKAXE));
        assertTrue(PlayerInventory.getEquipmentStack(EquipmentSlotType.PISTOL).orElseThrow().m_150930_(PICKAXE));

        ModNetwork.sendToServer(new SwapEquipmentSlotPacket(EquipmentSlotType.PISTOL, EquipmentSlotType.HELMET));
        assertTrue(data.getEquipmentStack(EquipmentSlotType.HELMET).isEmpty(), "a pickaxe is no helmet");
        // The two swaps each try to put an item into a slot that refuses it, so both are refused
        // and each item stays where it was.
        ModNetwork.sendToServer(new SwapEquipmentSlotPacket(EquipmentSlotType.PISTOL, EquipmentSlotType.BINOCULARS));
        ModNetwork.sendToServer(new SwapEquipmentSlotPacket(EquipmentSlotType.BINOCULARS, EquipmentSlotType.PISTOL));
        assertTrue(equipped(EquipmentSlotType.PISTOL).m_150930_(PICKAXE), "a pickaxe is no spyglass");
        assertTrue(equipped(EquipmentSlotType.BINOCULARS).m_150930_(Items.f_151059_), "a spyglass is no pistol");
    }

    // hotbar keys and proxies

    @Test
    void hotbarKeysHoldEquipmentAsProxiesAndFoldChangesBack() {
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.PRIMARY_WEAPON, give(new ItemStack(PICKAXE), 1)));

        // Key 6 holds the binocular slot: the server's selected vanilla slot becomes 6 and the
        // main hand shows a proxy copy of the equipped spyglass, which the client also selects.
        game.pressKey(GLFW.GLFW_KEY_6);
        assertEquals(6, data.getSelectedHotbarKey());
        assertEquals(6, player.m_150109_().f_35977_);
        assertTrue(ZoneHeldItemBridge.isProxy(player.m_21205_()));
        assertTrue(player.m_21205_().m_150930_(Items.f_151059_));
        assertEquals(6, game.client().f_91074_.m_150109_().f_35977_);

        // Pressing the selected key again resets the selected key to 0 and leaves the main hand
        // empty.
        game.pressKey(GLFW.GLFW_KEY_6);
        assertEquals(0, data.getSelectedHotbarKey(), "the same key again gives the empty hand");
        assertTrue(player.m_21205_().m_41619_());

        // Key 1 maps to vanilla slot 0, and its proxy shows the PRIMARY_WEAPON pickaxe.
        game.pressKey(GLFW.GLFW_KEY_1);
        assertEquals(0, player.m_150109_().f_35977_);
        ItemStack held = player.m_21205_();
        assertTrue(ZoneHeldItemBridge.isProxy(held) && held.m_150930_(PICKAXE));

        // Damage done to the held proxy is copied back into the equipment slot within one tick,
        // without the proxy marker.
        held.m_41721_(7);
        game.tick(1);
        assertEquals(7, equipped(EquipmentSlotType.PRIMARY_WEAPON).m_41773_(), "wear on the held proxy reaches the equipment");
        assertFalse(ZoneHeldItemBridge.isProxy(equipped(EquipmentSlotType.PRIMARY_WEAPON)), "the proxy tag is not stored");

        // Shrinking the one-item proxy to nothing is folded back on the next tick, so the weapon
        // slot is emptied.
        player.m_21205_().m_41774_(1);
        game.tick(1);
        assertTrue(data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).isEmpty(), "a proxy worn out in the hand empties its slot");
    }

    @Test
    void offhandKeyShowsTheOffhandOnlyBesideAOneHandedMainHand() {
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.PRIMARY_WEAPON, give(new ItemStack(PICKAXE), 1)));
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.OFFHAND, give(new ItemStack(Items.f_42000_), 3)));
        game.tick(1);
        // While key 1 is selected the offhand stays empty, and the equipped offhand item waits in
        // vanilla slot 5.
        assertTrue(player.m_21206_().m_41619_());
        assertTrue(player.m_150109_().m_8020_(5).m_150930_(Items.f_42000_), "the offhand item is parked in slot 5");

        // Key 5 switches the offhand on: the torches move out of slot 5 into the real offhand
        // while the main-hand key stays 1.
        game.pressKey(GLFW.GLFW_KEY_5);
        assertTrue(data.isOffhandActive());
        assertTrue(player.m_21206_().m_150930_(Items.f_42000_));
        assertTrue(player.m_150109_().m_8020_(5).m_41619_());
        assertEquals(1, data.getSelectedHotbarKey());

        // Config.twoHandedItems is static and shared, so the old set is saved here and put back in
        // the finally block for the tests that follow.
        Set<Item> before = Config.twoHandedItems;
        Config.twoHandedItems = Set.of(PICKAXE);
        try {
            // One tick with PICKAXE counted as two-handed is enough for the offhand to be put
            // away.
            game.tick(1);
            assertFalse(data.isOffhandActive(), "a two-handed main hand puts the offhand away");
            assertTrue(player.m_21206_().m_41619_());

            // Turning the offhand on again moves the main hand off the two-handed weapon on key 1
            // to key 6, the first one-handed key.
            game.pressKey(GLFW.GLFW_KEY_5);
            assertTrue(data.isOffhandActive());
            assertEquals(6, data.getSelectedHotbarKey(), "the main hand moves to the first one-handed key");
        } finally {
            Config.twoHandedItems = before;
        }
    }

    // cycle grenade type

    @Test
    void pressingTheGrenadeKeyAgainCyclesTheGrenadeType() {
        // Two splash stacks of different potions make two grenade types, and the SWIFTNESS one
        // added first is the type chosen.
        give(splash(Potions.SWIFTNESS), 2);
        give(splash(Potions.STRENGTH), 1);
        assertEquals(Potions.SWIFTNESS, grenadePotion());

        game.pressKey(GLFW.GLFW_KEY_4);
        assertEquals(4, data.getSelectedHotbarKey());
        assertEquals(Potions.SWIFTNESS, PotionUtils.m_43579_(player.m_21205_()));

        // Pressing key 4 while it is already selected does not clear the hand as other keys do: it
        // keeps key 4 and moves to the next grenade type, which the held proxy and the client
        // mirror both show.
        game.pressKey(GLFW.GLFW_KEY_4);
        assertEquals(4, data.getSelectedHotbarKey());
        assertEquals(Potions.STRENGTH, grenadePotion());
        assertEquals(Potions.STRENGTH, PotionUtils.m_43579_(player.m_21205_()));
        assertEquals(Potions.STRENGTH, PotionUtils.m_43579_(PlayerInventory.getEquipmentStack(EquipmentSlotType.GRENADES).orElseThrow()));

        game.pressKey(GLFW.GLFW_KEY_4);
        assertEquals(Potions.SWIFTNESS, grenadePotion(), "the cycle wraps around");
    }

    @Test
    void itemInTheGrenadesTagIsTakenAsAGrenade() {
        // The tag is extended at run time, so an item that is not a splash potion can become the
        // grenade entry.
        ModItemTags.GRENADES.addMembers(List.of(new ResourceLocation("minecraft", "flint")));
        UUID flint = give(new ItemStack(Items.f_42484_), 3);

        assertEquals(Optional.of(flint), data.getGrenadeItemId());
    }

    @Test
    void throwingTheLastGrenadeOfATypeConsumesItAndSelectsTheNextType() {
        give(splash(Potions.SWIFTNESS), 1);
        give(splash(Potions.STRENGTH), 1);
        game.pressKey(GLFW.GLFW_KEY_4);

        // The held splash stack's method is called with the level, the player and the main hand,
        // and the tick then lets the grid catch up with what the stack lost.
        player.m_21205_().m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        game.tick(1);

        // One of the two splash items remains and the used SWIFTNESS type is gone, so selection
        // moves to STRENGTH and the held stack shows it.
        assertEquals(1, count(data, Items.f_42736_));
        assertEquals(Potions.STRENGTH, grenadePotion());
        assertEquals(Potions.STRENGTH, PotionUtils.m_43579_(player.m_21205_()));
    }

    // bind quick slots

    @Test
    void bindsEdibleItemsToQuickSlotsSwapsAndClearsThem() {
        UUID bread = give(new ItemStack(Items.f_42406_), 3);

        // Binding points quick slot 0 at the grid entry by UUID; the server data and the client
        // mirror both hold the same id.
        ModNetwork.sendToServer(new AssignQuickSlotPacket(0, bread));
        assertEquals(Optional.of(bread), data.getQuickSlotItemId(0));
        assertEquals(Optional.of(bread), PlayerInventory.getQuickSlotItemId(0));
        // Vanilla slot 8 shows a preview of quick slot 0 while the item itself stays in the grid.
        assertTrue(player.m_150109_().m_8020_(8).m_150930_(Items.f_42406_), "slot 8 previews quick slot 0");

        // Swapping into the empty slot 2 works as a move, leaving slot 0 unbound.
        ModNetwork.sendToServer(new SwapQuickSlotPacket(0, 2));
        assertEquals(Optional.empty(), data.getQuickSlotItemId(0));
        assertEquals(Optional.of(bread), PlayerInventory.getQuickSlotItemId(2));

        ModNetwork.sendToServer(new ClearQuickSlotPacket(2));
        assertEquals(Optional.empty(), PlayerInventory.getQuickSlotItemId(2));
        assertEquals(3, count(data, Items.f_42406_), "binding never moves the items");
    }

    @Test
    void quickSlotsTakeOnlyFoodAndDrinks() {
        UUID pickaxe = give(new ItemStack(PICKAXE), 1);
        UUID splash = give(splash(Potions.SWIFTNESS), 1);
        ItemStack potion = new ItemStack(Items.f_42589_);
        PotionUtils.m_43549_(potion, Potions.REGENERATION);
        UUID drink = give(potion, 1);

        // Only the drinkable potion fits: the pickaxe is not food, the splash potion is thrown
        // rather than drunk, and binding the drink to slot 3 after slot 2 is refused because the
        // drink is already bound.
        ModNetwork.sendToServer(new AssignQuickSlotPacket(0, pickaxe));
        ModNetwork.sendToServer(new AssignQuickSlotPacket(1, splash));
        ModNetwork.sendToServer(new AssignQuickSlotPacket(2, drink));
        ModNetwork.sendToServer(new AssignQuickSlotPacket(3, drink));

        assertEquals(Optional.empty(), data.getQuickSlotItemId(0));
        assertEquals(Optional.empty(), data.getQuickSlotItemId(1), "a splash potion is thrown, not drunk");
        assertEquals(Optional.of(drink), data.getQuickSlotItemId(2));
        assertEquals(Optional.empty(), data.getQuickSlotItemId(3), "one kind of item takes one quick slot");
    }

    // quick-use

    @Test
    void tappingTheQuickUseKeyEatsOneBoundItemThroughAProxy() {
        ModNetwork.sendToServer(new AssignQuickSlotPacket(0, give(new ItemStack(Items.f_42406_), 3)));

        // A single tap of C starts using the item bound to quick slot 0 through a proxy held in
        // vanilla slot 8, on the server and on the client.
        game.pressKey(GLFW.GLFW_KEY_C);
        assertEquals(8, player.m_150109_().f_35977_);
        assertTrue(player.m_6117_());
        assertTrue(ZoneHeldItemBridge.isQuickUseProxy(player.m_21211_()));
        assertEquals(8, game.client().f_91074_.m_150109_().f_35977_, "the client holds the quick slot");
        // The bread is only consumed when the use finishes, so the count stays at 3 until
        // finishUse runs.
        assertEquals(3, count(data, Items.f_42406_), "nothing is eaten before the use finishes");

        // The empty result means the bread leaves nothing behind; the 50 ticks give the hand time
        // to return to key 1 (vanilla slot 0) after 3 - 1 = 2 bread remain.
        finishUse(ItemStack.f_41583_);
        game.tick(50);
        assertEquals(2, count(data, Items.f_42406_));
        assertEquals(0, player.m_150109_().f_35977_, "back on key 1");
    }

    @Test
    void holdingTheSecondQuickUseKeyUsesSlotFourAndTheLastUnitClearsTheSlot() {
        ItemStack potion = new ItemStack(Items.f_42589_);
        PotionUtils.m_43549_(potion, Potions.REGENERATION);
        UUID drink = give(potion, 1);
        ModNetwork.sendToServer(new AssignQuickSlotPacket(3, drink));

        // V is held down for 8 ticks and then released, which uses quick slot 3, the fourth slot,
        // with the real potion item in hand.
        game.setKeyDown(GLFW.GLFW_KEY_V, true);
        game.tick(8);
        game.setKeyDown(GLFW.GLFW_KEY_V, false);
        assertTrue(player.m_6117_());
        assertTrue(player.m_21211_().m_150930_(Items.f_42589_));

        // The use of the last drink returns a second item, which goes into the grid while the
        // drink's count falls to 0 and its binding is cleared.
        finishUse(new ItemStack(Items.f_42590_));
        game.tick(2);
        assertEquals(0, count(data, Items.f_42589_));
        assertEquals(Optional.empty(), data.getQuickSlotItemId(3));
        assertEquals(1, count(data, Items.f_42590_), "the empty bottle goes into the grid");
    }

    // manage build slots

    @Test
    void buildSlotsAssignSwapAndClear() {
        UUID table = give(new ItemStack(TABLE), 5);

        // Build slots bind by UUID like quick slots, and the count check at the end shows that
        // assigning, swapping and clearing never move the five tables.
        ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(0, table));
        assertEquals(Optional.of(table), PlayerInventory.getBuildHotbarItemId(0));

        ModNetwork.sendToServer(new SwapBuildHotbarSlotPacket(0, 3));
        assertEquals(Optional.empty(), data.getBuildHotbarItemId(0));
        assertEquals(Optional.of(table), PlayerInventory.getBuildHotbarItemId(3));

        ModNetwork.sendToServer(new ClearBuildHotbarSlotPacket(3));
        assertEquals(Optional.empty(), PlayerInventory.getBuildHotbarItemId(3));
        assertEquals(5, count(data, TABLE));
    }

    @Test
    void buildSlotsRefuseUnknownItemsAndSlotsOutOfRange() {
        UUID table = give(new ItemStack(TABLE), 1);
        // An id with no grid entry and the slots 8 and -1 are all refused, and the loop checks
        // that no build slot from 0 up to BUILD_HOTBAR_SIZE was filled.
        ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(0, UUID.randomUUID()));
        ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(8, table));
        ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(-1, table));
        for (int slot = 0; slot < PlayerInventoryData.BUILD_HOTBAR_SIZE; slot++) {
            assertEquals(Optional.empty(), data.getBuildHotbarItemId(slot));
        }
    }

    // pick block

    @Test
    void pickKeyPutsTheTargetedBlocksItemIntoABuildSlot() {
        // The table is placed at (0, 1, 3) with update flag 3 so that the pick key has a block to
        // target; the test expects this spot to be targeted and in reach.
        player.m_9236_().m_7731_(new BlockPos(0, 1, 3), Blocks.CRAFTING_TABLE.m_49966_(), 3);
        UUID table = give(new ItemStack(TABLE), 5);

        pressPickKey();

        // Pick block finds the table entry in the grid and binds it to the first build slot, then
        // selects key 7, which maps to build slot 0 as keys 7 to 10 map to build slots 0 to 3.
        assertEquals(Optional.of(table), data.getBuildHotbarItemId(0));
        assertEquals(7, data.getSelectedHotbarKey());
        ItemStack held = player.m_21205_();
        assertTrue(ZoneHeldItemBridge.isProxy(held) && held.m_150930_(TABLE));
        // The held proxy shows the grid entry's full quantity of 5, not a single item.
        assertEquals(5, held.m_41613_());
        assertEquals(7, ZoneHotbarState.getSelectedKey());
    }

    @Test
    void pickBlockNeedsTheItemOutsideCreativeAndKeepsTheSelectedBuildSlot() {
        player.m_9236_().m_7731_(new BlockPos(0, 1, 3), Blocks.CRAFTING_TABLE.m_49966_(), 3);
        // In survival with no table in the grid nothing is bound and key 1 stays selected.
        pressPickKey();
        assertEquals(Optional.empty(), data.getBuildHotbarItemId(0));
        assertEquals(1, data.getSelectedHotbarKey());

        // Key 10 maps to build slot 3 (10 - 7), and in creative pick block creates a table in the
        // grid, binds it to that selected build slot and keeps key 10.
        ModNetwork.sendToServer(new SelectZoneHotbarSlotPacket(10));
        player.m_150110_().f_35937_ = true;
        pressPickKey();
        assertEquals(1, count(data, TABLE), "creative players get the block");
        assertEquals(Optional.of(entryOf(data, TABLE).getId()), data.getBuildHotbarItemId(3));
        assertEquals(10, data.getSelectedHotbarKey());

        // The table moves from z 3 to z 6, and slot 3 is cleared directly on the data so that only
        // the new pick can fill it; the block at z 6 is too far away, so nothing is bound.
        player.m_9236_().m_7731_(new BlockPos(0, 1, 3), Blocks.AIR.m_49966_(), 3);
        player.m_9236_().m_7731_(new BlockPos(0, 1, 6), Blocks.CRAFTING_TABLE.m_49966_(), 3);
        data.clearBuildHotbarSlot(3);
        pressPickKey();
        assertEquals(Optional.empty(), data.getBuildHotbarItemId(3), "the block is out of reach");
    }

    // build from grid

    @Test
    void placingABlockFromABuildSlotUsesOneFromTheGridAndClearsTheSlotWhenNoneAreLeft() {
        // Two tables on build slot 0 are selected with key 7, and the held proxy shows both.
        ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(0, give(new ItemStack(TABLE), 2)));
        game.pressKey(GLFW.GLFW_KEY_7);
        assertEquals(2, player.m_21205_().m_41613_());

        placeHeldBlock(new BlockPos(0, 0, 2));
        assertEquals(1, count(data, TABLE));
        assertEquals(1, player.m_21205_().m_41613_());

        // Placing the last table empties the grid entry, which clears the build binding on the
        // server and the client and empties the hand.
        placeHeldBlock(new BlockPos(0, 0, 3));
        assertEquals(0, count(data, TABLE));
        assertEquals(Optional.empty(), data.getBuildHotbarItemId(0));
        assertEquals(Optional.empty(), PlayerInventory.getBuildHotbarItemId(0));
        assertTrue(player.m_21205_().m_41619_());
    }

    @Test
    void anItemUsedFromABuildSlotIsTakenFromTheGridAndAPlacedBlockOnlyOnce() {
        // For an item that is not placed as a block, shrinking the held proxy takes the difference
        // from the grid, here 3 - 1 = 2.
        ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(0, give(new ItemStack(Items.f_42584_), 3)));
        game.pressKey(GLFW.GLFW_KEY_7);
        player.m_21205_().m_41774_(1); // one pearl thrown from the held stack
        game.tick(1);
        assertEquals(2, count(data, Items.f_42584_));
        assertEquals(2, player.m_21205_().m_41613_());

        // With 70 tables, more than one stack, the place event and the shrink of the held stack
        // together must take only one, leaving 69.
        ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(1, give(new ItemStack(TABLE), 70)));
        game.pressKey(GLFW.GLFW_KEY_8);
        placeHeldBlock(new BlockPos(0, 0, 2));
        assertEquals(69, count(data, TABLE), "a placed block is taken once, also beyond one stack");
    }

    @Test
    void placingConsumesNothingOffABuildKeyOrInCreative() {
        ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(0, give(new ItemStack(TABLE), 2)));
        // A place event posted while key 1 is selected must not take from the grid, because key 1
        // is not a build key.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player.m_9236_(), new BlockPos(0, 0, 2), player));
        game.tick(1);
        assertEquals(2, count(data, TABLE), "key 1 is not a build key");

        game.pressKey(GLFW.GLFW_KEY_7);
        // In creative, placeHeldBlock skips the shrink, and the grid also stays at 2.
        player.m_150110_().f_35937_ = true;
        placeHeldBlock(new BlockPos(0, 0, 2));
        assertEquals(2, count(data, TABLE));
    }

    /** What the game does when the held block item is placed: the event sees the stack as it was, then it shrinks. */
    private void placeHeldBlock(BlockPos pos) {
        // The held stack is taken before placing, so the later shrink acts on the same stack the
        // event handlers saw.
        ItemStack held = player.m_21205_();
        player.m_9236_().m_7731_(pos, Blocks.CRAFTING_TABLE.m_49966_(), 3);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(player.m_9236_(), pos, player));
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }
        game.tick(1);
    }

    /** What the game does when an item use runs out: the Finish event with the used item and its result. */
    private void finishUse(ItemStack result) {
        // The used stack is copied before the use is stopped, so the Finish event gets a copy that
        // stopping the use cannot change.
        ItemStack used = player.m_21211_().m_41777_();
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(player, used, result);
        MinecraftForge.EVENT_BUS.post(event);
        player.stopUsingItem();
        // The main hand gets the event's result stack, which handlers may have changed, as the
        // game does after a finished use.
        player.m_21008_(InteractionHand.MAIN_HAND, event.getResultStack());
    }

    private void pressPickKey() {
        // The middle button is held for one tick so the pick is seen, then released for one tick
        // so the next press counts as a new one.
        KeyMapping.setMouseButtonDown(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, true);
        game.tick(1);
        KeyMapping.setMouseButtonDown(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, false);
        game.tick(1);
    }

    private static ItemStack splash(Potion potion) {
        return PotionUtils.m_43549_(new ItemStack(Items.f_42736_), potion);
    }

    private Potion grenadePotion() {
        // Reads the potion of the grid entry that the data currently treats as the grenade; it
        // throws if there is no grenade entry.
        return PotionUtils.m_43579_(data.getGrenadeEntry().orElseThrow().getStack());
    }

    private UUID give(ItemStack stack, int quantity) {
        // Adds the stack to the backpack with the given quantity and syncs to the client, so the
        // client mirror sees the new entry before any packet is sent.
        data.getBackpack().addStack(stack, quantity, 1, 1);
        PlayerInventoryEvents.syncToClient(player);
        // The id is that of the first backpack entry whose stack matches the given one by
        // ItemStack's comparison, so giving an item that already has a matching entry returns that
        // entry's id.
        return data.getBackpack().getItems().stream().filter(e -> ItemStack.m_150942_(e.getStack(), stack))
                .findFirst().orElseThrow().getId();
    }

    private ItemStack equipped(EquipmentSlotType slot) {
        // An empty slot gives the fallback stack instead of an Optional, so assertions can call
        // item methods directly.
        return data.getEquipmentStack(slot).orElse(ItemStack.f_41583_);
    }
}
