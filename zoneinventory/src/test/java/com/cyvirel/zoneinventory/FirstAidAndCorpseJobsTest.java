/*
 * Tests the zone inventory with the First Aid and Corpse mods loaded: body health read for the
 * HUD, the First Aid health screen swapped for a zone-styled one, the server healing and login
 * hooks, and packing the inventory into a corpse on death. Each test starts a fresh game with both
 * mods, then changes the First Aid damage model reached through model() or posts Forge events on
 * the event bus. It checks the server model, the client model, the shown screen or the grid
 * counts. The die, open and holdBandage helpers replay death, opening a corpse and selecting a
 * healing item in the order the tests need.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.count;
import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static com.cyvirel.zoneinventory.JobTestSupport.entryOf;
import static com.cyvirel.zoneinventory.JobTestSupport.shownContainer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.integration.BodyHealthClientIntegration;
import com.cyvirel.zoneinventory.integration.corpse.CorpseIntegration;
import com.cyvirel.zoneinventory.integration.corpse.CorpseInventoryTokenHandler;
import com.cyvirel.zoneinventory.integration.firstaid.FirstAidIntegration;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.TakeAllExternalContainerPacket;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import de.maxhenkel.corpse.entities.CorpseEntity;
import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import ichttt.mods.firstaid.api.healing.ItemHealing;
import ichttt.mods.firstaid.client.gui.GuiHealthScreen;
import ichttt.mods.firstaid.client.gui.GuiHoldButton;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import launcher.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The First Aid side of the body-health display, First Aid's screen and server hooks, and Corpse, with First Aid and Corpse loaded. */
class FirstAidAndCorpseJobsTest {
    /**
     * A First Aid healing item created for these tests; the static block registers it once under
     * the firstaid namespace, before any test gives or holds it.
     */
    private static final Item BANDAGE = new ItemHealing(new Item.Properties(), 3, 5, 0);

    static {
        ForgeRegistries.ITEMS.register(new ResourceLocation("firstaid", "bandage"), BANDAGE);
    }

    private Launcher game;
    private ServerPlayer player;
    private PlayerInventoryData data;

    @BeforeEach
    void startWorld() {
        // Both mods are named here, so the First Aid capability and the corpse entity exist in
        // every test.
        game = Launcher.start(List.of("firstaid", "corpse"));
        game.tick(2);
        player = game.serverPlayer();
        data = data(player);
    }

    // body-health display (the HUD health bar reads the ratio; the drawing has no caller in the mod)

    @Test
    void bodyHealthComesFromTheSyncedFirstAidModel() {
        // The head is lowered on the server model and a resync is scheduled; the tick then carries
        // it to the client model that the HUD reads.
        model(player).HEAD.currentHealth = 1.0F;
        model(player).scheduleResync();
        game.tick(1);

        Player local = game.client().f_91074_;
        // The head at 1 of 4 loses 3 points of the 34-point body, so the ratio is (34 - 3) / 34 =
        // 31 / 34.
        assertEquals(31.0F / 34.0F, BodyHealthClientIntegration.getHealthRatio(local, 1.0F), 1.0E-4F);
        RecordingGraphics graphics = new RecordingGraphics(game.client());
        // The drawing records its tooltip in RecordingGraphics, which shows which part and health
        // it names.
        BodyHealthClientIntegration.drawBodyHealth(graphics, 10, 10, 1.0F, 20, 12, true);
        assertEquals(List.of("Head", "1.0 / 4"), graphics.tooltip);
    }

    // First Aid screen (the screen First Aid opens is swapped as it opens)

    @Test
    void replacedHealthScreenTreatsADamagedPartWithTheHeldItem() {
        model(player).HEAD.currentHealth = 1.0F;
        model(player).scheduleResync();
        holdBandage();

        // A plain GuiHealthScreen is passed in, but the screen read back is a subclass of it,
        // which shows the swap happens as the screen is opened.
        game.client().m_91152_(new GuiHealthScreen(model(game.client().f_91074_), InteractionHand.MAIN_HAND));
        Screen screen = game.client().f_91080_;
        assertTrue(screen instanceof GuiHealthScreen && screen.getClass() != GuiHealthScreen.class, "the zone-styled screen");
        screen.m_88315_(new RecordingGraphics(game.client()), 0, 0, 0.0F);
        // Button 1 stands for the hurt head; applying the held bandage closes the screen and sets
        // a healer on the server's head part.
        clickPart(screen, 1);

        assertNull(game.client().f_91080_, "the screen closes once the item is applied");
        assertNotNull(model(player).HEAD.activeHealer);
        // After 15 ticks the head is back at its full 4 on both server and client.
        game.tick(15);
        assertEquals(4.0F, model(player).HEAD.currentHealth);
        assertEquals(4.0F, model(game.client().f_91074_).HEAD.currentHealth, "the client model follows");
    }

    @Test
    void partAtFullHealthCannotBeTreatedAndAnOtherScreenIsKept() {
        model(player).HEAD.currentHealth = 1.0F;
        model(player).scheduleResync();
        holdBandage();
        // Here the swap is called directly, and the screen it returns is the one shown and
        // clicked.
        Screen screen = BodyHealthClientIntegration.replaceHealthScreen(new GuiHealthScreen(model(game.client().f_91074_), InteractionHand.MAIN_HAND));
        game.client().m_91152_(screen);
        screen.m_88315_(new RecordingGraphics(game.client()), 0, 0, 0.0F);

        // Clicking an unhurt part must not apply anything, so the same screen stays open and no
        // healer starts.
        clickPart(screen, 5); // the body is unhurt

        assertSame(screen, game.client().f_91080_);
        assertNull(model(player).BODY.activeHealer);
        Screen other = new GridInventoryScreen();
        // replaceHealthScreen passes through a screen that is not a health screen, and does not
        // wrap again a screen it has already replaced.
        assertSame(other, BodyHealthClientIntegration.replaceHealthScreen(other));
        assertSame(screen, BodyHealthClientIntegration.replaceHealthScreen(screen), "a replaced screen is not wrapped again");
    }

    // First Aid server (login, player ticks and healing reach the hooks; the rules are tested on them directly)

    @Test
    void eatenFoodHealsTheHurtBodyPartsThoughVanillaHealthIsFull() {
        model(player).HEAD.currentHealth = 1.0F;

        // The Finish event for an apple is posted directly while vanilla health is full, and the
        // hurt head must still gain health.
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, new ItemStack(Items.f_42410_), ItemStack.f_41583_));

        assertTrue(model(player).HEAD.currentHealth > 1.0F, "the apple's healing goes to the hurt head");
    }

    @Test
    void healSpreadsOverHurtPartsByWhatEachIsMissing() {
        model(player).HEAD.currentHealth = 1.0F;
        model(player).LEFT_ARM.currentHealth = 3.0F;
        assertTrue(FirstAidIntegration.needsHealing(player));

        // The missing amounts are 3 for the head and 1 for the left arm, so the 3.4 points split 3
        // : 1: the head gets 2.55 (to 3.55) and the arm 0.85 (to 3.85).
        assertTrue(FirstAidIntegration.heal(player, 2.0F)); // 2 of 20 health is 3.4 of the 34-point body

        assertEquals(1.0F + 3.4F * 3 / 4, model(player).HEAD.currentHealth, 1.0E-4F);
        assertEquals(3.0F + 3.4F / 4, model(player).LEFT_ARM.currentHealth, 1.0E-4F);
        // A 20-point heal fills every part, after which nothing needs healing and a zero heal
        // returns false.
        assertTrue(FirstAidIntegration.heal(player, 20.0F));
        assertFalse(FirstAidIntegration.needsHealing(player));
        assertFalse(FirstAidIntegration.heal(player, 0.0F));
    }

    @Test
    void partHealthIsKeptAcrossARelogAndFollowsMaxHealth() {
        // One login and two ticks pass the login delay, so the part health set afterwards is the
        // one saved at logout.
        FirstAidIntegration.playerLoggedIn(player);
        FirstAidIntegration.tick(player);
        FirstAidIntegration.tick(player);
        model(player).HEAD.currentHealth = 2.0F;
        FirstAidIntegration.playerLoggedOut(player);
        CompoundTag saved = player.getPersistentData().m_6426_();

        // A second game stands in for the later login, and each entry of saved is copied into the
        // new player's persistent data.
        Launcher relogged = Launcher.start(List.of("firstaid", "corpse")); // the same player joins again
        ServerPlayer rejoined = relogged.serverPlayer();
        saved.m_128431_().forEach(key -> rejoined.getPersistentData().m_128365_(key, saved.m_128423_(key)));
        // Doubling the max health to 40 doubles the head's maximum from 4 to 8; the saved 2 of 4
        // is restored as the same fraction, 4 of 8.
        rejoined.maxHealth = 40.0F;
        FirstAidIntegration.playerLoggedIn(rejoined);
        FirstAidIntegration.tick(rejoined);
        // After one tick the head still has its fresh value, and the restore only happens on the
        // second tick.
        assertEquals(4.0F, model(rejoined).HEAD.currentHealth, "nothing is restored before the login delay");
        FirstAidIntegration.tick(rejoined);

        assertEquals(8, model(rejoined).HEAD.getMaxHealth(), "part maxima scale with max health");
        assertEquals(4.0F, model(rejoined).HEAD.currentHealth, 1.0E-4F, "half health again");
    }

    @Test
    void loggingOutBeforeTheRestoreKeepsTheSavedHealth() {
        model(player).HEAD.currentHealth = 1.0F;
        // The saved state holds the head at 1; logging out right after login, before the restore
        // tick, must keep that state rather than save the fresh 4.
        FirstAidIntegration.saveHealthState(player);
        model(player).HEAD.currentHealth = 4.0F; // a fresh model after joining
        FirstAidIntegration.playerLoggedIn(player);
        FirstAidIntegration.playerLoggedOut(player);

        // A second login with its two ticks then restores the head to 1.
        FirstAidIntegration.playerLoggedIn(player);
        FirstAidIntegration.tick(player);
        FirstAidIntegration.tick(player);
        assertEquals(1.0F, model(player).HEAD.currentHealth, 1.0E-4F);
    }

    // Corpse

    @Test
    void deathPacksTheZoneInventoryIntoTheCorpseAndTakeAllRestoresIt() {
        // The grid gets ten of an item and the weapon slot a pickaxe, and the tick syncs both
        // before the death.
        give(new ItemStack(Items.f_42413_), 10);
        data.setEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON, new ItemStack(Items.f_42385_));
        game.tick(1);

        CorpseEntity corpse = die();
        // The corpse's extra items hold a token item that carries the packed zone inventory under
        // INVENTORY_TAG.
        ItemStack token = corpse.getDeath().getAdditionalItems().stream()
                .filter(stack -> stack.m_150930_(ExampleMod.CORPSE_INVENTORY_TOKEN.get())).findFirst().orElseThrow();
        assertTrue(token.m_41783_().m_128441_(CorpseInventoryTokenHandler.INVENTORY_TAG));
        assertEquals(0, count(data, Items.f_42413_), "the grid went with the body");

        // Opening the corpse shows its packed grid, with the same ten items, in the zone inventory
        // screen.
        assertTrue(open(corpse));
        GridInventory shown = shownContainer(game);
        assertEquals(10, count(shown, Items.f_42413_));

        ModNetwork.sendToServer(new TakeAllExternalContainerPacket(corpse.m_20183_()));

        assertEquals(10, count(data, Items.f_42413_));
        assertTrue(data.getEquipmentStack(EquipmentSlotType.PRIMARY_WEAPON).orElseThrow().m_150930_(Items.f_42385_));
        // The spyglass that survives death plus the one coming back from the corpse must add up to
        // one, not two.
        assertEquals(1, spyglasses(), "the kept spyglass is not doubled");
        assertTrue(shownContainer(game).getItems().isEmpty(), "the corpse shows empty afterwards");
    }

    @Test
    void itemsPackedIntoTheCorpseAreNotDroppedAsWell() {
        give(new ItemStack(Items.f_42616_), 9);
        // dieAndRespawn runs the full death, and no item entity may be found in the world
        // afterwards.
        game.dieAndRespawn();

        assertTrue(game.serverLevel().entities().stream().noneMatch(ItemEntity.class::isInstance), "the token carries the zone inventory");
        // After respawn the old data object no longer applies, so data is read again from the new
        // server player.
        data = data(game.serverPlayer());
        assertEquals(1, spyglasses(), "the kept spyglass stays");
    }

    @Test
    void itemsGatheredAfterRespawnStayBesideTheRestoredOnes() {
        give(new ItemStack(Items.f_42413_), 10);
        CorpseEntity corpse = die();
        // Items picked up after the death must remain beside the ten taken back from the corpse.
        give(new ItemStack(Items.f_42398_), 3);

        assertTrue(open(corpse));
        assertTrue(CorpseIntegration.tryTakeAll(player, corpse.m_20183_()));

        assertEquals(10, count(data, Items.f_42413_));
        assertEquals(3, count(data, Items.f_42398_));
    }

    @Test
    void tokenTransferredIntoTheVanillaInventoryIsUnpackedIntoTheGrid() {
        give(new ItemStack(Items.f_42413_), 10);
        CorpseEntity corpse = die();
        ItemStack token = corpse.getDeath().getAdditionalItems().stream()
                .filter(stack -> stack.m_150930_(ExampleMod.CORPSE_INVENTORY_TOKEN.get())).findFirst().orElseThrow();
        // The token is put into vanilla slot 20, and the next tick unpacks it into the grid and
        // empties that slot.
        player.m_150109_().m_6836_(20, token.m_41777_()); // Corpse's own item transfer

        game.tick(1);

        assertEquals(10, count(data, Items.f_42413_));
        assertTrue(player.m_150109_().m_8020_(20).m_41619_(), "the token is used up");
    }

    @Test
    void takeAllNeedsTheOpenedCorpseAtItsPosition() {
        give(new ItemStack(Items.f_42413_), 10);
        CorpseEntity corpse = die();

        // Taking all fails until the corpse has been opened, and afterwards still fails at a
        // position one block away; nothing reaches the grid either time.
        assertFalse(CorpseIntegration.tryTakeAll(player, corpse.m_20183_()), "the corpse was never opened");
        assertTrue(open(corpse));
        assertFalse(CorpseIntegration.tryTakeAll(player, corpse.m_20183_().m_7918_(1, 0, 0)));
        assertEquals(0, count(data, Items.f_42413_));
    }

    @Test
    void vanishingItemsAreNotPackedIntoTheCorpse() {
        ItemStack cursed = new ItemStack(Items.f_42385_);
        // The pickaxe gets the vanishing curse, so after taking everything back only the two plain
        // items return and the pickaxe is gone.
        EnchantmentHelper.m_44865_(Map.of(Enchantments.VANISHING_CURSE, 1), cursed);
        give(cursed, 1);
        give(new ItemStack(Items.f_42413_), 2);
        CorpseEntity corpse = die();

        assertTrue(open(corpse));
        assertTrue(CorpseIntegration.tryTakeAll(player, corpse.m_20183_()));

        assertEquals(2, count(data, Items.f_42413_));
        assertEquals(0, count(data, Items.f_42385_));
    }

    // helpers

    /** The player dies without keepInventory; on respawn only the death-proof items stay, as the mod's death handling leaves them. */
    private CorpseEntity die() {
        // The death event is posted directly, then death-proof items are kept as the death
        // handling leaves them, and the client is synced.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player));
        data.retainDeathPersistentItems();
        PlayerInventoryEvents.syncToClient(player);
        // The reduce keeps the last corpse in the level's entity order, and throws if no corpse
        // was made.
        return game.serverLevel().entities().stream().filter(CorpseEntity.class::isInstance).map(CorpseEntity.class::cast)
                .reduce((first, second) -> second).orElseThrow();
    }

    private boolean open(CorpseEntity corpse) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, corpse);
        MinecraftForge.EVENT_BUS.post(event);
        // Opening counts only if a handler cancelled the interaction and the client now shows the
        // zone grid screen.
        return event.isCanceled() && game.client().f_91080_ instanceof GridInventoryScreen;
    }

    /** Puts a bandage on build key 7 and selects it; the tick syncs the held slot to the client. */
    private void holdBandage() {
        data.getBackpack().addStack(new ItemStack(BANDAGE), 2, 1, 1);
        UUID bandage = entryOf(data, BANDAGE).getId();
        // Build slot 0 is bound to the bandage and key 7 is selected; the tick puts the bandage in
        // the main hand.
        data.assignBuildHotbarSlot(0, bandage);
        data.setSelectedHotbarKey(7);
        game.tick(1);
        assertTrue(player.m_21205_().m_150930_(BANDAGE));
    }

    private void clickPart(Screen screen, int partButtonId) {
        for (AbstractWidget widget : widgets(screen)) {
            if (widget instanceof GuiHoldButton button && button.id == partButtonId) {
                // Clicks one pixel inside the matching button, offset from the coordinates its two
                // getters return, with mouse button 0; a missing id fails the test.
                game.click(button.m_252754_() + 1, button.m_252907_() + 1, 0);
                return;
            }
        }
        throw new AssertionError("no button " + partButtonId);
    }

    @SuppressWarnings("unchecked")
    private static List<AbstractWidget> widgets(Screen screen) {
        try {
            // Reads the screen's private widget list by reflection, since only it holds the part
            // buttons; any reflection failure fails the test.
            Field field = Screen.class.getDeclaredField("f_169369_");
            field.setAccessible(true);
            return (List<AbstractWidget>) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static AbstractPlayerDamageModel model(Entity entity) {
        // Throws if the entity has no First Aid damage model, so a missing capability fails the
        // test at once.
        return entity.getCapability(CapabilityExtendedHealthSystem.INSTANCE).resolve().orElseThrow();
    }

    private void give(ItemStack stack, int quantity) {
        data.getBackpack().addStack(stack, quantity, 1, 1);
        PlayerInventoryEvents.syncToClient(player);
    }

    private int spyglasses() {
        int inGrid = count(data, Items.f_151059_);
        // The grid count plus one when the binocular slot holds anything gives the player's total
        // spyglasses.
        return inGrid + (data.getEquipmentStack(EquipmentSlotType.BINOCULARS).isPresent() ? 1 : 0);
    }

    /** Keeps the tooltip the body-health panel draws. */
    private static final class RecordingGraphics extends GuiGraphics {
        private List<String> tooltip = List.of();

        RecordingGraphics(Minecraft client) {
            super(client, client.m_91269_().m_110104_());
        }

        @Override
        public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
            // Tooltip lines are turned into plain strings so the test can compare them with a list
            // of strings.
            tooltip = new ArrayList<>(lines.stream().map(Component::getString).toList());
        }
    }
}
