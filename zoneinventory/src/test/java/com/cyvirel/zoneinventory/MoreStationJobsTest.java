/*
 * Tests the mod's grid-based replacements for the smithing table, loom, cartography table, beacon
 * and villager trading. Each test starts a Launcher, places the block at POS or spawns a villager,
 * fills the server grid through the JobTestSupport helpers, sends an Apply…Packet with
 * ModNetwork.sendToServer and checks grid, equipment, block entity or villager right after,
 * without ticking. Refusal tests first send several packets that must fail, then check that
 * nothing was used up. What the open screen shows is read by reflection through
 * JobTestSupport.field.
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
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.ApplyBeaconEffectsPacket;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket.CartographyOperationType;
import com.cyvirel.zoneinventory.network.ApplyLoomPatternPacket;
import com.cyvirel.zoneinventory.network.ApplyMerchantTradePacket;
import com.cyvirel.zoneinventory.network.ApplySmithingRecipePacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import java.util.List;
import java.util.Map;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class MoreStationJobsTest {
    private static final BlockPos POS = new BlockPos(2, 0, 0);
    /**
     * addUpgradeRecipe registers the recipe under this id, and every smithing packet names it.
     */
    private static final ResourceLocation UPGRADE = new ResourceLocation("minecraft", "netherite_pickaxe_smithing");
    // The recipe's template: any item serves, the recipe names it.
    private static final Item TEMPLATE = Items.f_42716_;

    // smithing table
    @Test
    void smithingTableUpgradesAGridItemKeepingItsEnchantments() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        place(launcher, POS, Blocks.f_50625_);
        // openStation asserts that the click was canceled and a GridInventoryScreen opened; its
        // reflected station position must be POS.
        assertEquals(POS, field(openStation(launcher, POS), "smithingStationPos"));
        addUpgradeRecipe(launcher);
        ItemStack pickaxe = new ItemStack(Items.f_42390_);
        // The base carries a level 3 enchantment so the result can be checked for the same level.
        EnchantmentHelper.m_44865_(Map.of(Enchantments.EFFICIENCY, 3), pickaxe);
        // addStack keeps the stack's own count and returns the new grid entry, whose id names the
        // base in the packet.
        GridItemEntry base = addStack(data, pickaxe);
        add(data, TEMPLATE, 1);
        // Two additions are given so that exactly one used up leaves one behind.
        add(data, Items.f_42418_, 2);

        // The base is named by its grid entry id while the equipment slot stays null; the next
        // test names it by slot instead.
        ModNetwork.sendToServer(new ApplySmithingRecipePacket(POS, null, base.getId(), null, null, UPGRADE));
        assertEquals(3, EnchantmentHelper.m_44843_(Enchantments.EFFICIENCY, entryOf(data, Items.f_42395_).getStack()));
        assertEquals(0, count(data, Items.f_42390_));
        assertEquals(0, count(data, TEMPLATE), "the template is used up");
        assertEquals(1, count(data, Items.f_42418_), "one netherite ingot is used up");
    }

    @Test
    void smithingUpgradesEquipmentInPlaceAndRefusesMissingPartsWithoutTakingAnything() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        place(launcher, POS, Blocks.f_50625_);
        addUpgradeRecipe(launcher);
        // The base sits in an equipment slot, not in the grid, and only the template is given at
        // first.
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, new ItemStack(Items.f_42390_));
        GridItemEntry ironPickaxe = add(data, Items.f_42385_, 1);
        add(data, TEMPLATE, 1);

        // With no addition in the grid the upgrade is refused and the slot keeps the old item.
        ModNetwork.sendToServer(new ApplySmithingRecipePacket(POS, null, null, EquipmentSlotType.PRIMARY_WEAPON, null, UPGRADE));
        assertTrue(data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow().m_150930_(Items.f_42390_), "no netherite ingot");
        add(data, Items.f_42418_, 1);
        // Two more refusals: a grid item that is no base of the recipe, and a recipe id that does
        // not exist.
        ModNetwork.sendToServer(new ApplySmithingRecipePacket(POS, null, ironPickaxe.getId(), null, null, UPGRADE));
        ModNetwork.sendToServer(new ApplySmithingRecipePacket(POS, null, null, EquipmentSlotType.PRIMARY_WEAPON, null, new ResourceLocation("minecraft", "unknown")));
        assertTrue(entryOf(data, Items.f_42385_).getStack().m_150930_(Items.f_42385_), "an iron pickaxe is no base of this recipe");
        assertEquals(1, count(data, TEMPLATE));
        assertEquals(1, count(data, Items.f_42418_));

        // Now every part is present, so the slot is upgraded in place and the template and the
        // single addition are both used up.
        ModNetwork.sendToServer(new ApplySmithingRecipePacket(POS, null, null, EquipmentSlotType.PRIMARY_WEAPON, null, UPGRADE));
        assertTrue(data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow().m_150930_(Items.f_42395_));
        assertEquals(0, count(data, TEMPLATE));
        assertEquals(0, count(data, Items.f_42418_));
    }

    // loom
    @Test
    void loomPatternsOneBannerOfAStackWithOneDye() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        place(launcher, POS, Blocks.f_50617_);
        assertEquals(POS, field(openStation(launcher, POS), "loomStationPos"));
        // A stack of 3 banners and 2 dyes in two entries.
        GridItemEntry banners = add(data, Items.f_42660_, 3);
        GridItemEntry dye = add(data, Items.f_42497_, 2);

        // Only one banner of the stack is patterned: the held entry drops to quantity 1 and
        // carries the pattern, while the other two stay plain in the grid.
        ModNetwork.sendToServer(new ApplyLoomPatternPacket(POS, banners.getId(), dye.getId(), null, new ResourceLocation("minecraft", "stripe_top")));
        assertEquals(1, banners.getQuantity());
        // The first layer of the banner's pattern list.
        CompoundTag layer = patterns(banners.getStack()).m_128728_(0);
        assertEquals("ts", layer.m_128461_("Pattern"));
        assertEquals(14, layer.m_128451_("Color"), "red");
        assertEquals(3, count(data, Items.f_42660_), "the two others stay plain beside it");
        assertEquals(1, count(data, Items.f_42497_));
    }

    @Test
    void loomNeedsTheTemplateOfATemplatePatternAndStopsAtSixLayers() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        place(launcher, POS, Blocks.f_50617_);
        GridItemEntry banner = add(data, Items.f_42660_, 1);
        // Ten dyes, so each layer that is applied can be counted off.
        GridItemEntry dye = add(data, Items.f_42497_, 10);
        GridItemEntry wrongTemplate = add(data, Items.f_42721_, 1);
        ResourceLocation flower = new ResourceLocation("minecraft", "flower");

        // The template pattern is tried with no template, then with the wrong one; both are
        // refused and take nothing.
        ModNetwork.sendToServer(new ApplyLoomPatternPacket(POS, banner.getId(), dye.getId(), null, flower));
        ModNetwork.sendToServer(new ApplyLoomPatternPacket(POS, banner.getId(), dye.getId(), wrongTemplate.getId(), flower));
        assertEquals(0, patterns(banner.getStack()).size(), "the flower needs the flower pattern");
        GridItemEntry template = add(data, Items.f_42720_, 1);
        // With the right template the pattern is applied and the template itself is kept.
        ModNetwork.sendToServer(new ApplyLoomPatternPacket(POS, banner.getId(), dye.getId(), template.getId(), flower));
        assertEquals("flo", patterns(banner.getStack()).m_128728_(0).m_128461_("Pattern"));
        assertEquals(1, count(data, Items.f_42720_), "the template is kept");

        // Six tries of another pattern on a banner that already has one layer: five succeed, the
        // sixth is refused at six layers, so the dye goes from 10 to 10 - 1 - 5 = 4.
        for (int i = 0; i < 6; i++) {
            ModNetwork.sendToServer(new ApplyLoomPatternPacket(POS, banner.getId(), dye.getId(), null, new ResourceLocation("minecraft", "border")));
        }
        assertEquals(6, patterns(banner.getStack()).size());
        assertEquals(4, count(data, Items.f_42497_), "the refused seventh layer takes no dye");
    }

    // cartography table
    @Test
    void cartographyTableScalesCopiesAndLocksAMap() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        place(launcher, POS, Blocks.f_50621_);
        assertEquals(POS, field(openStation(launcher, POS), "cartographyStationPos"));
        // Map id 0 at scale 0, unlocked, plus one each of the ingredients that scale, copy and
        // lock use up, as the zero counts after each step show.
        GridItemEntry map = addStack(data, map(launcher, 0, (byte) 0, false));
        add(data, Items.f_42516_, 1);
        add(data, Items.f_42676_, 1);
        add(data, Items.f_42027_, 1);

        // SCALE turns the map into one at scale 1.
        ModNetwork.sendToServer(new ApplyCartographyOperationPacket(POS, map.getId(), CartographyOperationType.SCALE));
        GridItemEntry scaled = entryOf(data, Items.f_42573_);
        assertEquals(1, mapData(launcher, scaled).f_77890_, "zoomed out one step");
        assertEquals(0, count(data, Items.f_42516_), "for one paper");

        // COPY adds a second map of the same kind and uses up its single ingredient.
        ModNetwork.sendToServer(new ApplyCartographyOperationPacket(POS, scaled.getId(), CartographyOperationType.COPY));
        assertEquals(2, count(data, Items.f_42573_));
        assertEquals(0, count(data, Items.f_42676_));

        // LOCK is sent for the first map found; the check then accepts any map in the grid whose
        // data is locked.
        ModNetwork.sendToServer(new ApplyCartographyOperationPacket(POS, entryOf(data, Items.f_42573_).getId(), CartographyOperationType.LOCK));
        assertEquals(2, count(data, Items.f_42573_));
        assertTrue(data.getBackpack().getItems().stream().anyMatch(e -> e.getStack().m_150930_(Items.f_42573_) && mapData(launcher, e).f_77892_));
        assertEquals(0, count(data, Items.f_42027_));
    }

    @Test
    void cartographyRefusesLockedOrFullyScaledMapsAndMissingIngredients() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        place(launcher, POS, Blocks.f_50621_);
        // A locked map with id 0 and an unlocked map with id 1 already at scale 4; five of two
        // ingredients but none of the one used for copying.
        GridItemEntry locked = addStack(data, map(launcher, 0, (byte) 0, true));
        GridItemEntry widest = addStack(data, map(launcher, 1, (byte) 4, false));
        add(data, Items.f_42516_, 5);
        add(data, Items.f_42027_, 5);

        // Four packets that must all be refused: scaling and locking the locked map, scaling the
        // map at scale 4, and copying with no ingredient for it.
        ModNetwork.sendToServer(new ApplyCartographyOperationPacket(POS, locked.getId(), CartographyOperationType.SCALE));
        ModNetwork.sendToServer(new ApplyCartographyOperationPacket(POS, locked.getId(), CartographyOperationType.LOCK));
        ModNetwork.sendToServer(new ApplyCartographyOperationPacket(POS, widest.getId(), CartographyOperationType.SCALE));
        ModNetwork.sendToServer(new ApplyCartographyOperationPacket(POS, widest.getId(), CartographyOperationType.COPY));
        assertEquals(2, count(data, Items.f_42573_), "no empty map to copy onto");
        // Both counts stay at 5 and the scale stays 4, so nothing was used up along the way.
        assertEquals(5, count(data, Items.f_42516_));
        assertEquals(5, count(data, Items.f_42027_));
        assertEquals(4, mapData(launcher, widest).f_77890_);
    }

    // beacon
    @Test
    void beaconTakesEffectsPaidWithAGridItem() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        BeaconBlockEntity beacon = (BeaconBlockEntity) place(launcher, POS, Blocks.BEACON);
        // The beacon's levels field is set directly, so no pyramid has to be built.
        beacon.levels = 4;
        assertEquals(4, field(openStation(launcher, POS), "beaconLevels"));
        // Two payment items, so paying once leaves one.
        GridItemEntry iron = add(data, Items.f_42416_, 2);

        // Secondary mode 1 at level 4 sets the secondary effect, as the screen field checked below
        // also reports.
        ModNetwork.sendToServer(new ApplyBeaconEffectsPacket(POS, iron.getId(), id(MobEffects.f_19596_), 1));
        assertEquals(id(MobEffects.f_19596_), beacon.m_187482_().m_128451_("Primary"));
        assertEquals(id(MobEffects.f_19605_), beacon.m_187482_().m_128451_("Secondary"), "regeneration as the secondary");
        assertEquals(1, count(data, Items.f_42416_));
        // The client's current screen is read again; it must show the new primary and secondary
        // selection.
        GridInventoryScreen reopened = assertInstanceOf(GridInventoryScreen.class, launcher.client().f_91080_);
        assertEquals(id(MobEffects.f_19596_), field(reopened, "selectedBeaconPrimaryEffectId"), "the screen shows the new effects");
        assertEquals(1, field(reopened, "selectedBeaconSecondaryMode"));
    }

    @Test
    void beaconRefusesLockedTiersSecondariesBelowLevelFourAndOtherPayments() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        BeaconBlockEntity beacon = (BeaconBlockEntity) place(launcher, POS, Blocks.BEACON);
        // Level 2 only, with one item of each kind for payment.
        beacon.levels = 2;
        GridItemEntry iron = add(data, Items.f_42416_, 1);
        GridItemEntry coal = add(data, Items.f_42413_, 1);

        // Three refused packets: a primary effect above level 2, a secondary mode below level 4,
        // and a payment of the other item.
        ModNetwork.sendToServer(new ApplyBeaconEffectsPacket(POS, iron.getId(), id(MobEffects.f_19600_), 0));
        ModNetwork.sendToServer(new ApplyBeaconEffectsPacket(POS, iron.getId(), id(MobEffects.f_19606_), 2));
        ModNetwork.sendToServer(new ApplyBeaconEffectsPacket(POS, coal.getId(), id(MobEffects.f_19606_), 0));
        assertEquals(0, beacon.m_187482_().m_128451_("Primary"), "strength needs three levels, a secondary four, coal pays nothing");
        assertEquals(1, count(data, Items.f_42416_));

        // A primary allowed at level 2 with the right payment succeeds; the secondary stays 0 and
        // the one payment item is used up.
        ModNetwork.sendToServer(new ApplyBeaconEffectsPacket(POS, iron.getId(), id(MobEffects.f_19606_), 0));
        assertEquals(id(MobEffects.f_19606_), beacon.m_187482_().m_128451_("Primary"));
        assertEquals(0, beacon.m_187482_().m_128451_("Secondary"));
        assertEquals(0, count(data, Items.f_42416_));
    }

    // villager trade
    @Test
    void villagerTradePanelPaysFromAndReceivesIntoTheGrid() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        // One offer: 5 of one item for one result, no second cost, 0 of 3 uses so far.
        Villager villager = villager(launcher, new MerchantOffer(new ItemStack(Items.f_42616_, 5), ItemStack.f_41583_, new ItemStack(Items.f_42415_), 0, 3, 1, 0.05F));
        add(data, Items.f_42616_, 7);

        // The interaction is taken over: the event is canceled and a GridInventoryScreen opens
        // showing the villager's entity id and level.
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(launcher.serverPlayer(), InteractionHand.MAIN_HAND, villager);
        MinecraftForge.EVENT_BUS.post(event);
        assertTrue(event.isCanceled());
        GridInventoryScreen screen = assertInstanceOf(GridInventoryScreen.class, launcher.client().f_91080_);
        assertEquals(villager.m_19879_(), field(screen, "merchantEntityId"));
        assertEquals(2, field(screen, "merchantLevel"));

        // Trade 0 takes 5 of the 7 from the grid, puts the result into it, records the trade on
        // the villager and sets the player as its trading partner.
        ModNetwork.sendToServer(new ApplyMerchantTradePacket(villager.m_19879_(), 0));
        assertEquals(2, count(data, Items.f_42616_));
        assertEquals(1, count(data, Items.f_42415_));
        assertEquals(1, villager.completedTrades.size(), "the villager is told of the trade");
        assertSame(launcher.serverPlayer(), villager.tradingPlayer());
    }

    @Test
    void tradesAreRefusedWhenCostsFallShortOrTheOfferIsUsedUp() {
        Launcher launcher = Launcher.start(List.of());
        PlayerInventoryData data = data(launcher);
        // Offer 0 costs 10 and 5 of the same item, 15 in all; offer 1 costs 1 and has already had
        // 2 of its 3 uses.
        Villager villager = villager(launcher,
                new MerchantOffer(new ItemStack(Items.f_42616_, 10), new ItemStack(Items.f_42616_, 5), new ItemStack(Items.f_42415_), 0, 3, 1, 0.05F),
                new MerchantOffer(new ItemStack(Items.f_42616_, 1), ItemStack.f_41583_, new ItemStack(Items.f_42415_), 2, 3, 1, 0.05F));
        add(data, Items.f_42616_, 12);

        // With 12 items: offer 0 is refused (12 < 15), offer 1 succeeds once (12 → 11) and is then
        // used up, and offer 2 does not exist.
        ModNetwork.sendToServer(new ApplyMerchantTradePacket(villager.m_19879_(), 0));
        ModNetwork.sendToServer(new ApplyMerchantTradePacket(villager.m_19879_(), 1));
        ModNetwork.sendToServer(new ApplyMerchantTradePacket(villager.m_19879_(), 1));
        ModNetwork.sendToServer(new ApplyMerchantTradePacket(villager.m_19879_(), 2));
        assertEquals(11, count(data, Items.f_42616_), "twice the same item needs both counts; an offer's last use leaves it shut");
        assertEquals(1, count(data, Items.f_42415_));

        // Four more bring the grid to 15, exactly the cost of offer 0.
        data.getBackpack().addStack(new ItemStack(Items.f_42616_), 4, 1, 1);
        // The villager stands at (1, 0, 1); the player at x = 20 is too far for the trade.
        launcher.serverPlayer().m_6034_(20, 0, 0);
        ModNetwork.sendToServer(new ApplyMerchantTradePacket(villager.m_19879_(), 0));
        assertEquals(15, count(data, Items.f_42616_), "too far from the villager");
        launcher.serverPlayer().m_6034_(0, 0, 0);
        // Back at the origin offer 0 succeeds, taking all 15 and giving a second result.
        ModNetwork.sendToServer(new ApplyMerchantTradePacket(villager.m_19879_(), 0));
        assertEquals(0, count(data, Items.f_42616_));
        assertEquals(2, count(data, Items.f_42415_));
    }

    @Test
    void babyVillagersAndVillagersWithoutOffersAreLeftToTheGame() {
        Launcher launcher = Launcher.start(List.of());
        // One villager with no offers and one baby with an offer; both clicks must stay uncanceled
        // and open no screen.
        Villager idle = villager(launcher);
        Villager baby = villager(launcher, new MerchantOffer(new ItemStack(Items.f_42616_), ItemStack.f_41583_, new ItemStack(Items.f_42415_), 0, 3, 1, 0.05F));
        baby.baby = true;

        for (Villager villager : List.of(idle, baby)) {
            PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(launcher.serverPlayer(), InteractionHand.MAIN_HAND, villager);
            MinecraftForge.EVENT_BUS.post(event);
            assertFalse(event.isCanceled());
        }
        assertNull(launcher.client().f_91080_);
    }

    private static void addUpgradeRecipe(Launcher launcher) {
        // Adds a SmithingTransformRecipe under UPGRADE to the server's recipes: TEMPLATE as
        // template, the pickaxe item given in the tests as base, one addition, and the upgraded
        // item as result.
        launcher.serverLevel().m_7654_().m_129894_().add(new SmithingTransformRecipe(UPGRADE, Ingredient.m_43929_(TEMPLATE),
                Ingredient.m_43929_(Items.f_42390_), Ingredient.m_43929_(Items.f_42418_), new ItemStack(Items.f_42395_)));
    }

    private static ListTag patterns(ItemStack banner) {
        CompoundTag tag = banner.m_41737_("BlockEntityTag");
        // A banner without the block entity tag has an empty pattern list, so its size is 0
        // instead of failing.
        return tag == null ? new ListTag() : tag.m_128437_("Patterns", 10);
    }

    /** A filled map whose data the level keeps under the given id. */
    private static ItemStack map(Launcher launcher, int mapId, byte scale, boolean locked) {
        // Stores a MapItemSavedData centred at 0, 0 with the given scale and lock flag in the
        // server level under the map id, then tags a new map stack with that id so both refer to
        // the same data.
        launcher.serverLevel().m_142325_(MapItem.m_42848_(mapId), new MapItemSavedData(0, 0, scale, locked));
        ItemStack map = new ItemStack(Items.f_42573_);
        map.m_41784_().m_128405_("map", mapId);
        return map;
    }

    private static MapItemSavedData mapData(Launcher launcher, GridItemEntry entry) {
        // Looks the map data up in the level through the entry's stack, so checks see the level's
        // current state.
        return MapItem.m_42853_(entry.getStack(), launcher.serverLevel());
    }

    private static Villager villager(Launcher launcher, MerchantOffer... offers) {
        Villager villager = new Villager(launcher.serverLevel());
        // Profession level 2, which the trade screen reports as the merchant level.
        villager.setVillagerData(new VillagerData(new VillagerProfession("toolsmith"), 2));
        villager.m_6616_().addAll(List.of(offers));
        // Placed at (1, 0, 1), near the player at the origin; the distance test moves the player
        // away from here.
        villager.m_6034_(1, 0, 1);
        launcher.serverLevel().m_7967_(villager);
        return villager;
    }

    private static int id(MobEffect effect) {
        // The effect's numeric registry id, as the beacon's tag and the packets use it.
        return MobEffect.m_216882_(effect);
    }
}
