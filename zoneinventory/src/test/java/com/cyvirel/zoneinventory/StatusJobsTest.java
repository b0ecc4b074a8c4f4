/*
 * Integration tests that drive a real client and server through Launcher and check the hunger,
 * thirst, rest, stamina, carry-weight, HUD, map-preview and tooltip behaviour. Each test first
 * calls start() for a fresh world, then advances both sides with launcher.tick, posts Forge events
 * straight onto MinecraftForge.EVENT_BUS or sends packets through ModNetwork. Results are read
 * from the server player, from the static ClientStatusState and from PlayerInventory. Because
 * ClientStatusState outlives a world, start() clears it before a test reads it, and the movement
 * helpers release every key they press so later ticks run idle.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static com.cyvirel.zoneinventory.JobTestSupport.entryOf;
import static com.cyvirel.zoneinventory.JobTestSupport.obtain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.ClientStatusState;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.AssignEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.RequestMapDataPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import launcher.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Status, weight, stamina and the HUD, the map preview and the tooltips. */
class StatusJobsTest {
    /**
     * Replaced on every start() call, so a test that calls start() twice continues on the second
     * world and the first is no longer reachable through the helpers.
     */
    private Launcher launcher;

    // ---- zone hunger ----

    @Test
    void hungerDrainsOnPlayerTicksAndIsSyncedToTheClientEveryTwentyTicks() {
        start();
        // Hunger effect level 10: 0.06 per tick on top of the idle rate; 40 ticks take 2 whole points.
        player().m_7292_(new MobEffectInstance(MobEffects.f_19612_, 600, 9, false, false, true));
        launcher.tick(39);
        assertEquals(19.0F, ClientStatusState.getHunger(), "client shows the value of the sync at tick 20");
        launcher.tick(1);
        assertEquals(18.0F, ClientStatusState.getHunger());
        assertEquals(18, player().m_36324_().m_38702_(), "vanilla food level mirrors the zone hunger");
    }

    @Test
    void attacksDrainHungerExceptInCreative() {
        start();
        // The 20 ticks below let the periodic sync carry the result to the client; without them
        // ClientStatusState would still show the last synced value.
        attack(101);
        launcher.tick(20);
        assertEquals(19.0F, ClientStatusState.getHunger(), "101 attacks cost one whole point");

        // Sets the flag that the assertion message treats as creative mode on the server player;
        // the 300 attacks and 20 ticks after it must leave the synced value at 19.
        player().m_150110_().f_35937_ = true;
        attack(300);
        launcher.tick(20);
        assertEquals(19.0F, ClientStatusState.getHunger(), "creative attacks and ticks cost nothing");
    }

    @Test
    void starvingPlayerKeepsVanillaFoodAtSevenAndTakesDamageAfterTheGracePeriod() {
        start();
        // An amplifier of 255 drains hunger to zero well inside the first 100 ticks, which starts
        // the zero-hunger grace period checked below.
        player().m_7292_(new MobEffectInstance(MobEffects.f_19612_, 600, 255, false, false, true));
        launcher.tick(100);
        assertEquals(0.0F, ClientStatusState.getHunger());
        assertEquals(7, player().m_36324_().m_38702_(), "food level never drops below the sprint buffer");
        assertEquals(20.0F, player().m_21223_(), "no damage within 200 ticks at zero hunger");
        // 100 plus 150 ticks puts the player past the 200 ticks at zero hunger, so exactly one
        // point of damage has landed by now.
        launcher.tick(150);
        assertEquals(19.0F, player().m_21223_(), "one point of starvation damage after the grace period");
    }

    @Test
    void naturalRegenerationIsForcedOffAndFedPlayersRegenerateSlowly() {
        start();
        // The rule is switched on first so that the false read after 20 ticks proves the mod turns
        // it off, not that it was already off.
        GameRules.BooleanValue rule = launcher.serverLevel().m_46469_().m_46170_(GameRules.f_46139_);
        rule.m_46246_(true, launcher.serverLevel().m_7654_());
        player().m_21153_(10.0F);
        launcher.tick(20);
        assertFalse(rule.m_46223_(), "the naturalRegeneration rule is switched off");
        // Two 10-tick steps of 0.025 each give 10.0 + 0.05 = 10.05.
        assertEquals(10.05F, player().m_21223_(), 1e-4F, "0.025 health every 10 ticks");
        assertEquals(19, player().m_36324_().m_38702_(), "full hunger is mirrored as food level 19");
    }

    // ---- thirst ----

    @Test
    void thirstDrainsEveryTickAndIsSyncedToTheClient() {
        start();
        launcher.tick(40);
        // 40 ticks at 0.006 take 0.24 of 100, so the ratio is 99.76 / 100 = 0.9976.
        assertEquals((100.0F - 40 * 0.006F) / 100.0F, ClientStatusState.getThirstRatio(), 1e-4F);
    }

    @Test
    void dehydratedPlayerTakesTwoDamageEveryHundredTicksButNotInCreative() {
        start();
        // A player saved with almost no water left.
        player().getPersistentData().m_128350_("zoneinventory:thirst", 0.003F);
        launcher.tick(99);
        assertEquals(20.0F, player().m_21223_());
        launcher.tick(1);
        assertEquals(18.0F, player().m_21223_(), "dehydration damage at the 100th tick without water");
        assertEquals(0.0F, ClientStatusState.getThirstRatio());

        // A second world for the creative half, so the damage and thirst from the first half carry
        // over into nothing here.
        start();
        player().m_150110_().f_35937_ = true;
        player().getPersistentData().m_128350_("zoneinventory:thirst", 0.003F);
        launcher.tick(100);
        assertEquals(20.0F, player().m_21223_(), "creative players do not dehydrate");
    }

    // ---- consumption effects ----

    @Test
    void eatingFoodHealsAndRestoresHunger() {
        start();
        // Amplifier 99 drains 12 points in 20 ticks, leaving 8; removing the effect afterwards
        // keeps the apple's +4 from being eaten away.
        player().m_7292_(new MobEffectInstance(MobEffects.f_19612_, 600, 99, false, false, true));
        launcher.tick(20);
        player().m_21195_(MobEffects.f_19612_);
        assertEquals(8.0F, ClientStatusState.getHunger());
        player().m_21153_(10.0F);

        // Only the Finish event is posted, with an empty result stack, so the test sees just what
        // the mod's listener does on completion.
        finishUsing(new ItemStack(Items.f_42410_), ItemStack.f_41583_);

        assertEquals(14.0F, player().m_21223_(), "an apple heals its nutrition (4)");
        assertEquals(12.0F, ClientStatusState.getHunger(), "and restores 4 hunger at once on the client");
    }

    @Test
    void drinkRefillsThirstAndRestoresFiftyStamina() {
        start();
        // 200 ticks of sprinting drains stamina below half, which leaves room for the full +50 of
        // a drink without hitting the cap.
        sprint(200);
        float stamina = ClientStatusState.getStaminaRatio();
        assertTrue(stamina < 0.5F);
        assertTrue(ClientStatusState.getThirstRatio() < 1.0F);

        finishUsing(new ItemStack(Items.f_42589_), new ItemStack(Items.f_42590_));

        assertEquals(1.0F, ClientStatusState.getThirstRatio());
        // Stamina is kept on a 0 to 100 scale, so +50 stamina is +0.5 of the ratio.
        assertEquals(stamina + 0.5F, ClientStatusState.getStaminaRatio(), 1e-4F);
    }

    @Test
    void splashPotionIsNoDrinkWhileMilkIs() {
        start();
        launcher.tick(20);
        float thirst = ClientStatusState.getThirstRatio();
        // The thrown potion is posted as finished with an empty result; thirst must stay at the
        // value synced after 20 ticks.
        finishUsing(new ItemStack(Items.f_42736_), ItemStack.f_41583_);
        assertEquals(thirst, ClientStatusState.getThirstRatio(), "a thrown potion does not quench thirst");

        // The result stack differs from the used one, as for a drink that leaves its container
        // behind.
        finishUsing(new ItemStack(Items.f_42455_), new ItemStack(Items.f_42446_));
        assertEquals(1.0F, ClientStatusState.getThirstRatio());
    }

    // ---- rest status ----

    @Test
    void timeSinceRestIsSyncedAsTheClientSleepRatio() {
        start();
        // The rest stat counts up from the last sleep; 18000 of the 72000 ticks that empty the bar
        // gives 1 - 18000 / 72000 = 0.75.
        setTimeSinceRest(18000);
        launcher.tick(20);
        assertEquals(0.75F, ClientStatusState.getSleepRatio(), 1e-6F);

        setTimeSinceRest(90000);
        launcher.tick(20);
        // 90000 is past 72000, so the ratio is clamped at zero rather than going negative.
        assertEquals(0.0F, ClientStatusState.getSleepRatio(), "empty from 72000 ticks on");
    }

    // ---- stamina and sprint ----

    @Test
    void sprintingDrainsStaminaUntilExhaustedAndSprintStaysBlockedUntilTen() {
        start();
        int ticks = 0;
        // The 400 cap keeps a broken drain from looping forever; ticks ends equal to the number of
        // sprint ticks it took, or 401 if exhaustion never came.
        while (!ClientStatusState.isStaminaExhausted() && ticks++ < 400) {
            sprint(1);
        }
        assertTrue(ClientStatusState.isStaminaExhausted(), "exhausted after " + ticks + " ticks of sprinting");
        // At about 0.42 per tick, 100 stamina lasts roughly 238 ticks.
        assertTrue(ticks > 200, "about 0.42 stamina per tick, so more than 200 ticks");
        assertFalse(localPlayer().m_20142_(), "sprint is cancelled");

        // While exhausted the sprint is refused, so these ticks recover stamina at 0.55 each: 5.5
        // after 10 ticks, still below the 10 that ends exhaustion, and 11 after 20, above it.
        sprint(10);
        assertFalse(localPlayer().m_20142_(), "sprint stays blocked while recovering");
        assertTrue(ClientStatusState.isStaminaExhausted());
        sprint(10);
        assertFalse(ClientStatusState.isStaminaExhausted(), "exhaustion ends once stamina is back at 10");
        assertTrue(ClientStatusState.getStaminaRatio() >= 0.1F);
    }

    @Test
    void crouchingBlocksSprintAndDoesNotDrainStamina() {
        start();
        // Set on the client-side player, since the sprint decision tested here is taken during the
        // client's movement step.
        localPlayer().crouching = true;
        sprint(20);
        assertFalse(localPlayer().m_20142_());
        assertEquals(1.0F, ClientStatusState.getStaminaRatio());
    }

    @Test
    void staminaRecoversSlowerOnAnEmptyStomach() {
        start();
        // 100 ticks of sprinting use about 42 stamina, so the following 10 ticks of recovery
        // cannot be cut short by the 100 cap.
        sprint(100);
        float fedRecovery = recoveryOverTenTicks();

        start();
        player().m_7292_(new MobEffectInstance(MobEffects.f_19612_, 600, 255, false, false, true));
        // The 20 ticks let hunger reach zero on the server and be synced to the client before the
        // sprint starts.
        launcher.tick(20);
        assertEquals(0.0F, ClientStatusState.getHunger());
        sprint(100);
        float starvedRecovery = recoveryOverTenTicks();

        assertEquals(0.055F, fedRecovery, 1e-4F, "0.55 per tick when full");
        // 0.055 * 0.38 = 0.0209 of the ratio over 10 ticks.
        assertEquals(0.055F * 0.38F, starvedRecovery, 1e-4F, "0.38 of that at zero hunger");
    }

    // ---- carry weight and overload ----

    @Test
    void overloadedWalkingExhaustsStaminaAndTheServerAppliesSlownessAndTheAdvancement() {
        start();
        // A first step without load gives the baseline forward input and jump flag that the
        // overloaded step is compared against.
        walk(1);
        assertEquals(1.0F, localPlayer().f_20902_, "an unloaded player moves at full input");
        assertTrue(localPlayer().f_20899_);
        obtain(launcher, new ItemStack(Items.f_42146_, 64)); // 64 anvils of 1 kg
        // The client's weight total must be above 64 even though 64 items were added, so each one
        // counts for more than 1 kg.
        assertTrue(PlayerInventory.getTotalCarriedWeight() > 64.0F);
        assertEquals(30.0F, PlayerInventory.getMaxCarryWeight());
        assertTrue(ClientStatusState.isMovementOverloaded());
        walk(1);
        // The input is checked right after the tick, so the scaling must already be applied when
        // the movement is computed.
        assertEquals(0.18F, localPlayer().f_20902_, 1e-6F, "overload scales the movement input to 18% before the player moves");
        assertFalse(localPlayer().f_20899_, "overload blocks jumping");
        sprint(1);
        assertFalse(localPlayer().m_20142_(), "no sprinting while overloaded");

        int ticks = 0;
        // Same capped loop as in the sprint test, but walking only; the load alone has to drain
        // stamina.
        while (!ClientStatusState.isStaminaExhausted() && ticks++ < 400) {
            walk(1);
        }
        assertTrue(ClientStatusState.isStaminaExhausted(), "heavy walking drains stamina");

        // The effect and the advancement are read from the server player, so this also checks that
        // the client's exhaustion reached the server.
        MobEffectInstance slowness = player().m_21124_(MobEffects.f_19597_);
        assertNotNull(slowness, "the server slows the exhausted, overloaded player");
        assertEquals(6, slowness.m_19564_());
        ResourceLocation id = new ResourceLocation("zoneinventory", "zoneinventory/save_your_back");
        assertTrue(player().m_8960_().isGranted(launcher.serverLevel().m_7654_().m_129889_().m_136041_(id),
                "overload_exhaustion"));
        // The chat announcement shows the advancement was granted while the world ran, not just
        // stored.
        assertTrue(player().receivedMessages.stream().anyMatch(m -> m.getString().contains("has made the advancement")));
    }

    @Test
    void backpackRaisesTheCarryLimitAndCreativePlayersAreNeverOverloaded() {
        start();
        obtain(launcher, new ItemStack(Items.f_42146_, 40));
        assertTrue(ClientStatusState.isMovementOverloaded(), "40 kg is over the 30 kg limit");

        // Equips the backpack's grid entry through the same packet the client would send; the tick
        // lets the server apply it and sync the new limit back.
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.BACKPACK, entryOf(data(launcher), ExampleMod.SIMPLE_BACKPACK.get()).getId()));
        launcher.tick(1);
        assertEquals(60.0F, PlayerInventory.getMaxCarryWeight(), "the simple backpack carries 60 kg");
        assertFalse(ClientStatusState.isMovementOverloaded());

        // 40 + 30 = 70 kg is over the 60 kg backpack limit.
        obtain(launcher, new ItemStack(Items.f_42146_, 30));
        assertTrue(ClientStatusState.isMovementOverloaded());
        // The flag is changed on the client-side player only, and the next check reads it without
        // a tick, so the overload test on the client reads that flag directly.
        localPlayer().m_150110_().f_35937_ = true;
        assertFalse(ClientStatusState.isMovementOverloaded(), "instabuild players ignore weight");
    }

    // ---- HUD ----

    @Test
    void hudCancelsTheVanillaOverlaysItReplacesOnly() {
        start();
        assertTrue(overlayCancelled(VanillaGuiOverlay.HOTBAR.type()));
        assertTrue(overlayCancelled(VanillaGuiOverlay.PLAYER_HEALTH.type()));
        assertTrue(overlayCancelled(VanillaGuiOverlay.FOOD_LEVEL.type()));
        assertTrue(overlayCancelled(VanillaGuiOverlay.EXPERIENCE_BAR.type()));
        // Matching is by full id: the vanilla crosshair stays, and an overlay whose path is hotbar
        // but whose namespace differs is not cancelled either.
        assertFalse(overlayCancelled(new NamedGuiOverlay(new ResourceLocation("minecraft", "crosshair"))));
        assertFalse(overlayCancelled(new NamedGuiOverlay(new ResourceLocation("othermod", "hotbar"))));
    }

    @Test
    void statusPanelShowsWarningsForRestHungerAndWeightAndHidesUnderTheInventory() {
        start();
        // Each entry is the u,v of one blit from the status icon sheet, in draw order, so the list
        // checks both which icons are drawn and their order.
        assertEquals(List.of("16,0", "32,0"), statusIcons(), "health and stamina bars, no warnings");

        // Exactly 72000 is the point where the rest ratio reaches zero, which is enough to raise
        // the sleep warning.
        setTimeSinceRest(72000);
        player().m_7292_(new MobEffectInstance(MobEffects.f_19612_, 600, 255, false, false, true));
        obtain(launcher, new ItemStack(Items.f_42146_, 40));
        launcher.tick(20);
        // The three warnings are drawn before the health and stamina bars, which keep the
        // positions they had above.
        assertEquals(List.of("0,0", "48,0", "16,16", "16,0", "32,0"), statusIcons(), "sleep, hunger and weight warnings");

        // Opening the inventory screen makes the same render event draw no status icon at all.
        launcher.pressKey(GLFW.GLFW_KEY_E);
        assertEquals(List.of(), statusIcons(), "the inventory screen covers the HUD");
    }

    // ---- map preview ----

    @Test
    void hoveringAHeldMapFetchesItsDataFromTheServer() {
        start();
        launcher.serverLevel().m_142325_("map_5", new MapItemSavedData(128, -64, (byte) 2, true));
        obtain(launcher, map(5));
        // Nothing is registered on the client level before the hover, so the data found afterwards
        // came from the server.
        assertNull(launcher.client().f_91073_.m_7489_("map_5"));

        // Open the inventory and hover the map in the grid (60, 126 is the grid's top-left at 854x480).
        launcher.pressKey(GLFW.GLFW_KEY_E);
        GridItemEntry entry = entryOf(PlayerInventory.getBackpack(), Items.f_42573_);
        Minecraft client = launcher.client();
        // Grid cells are 18 pixels wide and the +5 puts the cursor inside the cell; an entry at
        // column 2, row 1 is hovered at 101, 149.
        client.f_91080_.m_88315_(new GuiGraphics(client, client.m_91269_().m_110104_()),
                60 + entry.getX() * 18 + 5, 126 + entry.getY() * 18 + 5, 0.0F);

        MapItemSavedData data = launcher.client().f_91073_.m_7489_("map_5");
        assertNotNull(data, "the screen's synced data is registered on the client level");
        assertEquals(128, data.centerX);
        assertEquals(2, data.f_77890_);
        assertTrue(data.f_77892_);
    }

    @Test
    void serverAnswersOnlyForMapsThePlayerHolds() {
        start();
        launcher.serverLevel().m_142325_("map_5", new MapItemSavedData(0, 0, (byte) 0, false));
        launcher.serverLevel().m_142325_("map_6", new MapItemSavedData(0, 0, (byte) 0, false));
        launcher.serverLevel().m_142325_("map_7", new MapItemSavedData(0, 0, (byte) 0, false));
        obtain(launcher, map(5));
        UUID mapEntry = entryOf(data(launcher), Items.f_42573_).getId();

        // The entry is the held map but the id asks for another map, which must get no answer.
        ModNetwork.sendToServer(new RequestMapDataPacket(mapEntry, 6));
        // A real grid entry that is not a map, paired with an existing map id, must be refused
        // too.
        ModNetwork.sendToServer(new RequestMapDataPacket(entryOf(data(launcher), ExampleMod.SIMPLE_BACKPACK.get()).getId(), 7));
        // The checks run straight after the sends, with no tick in between.
        assertNull(launcher.client().f_91073_.m_7489_("map_6"), "held entry, other map id");
        assertNull(launcher.client().f_91073_.m_7489_("map_7"), "entry that is no map");

        // A random UUID matches no entry, yet map 5 is answered because the player holds a map
        // with that id.
        ModNetwork.sendToServer(new RequestMapDataPacket(UUID.randomUUID(), 5));
        assertNotNull(launcher.client().f_91073_.m_7489_("map_5"), "a stale entry id falls back to the held map id");
    }

    // ---- tooltip lines ----

    @Test
    void foodTooltipShowsHealingHungerAndWeight() {
        start();
        assertEquals(List.of("Food heals: 4", "Hunger restores: 4", "Weight: 0.05 kg"), tooltip(new ItemStack(Items.f_42410_)));
    }

    @Test
    void tooltipLinesForDrinksBackpacksAndGridStacks() {
        start();
        assertEquals(List.of("Thirst restores", "Stamina restores: 50", "Weight: 0.02 kg"), tooltip(new ItemStack(Items.f_42589_)));
        assertFalse(tooltip(new ItemStack(Items.f_42736_)).contains("Thirst restores"), "splash potions are no drink");
        assertEquals(List.of("Backpack capacity: 60.0", "Weight: 0.2 kg"), tooltip(new ItemStack(ExampleMod.SIMPLE_BACKPACK.get())));

        ItemStack gridStack = new ItemStack(Items.f_42410_);
        gridStack.m_41784_().m_128405_("ZoneInventoryTooltipQuantity", 300);
        // 300 in the grid tag times 0.05 kg per apple gives 15.0 kg, whatever the stack's own
        // count is.
        assertTrue(tooltip(gridStack).contains("Stack weight: 15.0 kg"), "the grid quantity decides the stack weight");
        assertEquals(List.of(), tooltip(new ItemStack(Items.f_42735_)), "weightless items get no weight line");
    }

    // ---- helpers ----

    private void start() {
        // A new client and server world; no status value is synced until the first tick.
        launcher = Launcher.start(List.of());
        // Client status is static; between worlds the client ticks without a player (title screen), which resets it.
        Minecraft client = launcher.client();
        LocalPlayer local = client.f_91074_;
        client.f_91074_ = null;
        // Ticking once with no local player clears the static client status, as the title screen
        // does between worlds; the player is put back afterwards so the helpers keep working.
        ClientStatusState.tick(client);
        client.f_91074_ = local;
    }

    private ServerPlayer player() {
        return launcher.serverPlayer();
    }

    private LocalPlayer localPlayer() {
        return launcher.client().f_91074_;
    }

    private static ItemStack map(int id) {
        ItemStack stack = new ItemStack(Items.f_42573_);
        // The id is stored under the integer tag "map", and the level keeps its data under "map_"
        // plus that id, as the tests above register it.
        stack.m_41784_().m_128405_("map", id);
        return stack;
    }

    private void attack(int times) {
        for (int i = 0; i < times; i++) {
            // Posted straight onto the event bus, so only the mod's listeners react; no entity is
            // hit, which is why the client-side player can stand in as the target.
            MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player(), launcher.client().f_91074_));
        }
    }

    private void finishUsing(ItemStack used, ItemStack result) {
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player(), used, result));
    }

    private void setTimeSinceRest(int ticks) {
        // Overwrites the stat's counter for the server player, so the next sync sends this value
        // as the time since rest.
        player().m_8951_().m_6085_(player(), Stats.f_12988_.m_12902_(Stats.f_12992_), ticks);
    }

    /** Ticks with the forward and jump keys held and the player sprinting; the movement step reads the keys. */
    private void sprint(int ticks) {
        move(ticks, true);
    }

    private void walk(int ticks) {
        move(ticks, false);
    }

    private void move(int ticks, boolean sprinting) {
        launcher.setKeyDown(GLFW.GLFW_KEY_W, true);
        // Space is held in walks too, so an overloaded step can be checked for a blocked jump.
        launcher.setKeyDown(GLFW.GLFW_KEY_SPACE, true);
        for (int i = 0; i < ticks; i++) {
            // The flag is passed again before every tick, so a sprint the mod cancelled is asked
            // for anew each tick.
            localPlayer().m_6858_(sprinting);
            launcher.tick(1);
        }
        // Releasing both keys keeps later launcher.tick calls from moving the player and draining
        // stamina.
        launcher.setKeyDown(GLFW.GLFW_KEY_W, false);
        launcher.setKeyDown(GLFW.GLFW_KEY_SPACE, false);
    }

    private float recoveryOverTenTicks() {
        float before = ClientStatusState.getStaminaRatio();
        launcher.tick(10);
        // A positive difference is recovery; a measurement right after sprinting assumes stamina
        // is below the cap for all 10 ticks.
        return ClientStatusState.getStaminaRatio() - before;
    }

    private boolean overlayCancelled(NamedGuiOverlay overlay) {
        Minecraft client = launcher.client();
        RenderGuiOverlayEvent.Pre event = new RenderGuiOverlayEvent.Pre(client.m_91268_(),
                new GuiGraphics(client, client.m_91269_().m_110104_()), 0.0F, overlay);
        MinecraftForge.EVENT_BUS.post(event);
        // True only if some listener cancelled this Pre event; nothing is drawn, the event is only
        // dispatched.
        return event.isCanceled();
    }

    private List<String> statusIcons() {
        Minecraft client = launcher.client();
        GuiGraphics graphics = new GuiGraphics(client, client.m_91269_().m_110104_());
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(client.m_91268_(), graphics, 0.0F));
        // graphics.blits holds the draws recorded by this graphics object; only those from the
        // status icon sheet are kept.
        return graphics.blits.stream().filter(b -> b.texture().m_135815_().equals("textures/gui/status_icons.png"))
                .map(b -> b.u() + "," + b.v()).toList();
    }

    private List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // The list starts empty, so the result holds only the lines the mod's listeners add, not
        // the vanilla tooltip.
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, localPlayer(), lines));
        return lines.stream().map(Component::getString).toList();
    }
}
