/*
 * Exercises the server side of four stations used from the grid inventory: the brewing stand,
 * enchanting table, anvil and grindstone. Each test starts a fresh launcher, places the station at
 * POS and fills the grid or an equipment slot through JobTestSupport. It then sends the station's
 * packet through ModNetwork and checks the block entity, grid counts, experience levels and, where
 * a station screen is open, the fields that screen holds. Refusals are checked by asserting that
 * nothing moved. Durability values in the expected results are worked out from a maximum of 1561.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.add;
import static com.cyvirel.zoneinventory.JobTestSupport.addStack;
import static com.cyvirel.zoneinventory.JobTestSupport.count;
import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static com.cyvirel.zoneinventory.JobTestSupport.entryOf;
import static com.cyvirel.zoneinventory.JobTestSupport.field;
import static com.cyvirel.zoneinventory.JobTestSupport.openStation;
import static com.cyvirel.zoneinventory.JobTestSupport.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.network.ApplyAnvilOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyAnvilOperationPacket.AnvilOperationType;
import com.cyvirel.zoneinventory.network.ApplyGrindstoneOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyGrindstoneOperationPacket.GrindstoneOperationType;
import com.cyvirel.zoneinventory.network.EnchantBackpackItemPacket;
import com.cyvirel.zoneinventory.network.EnchantEquipmentItemPacket;
import com.cyvirel.zoneinventory.network.RenameAnvilItemPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.RefreshBrewingStationPacket;
import com.cyvirel.zoneinventory.network.StartBrewingRecipePacket;
import com.cyvirel.zoneinventory.network.TransferBrewingSlotPacket;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import java.util.List;
import java.util.Map;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;
import org.junit.jupiter.api.Test;

class StationJobsTest {
    /**
     * Two blocks from the player's start, within reach for every station packet; the refresh test
     * moves the player away to leave that reach.
     */
    private static final BlockPos POS = new BlockPos(2, 0, 0);

    // brewing stand
    @Test
    void brewingStandOpensWithBlazePowderToppedUpAndTakesTheIngredientFromTheGrid() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        // The stand slots as these tests use them: 0 to 2 hold bottles, 3 the ingredient and 4 the
        // fuel.
        BrewingStandBlockEntity stand = (BrewingStandBlockEntity) place(launcher, POS, Blocks.BREWING_STAND);
        stand.m_6836_(0, waterBottle());
        add(data, Items.f_42593_, 3);
        GridItemEntry wart = add(data, Items.f_42588_, 2);

        // Opening the station tops the empty fuel slot up with a single fuel item from the grid,
        // so 3 in the grid become 2.
        GridInventoryScreen screen = openStation(launcher, POS);
        assertEquals(1, stand.m_8020_(4).m_41613_(), "one blaze powder is topped up on opening");
        assertEquals(2, count(data, Items.f_42593_));
        assertTrue(((ItemStack) field(screen, "brewingFuelStack")).m_150930_(Items.f_42593_), "the screen shows the fuel");

        // The packet names a grid entry; exactly one of it moves into the ingredient slot, and the
        // open screen's copy follows.
        ModNetwork.sendToServer(new StartBrewingRecipePacket(POS, wart.getId()));
        assertTrue(stand.m_8020_(3).m_150930_(Items.f_42588_));
        assertEquals(1, count(data, Items.f_42588_), "exactly one ingredient is taken");
        assertTrue(((ItemStack) field(screen, "brewingIngredientStack")).m_150930_(Items.f_42588_), "the open screen is updated");
    }

    @Test
    void brewingStartIsRefusedWithoutAMatchingBottleOrFuelAndLoadsAFullFuelStack() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        BrewingStandBlockEntity stand = (BrewingStandBlockEntity) place(launcher, POS, Blocks.BREWING_STAND);
        stand.m_6836_(0, waterBottle());
        GridItemEntry sugar = add(data, Items.f_42501_, 1);
        GridItemEntry wart = add(data, Items.f_42588_, 1);

        // The first request fails because the ingredient does not react with the bottle in slot 0,
        // the second because there is no fuel anywhere; neither takes the ingredient.
        ModNetwork.sendToServer(new StartBrewingRecipePacket(POS, sugar.getId()));
        assertTrue(stand.m_8020_(3).m_41619_(), "sugar does not react with a water bottle");
        ModNetwork.sendToServer(new StartBrewingRecipePacket(POS, wart.getId()));
        assertTrue(stand.m_8020_(3).m_41619_(), "no fuel in the stand nor in the grid");
        assertEquals(1, count(data, Items.f_42588_));

        // With 70 fuel in the grid and an empty fuel slot, a full stack of 64 is loaded and 6 stay
        // behind.
        add(data, Items.f_42593_, 70);
        ModNetwork.sendToServer(new StartBrewingRecipePacket(POS, wart.getId()));
        assertEquals(64, stand.m_8020_(4).m_41613_(), "an empty fuel slot takes up to a full stack");
        assertEquals(6, count(data, Items.f_42593_));
        assertTrue(stand.m_8020_(3).m_150930_(Items.f_42588_));
    }

    @Test
    void blazePowderBrewedAsTheIngredientIsNotAlsoLoadedAsFuel() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        BrewingStandBlockEntity stand = (BrewingStandBlockEntity) place(launcher, POS, Blocks.BREWING_STAND);
        // Slot 0 holds an awkward potion, whose ingredient here is the same item that serves as
        // fuel.
        stand.m_6836_(0, PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.AWKWARD));
        GridItemEntry powder = add(data, Items.f_42593_, 3);

        // Of the 3 powder, 1 is set aside for the ingredient slot and only the other 2 become
        // fuel, which empties the grid of it.
        ModNetwork.sendToServer(new StartBrewingRecipePacket(POS, powder.getId()));
        assertEquals(2, stand.m_8020_(4).m_41613_(), "one is kept back for the ingredient slot");
        assertEquals(1, stand.m_8020_(3).m_41613_());
        assertEquals(0, count(data, Items.f_42593_));
    }

    @Test
    void brewingSlotTransfersFollowTheSlotRules() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        BrewingStandBlockEntity stand = (BrewingStandBlockEntity) place(launcher, POS, Blocks.BREWING_STAND);
        stand.m_6836_(3, new ItemStack(Items.f_42588_, 5));
        GridItemEntry bottle = addStack(data, waterBottle());
        GridItemEntry sugar = add(data, Items.f_42501_, 4);

        // With false, the named grid entry is offered to a slot; with true and no entry, the
        // slot's contents go back into the grid.
        ModNetwork.sendToServer(new TransferBrewingSlotPacket(POS, false, 0, sugar.getId()));
        assertTrue(stand.m_8020_(0).m_41619_(), "a bottle slot takes only bottles");
        ModNetwork.sendToServer(new TransferBrewingSlotPacket(POS, false, 3, sugar.getId()));
        // Slot 3 already holds 5 of another item, so sugar is refused there and the count stays at
        // 5.
        assertEquals(5, stand.m_8020_(3).m_41613_(), "an occupied slot takes only the same item");
        ModNetwork.sendToServer(new TransferBrewingSlotPacket(POS, false, 1, bottle.getId()));
        assertTrue(stand.m_8020_(1).m_150930_(Items.f_42589_));
        assertEquals(0, count(data, Items.f_42589_));

        ModNetwork.sendToServer(new TransferBrewingSlotPacket(POS, true, 3, null));
        assertTrue(stand.m_8020_(3).m_41619_());
        assertEquals(5, count(data, Items.f_42588_), "the whole slot goes back into the grid");
    }

    @Test
    void brewingRefreshShowsTheStandOnlyWithinReach() {
        Launcher launcher = Launcher.start(List.of());
        BrewingStandBlockEntity stand = (BrewingStandBlockEntity) place(launcher, POS, Blocks.BREWING_STAND);
        GridInventoryScreen screen = openStation(launcher, POS);
        stand.m_6836_(2, waterBottle());
        // The bottle in slot 2 and the brew time of 120 are set after the screen opened, so only a
        // refresh can bring them to it.
        stand.setBrewTime(120);

        // 40 blocks away is out of reach, so the refresh sends nothing and the screen's slot 2
        // stays empty.
        launcher.serverPlayer().m_6034_(40, 0, 0);
        ModNetwork.sendToServer(new RefreshBrewingStationPacket(POS));
        assertTrue(((ItemStack) field(screen, "brewingBottle2Stack")).m_41619_(), "out of reach nothing is sent");

        launcher.serverPlayer().m_6034_(0, 0, 0);
        // Back in reach, the same refresh fills the screen's slot 2 and its brew time.
        ModNetwork.sendToServer(new RefreshBrewingStationPacket(POS));
        assertTrue(((ItemStack) field(screen, "brewingBottle2Stack")).m_150930_(Items.f_42589_));
        assertEquals(120, field(screen, "brewingBrewTime"));
    }

    // enchanting table
    @Test
    void enchantingTableEnchantsAGridItemAndAnEquippedItemForLevelsAndLapis() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        ServerPlayer player = launcher.serverPlayer();
        place(launcher, POS, Blocks.f_50201_);
        // Opening the table records its position in the screen's enchantingStationPos field.
        assertEquals(POS, field(openStation(launcher, POS), "enchantingStationPos"));
        GridItemEntry pickaxe = add(data, Items.f_42390_, 1);
        add(data, Items.f_42534_, 6);
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, new ItemStack(Items.f_42391_));
        // From 10 levels, efficiency costs its maximum level of 5, leaving 5; unbreaking then
        // costs 3, leaving 2.
        player.f_36078_ = 10;

        // The enchantment is named by id and applied straight at its maximum level; lapis comes
        // from the grid 3 at a time, 6 → 3 → 0.
        ModNetwork.sendToServer(new EnchantBackpackItemPacket(POS, pickaxe.getId(), id("efficiency")));
        assertEquals(5, EnchantmentHelper.m_44843_(Enchantments.EFFICIENCY, entryOf(data, Items.f_42390_).getStack()), "applied at its maximum level");
        assertEquals(5, player.f_36078_, "pays the maximum level in levels");
        assertEquals(3, count(data, Items.f_42534_), "and up to three lapis");

        ModNetwork.sendToServer(new EnchantEquipmentItemPacket(POS, EquipmentSlotType.PRIMARY_WEAPON, id("unbreaking")));
        assertEquals(3, EnchantmentHelper.m_44843_(Enchantments.UNBREAKING, data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow()));
        assertEquals(2, player.f_36078_);
        assertEquals(0, count(data, Items.f_42534_), "lapis for equipment also comes from the grid");
    }

    @Test
    void enchantingIsRefusedWithoutLevelsLapisCompatibilityOrTableAndFreeInCreative() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        ServerPlayer player = launcher.serverPlayer();
        place(launcher, POS, Blocks.f_50201_);
        ItemStack fortunePickaxe = new ItemStack(Items.f_42390_);
        // Fortune on the pickaxe makes silk touch incompatible with it.
        EnchantmentHelper.m_44865_(Map.of(Enchantments.FORTUNE, 3), fortunePickaxe);
        GridItemEntry pickaxe = addStack(data, fortunePickaxe);
        add(data, Items.f_42534_, 2);
        // 4 levels fall short of efficiency's 5; once raised to 10, the 2 lapis fall short of the
        // 3 needed.
        player.f_36078_ = 4;

        ModNetwork.sendToServer(new EnchantBackpackItemPacket(POS, pickaxe.getId(), id("efficiency")));
        assertEquals(0, EnchantmentHelper.m_44843_(Enchantments.EFFICIENCY, pickaxe.getStack()), "4 levels do not pay for 5");
        player.f_36078_ = 10;
        ModNetwork.sendToServer(new EnchantBackpackItemPacket(POS, pickaxe.getId(), id("efficiency")));
        assertEquals(0, EnchantmentHelper.m_44843_(Enchantments.EFFICIENCY, pickaxe.getStack()), "2 lapis do not pay for 3");
        ModNetwork.sendToServer(new EnchantBackpackItemPacket(POS, pickaxe.getId(), id("silk_touch")));
        assertEquals(0, EnchantmentHelper.m_44843_(Enchantments.SILK_TOUCH, pickaxe.getStack()), "silk touch clashes with fortune");
        ModNetwork.sendToServer(new EnchantBackpackItemPacket(POS, pickaxe.getId(), id("sharpness")));
        assertEquals(0, EnchantmentHelper.m_44843_(Enchantments.SHARPNESS, pickaxe.getStack()), "sharpness does not fit a pickaxe");
        assertEquals(10, player.f_36078_);
        assertEquals(2, count(data, Items.f_42534_), "refusals cost nothing");

        // Creative mode: the next two packets check that a table must stand at the named position,
        // and that enchanting is then free.
        player.m_150110_().f_35937_ = true;
        // (2, 0, 9) has no table, so the request is refused even in creative.
        ModNetwork.sendToServer(new EnchantBackpackItemPacket(new BlockPos(2, 0, 9), pickaxe.getId(), id("unbreaking")));
        assertEquals(0, EnchantmentHelper.m_44843_(Enchantments.UNBREAKING, pickaxe.getStack()), "no enchanting table there");
        ModNetwork.sendToServer(new EnchantBackpackItemPacket(POS, pickaxe.getId(), id("efficiency")));
        assertEquals(5, EnchantmentHelper.m_44843_(Enchantments.EFFICIENCY, entryOf(data, Items.f_42390_).getStack()));
        assertEquals(10, player.f_36078_, "creative pays no levels");
        assertEquals(2, count(data, Items.f_42534_), "nor lapis");
    }

    // anvil
    @Test
    void anvilRepairsAGridItemWithItsMaterialForALevel() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        place(launcher, POS, Blocks.ANVIL);
        assertEquals(POS, field(openStation(launcher, POS), "anvilStationPos"));
        // Damage 1000: one diamond restores 1561 / 4 = 390, leaving damage 610, for 1 level and 1
        // diamond.
        GridItemEntry pickaxe = addStack(data, damaged(Items.f_42390_, 1000));
        GridItemEntry diamonds = add(data, Items.f_42415_, 3);
        launcher.serverPlayer().f_36078_ = 3;

        // The target is either a grid entry or an equipment slot, with the other one null,
        // followed by the material's grid entry and the operation.
        ModNetwork.sendToServer(new ApplyAnvilOperationPacket(POS, pickaxe.getId(), null, diamonds.getId(), AnvilOperationType.REPAIR));
        assertEquals(1000 - 1561 / 4, entryOf(data, Items.f_42390_).getStack().m_41773_(), "a quarter of the durability comes back");
        assertEquals(2, count(data, Items.f_42415_));
        assertEquals(2, launcher.serverPlayer().f_36078_);
    }

    @Test
    void anvilCombinesToolsAndAppliesBooksAtTheirCost() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        ServerPlayer player = launcher.serverPlayer();
        place(launcher, POS, Blocks.ANVIL);
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, damaged(Items.f_42390_, 1500));
        ItemStack sacrifice = damaged(Items.f_42390_, 1400);
        EnchantmentHelper.m_44865_(Map.of(Enchantments.EFFICIENCY, 2), sacrifice);
        GridItemEntry other = addStack(data, sacrifice);
        GridItemEntry book = addStack(data, EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.EFFICIENCY, 2)));
        player.f_36078_ = 10;

        ModNetwork.sendToServer(new ApplyAnvilOperationPacket(POS, null, EquipmentSlotType.PRIMARY_WEAPON, other.getId(), AnvilOperationType.COMBINE));
        ItemStack combined = data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow();
        // Worked combine: damage 1500 leaves 61 durability and 1400 leaves 161; the bonus is 1561
        // * 12 / 100 = 187, so 409 durability gives damage 1561 − 409 = 1152.
        assertEquals(1561 - (61 + 161 + 1561 * 12 / 100), combined.m_41773_(), "both durabilities plus a 12% bonus");
        assertEquals(2, EnchantmentHelper.m_44843_(Enchantments.EFFICIENCY, combined));
        assertEquals(0, count(data, Items.f_42390_), "the sacrificed tool is used up");
        assertEquals(6, player.f_36078_, "a combine costs 4 levels");

        // Efficiency II plus a II book gives III, and 2 × 3 = 6 levels uses up the 6 that remain.
        ModNetwork.sendToServer(new ApplyAnvilOperationPacket(POS, null, EquipmentSlotType.PRIMARY_WEAPON, book.getId(), AnvilOperationType.BOOK));
        assertEquals(3, EnchantmentHelper.m_44843_(Enchantments.EFFICIENCY, data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow()), "II and II make III");
        assertEquals(0, player.f_36078_, "a book costs twice the new level");
        assertEquals(0, count(data, Items.f_42690_));
    }

    @Test
    void anvilRefusesWrongMaterialsAndMissingLevelsWithoutTakingAnything() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        ServerPlayer player = launcher.serverPlayer();
        place(launcher, POS, Blocks.ANVIL);
        ItemStack silkPickaxe = damaged(Items.f_42390_, 1000);
        EnchantmentHelper.m_44865_(Map.of(Enchantments.SILK_TOUCH, 1), silkPickaxe);
        GridItemEntry pickaxe = addStack(data, silkPickaxe);
        GridItemEntry iron = add(data, Items.f_42416_, 1);
        GridItemEntry diamond = add(data, Items.f_42415_, 1);
        GridItemEntry book = addStack(data, EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.FORTUNE, 3)));

        // Three refusals at 10 levels (wrong material, clashing book, a diamond as combine
        // partner) and then a proper repair at 0 levels; none of them changes the damage,
        // enchantments or counts.
        player.f_36078_ = 10;
        ModNetwork.sendToServer(new ApplyAnvilOperationPacket(POS, pickaxe.getId(), null, iron.getId(), AnvilOperationType.REPAIR));
        ModNetwork.sendToServer(new ApplyAnvilOperationPacket(POS, pickaxe.getId(), null, book.getId(), AnvilOperationType.BOOK));
        ModNetwork.sendToServer(new ApplyAnvilOperationPacket(POS, pickaxe.getId(), null, diamond.getId(), AnvilOperationType.COMBINE));
        player.f_36078_ = 0;
        ModNetwork.sendToServer(new ApplyAnvilOperationPacket(POS, pickaxe.getId(), null, diamond.getId(), AnvilOperationType.REPAIR));

        assertEquals(1000, pickaxe.getStack().m_41773_(), "diamond pickaxes are not mended with iron, nor without levels");
        assertEquals(0, EnchantmentHelper.m_44843_(Enchantments.FORTUNE, pickaxe.getStack()), "fortune clashes with silk touch");
        assertEquals(1, count(data, Items.f_42416_));
        assertEquals(1, count(data, Items.f_42415_));
        assertEquals(1, count(data, Items.f_42690_));
    }

    @Test
    void anvilRenamesForALevelAndClearsWithABlankName() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        ServerPlayer player = launcher.serverPlayer();
        place(launcher, POS, Blocks.ANVIL);
        GridItemEntry pickaxe = add(data, Items.f_42390_, 1);
        // From 2 levels: a rename costs 1, the same name again is free, a blank name costs the
        // last level to clear, and with 0 left a new name is refused.
        player.f_36078_ = 2;

        ModNetwork.sendToServer(new RenameAnvilItemPacket(POS, pickaxe.getId(), null, "  Digger "));
        assertEquals("Digger", entryOf(data, Items.f_42390_).getStack().m_41786_().getString(), "the name is trimmed");
        assertEquals(1, player.f_36078_);
        ModNetwork.sendToServer(new RenameAnvilItemPacket(POS, pickaxe.getId(), null, "Digger"));
        assertEquals(1, player.f_36078_, "the same name again costs nothing");

        ModNetwork.sendToServer(new RenameAnvilItemPacket(POS, pickaxe.getId(), null, "   "));
        assertFalse(entryOf(data, Items.f_42390_).getStack().m_41788_(), "a blank name clears it");
        assertEquals(0, player.f_36078_);
        ModNetwork.sendToServer(new RenameAnvilItemPacket(POS, pickaxe.getId(), null, "Broke"));
        assertFalse(entryOf(data, Items.f_42390_).getStack().m_41788_(), "no level left to pay");
    }

    // grindstone
    @Test
    void grindstoneStripsEnchantmentsButKeepsCursesAndPaysExperience() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        ServerPlayer player = launcher.serverPlayer();
        place(launcher, POS, Blocks.f_50623_);
        assertEquals(POS, field(openStation(launcher, POS), "grindstoneStationPos"));
        ItemStack enchanted = new ItemStack(Items.f_42390_);
        // Efficiency III plus the vanishing curse; only the efficiency is ground off.
        EnchantmentHelper.m_44865_(Map.of(Enchantments.EFFICIENCY, 3, Enchantments.VANISHING_CURSE, 1), enchanted);
        GridItemEntry pickaxe = addStack(data, enchanted);

        // The second item is null because disenchanting takes a single item.
        ModNetwork.sendToServer(new ApplyGrindstoneOperationPacket(POS, pickaxe.getId(), null, null, GrindstoneOperationType.DISENCHANT));
        ItemStack ground = entryOf(data, Items.f_42390_).getStack();
        assertEquals(0, EnchantmentHelper.m_44843_(Enchantments.EFFICIENCY, ground));
        assertEquals(1, EnchantmentHelper.m_44843_(Enchantments.VANISHING_CURSE, ground), "curses stay");
        assertEquals(3, player.f_36078_, "efficiency III at common weight 10 pays 30 points, three levels");
    }

    @Test
    void grindstoneCombinesTwoWornToolsAndRefusesUselessRequests() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        place(launcher, POS, Blocks.f_50623_);
        GridItemEntry cursed = addStack(data, curse(damaged(Items.f_42390_, 1000)));
        GridItemEntry worn = addStack(data, damaged(Items.f_42390_, 1200));
        GridItemEntry axe = addStack(data, damaged(Items.f_42391_, 10));

        // The cursed pickaxe carries only a curse, so disenchanting has nothing to remove;
        // combining it with an axe is refused as a different item.
        ModNetwork.sendToServer(new ApplyGrindstoneOperationPacket(POS, cursed.getId(), null, null, GrindstoneOperationType.DISENCHANT));
        ModNetwork.sendToServer(new ApplyGrindstoneOperationPacket(POS, cursed.getId(), null, axe.getId(), GrindstoneOperationType.COMBINE));
        assertEquals(1000, cursed.getStack().m_41773_(), "a curse alone is not ground off and other tools do not combine");
        assertEquals(1, EnchantmentHelper.m_44843_(Enchantments.VANISHING_CURSE, cursed.getStack()));
        assertEquals(1, count(data, Items.f_42391_));

        ModNetwork.sendToServer(new ApplyGrindstoneOperationPacket(POS, cursed.getId(), null, worn.getId(), GrindstoneOperationType.COMBINE));
        ItemStack combined = cursed.getStack();
        // Worked combine: damage 1000 leaves 561, damage 1200 leaves 361, and the bonus is 1561 *
        // 5 / 100 = 78, for 1000 in total, so damage ends at 561; the curse carries over.
        assertEquals(1561 - (561 + 361 + 1561 * 5 / 100), combined.m_41773_(), "both durabilities plus a 5% bonus");
        assertEquals(1, EnchantmentHelper.m_44843_(Enchantments.VANISHING_CURSE, combined));
        assertEquals(1, count(data, Items.f_42390_), "the second tool is used up");
    }

    private static ItemStack waterBottle() {
        // A new stack is made on each call, so no two slots share one.
        return PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
    }

    private static ResourceLocation id(String path) {
        // Enchantment ids passed to the enchant packets are in the minecraft namespace.
        return new ResourceLocation("minecraft", path);
    }

    private static ItemStack damaged(Item item, int damage) {
        // A fresh stack with the given damage, so the durability left is the item's maximum minus
        // that value.
        ItemStack stack = new ItemStack(item);
        stack.m_41721_(damage);
        return stack;
    }

    private static ItemStack curse(ItemStack stack) {
        // Sets the vanishing curse on the given stack in place and returns that same stack, so
        // calls can be nested.
        EnchantmentHelper.m_44865_(Map.of(Enchantments.VANISHING_CURSE, 1), stack);
        return stack;
    }
}
