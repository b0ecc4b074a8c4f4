/*
 * Exercises the jukebox station and its queued playback through a started Launcher. Tests place a
 * jukebox, put discs into the player's grid with give, then send JukeboxActionPacket actions (ADD,
 * TOGGLE, NEXT, REMOVE) and tick the game before checking the jukebox and the queue through
 * JukeboxQueueHelper. The add helper finds the entry id in the client mirror, PlayerInventory, so
 * give must sync and tick before any add can see an item. The three discs are registered once when
 * the class loads; their short lengths let the playback tests reach the end of a record within a
 * few dozen ticks.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.count;
import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static com.cyvirel.zoneinventory.JobTestSupport.fillGrid;
import static com.cyvirel.zoneinventory.JobTestSupport.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.network.JukeboxActionPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.player.JukeboxQueueHelper;
import com.cyvirel.zoneinventory.player.PlayerInventoryEvents;
import java.util.List;
import java.util.UUID;
import launcher.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The jukebox station and its queued playback. */
class JukeboxJobsTest {
    /** Short discs so that a record ends within a few seconds of game time: 2, 3 and 4 seconds. */
    private static final RecordItem DISC_A = disc("disc_a", 2);
    private static final RecordItem DISC_B = disc("disc_b", 3);
    private static final RecordItem DISC_C = disc("disc_c", 4);
    /**
     * The same jukebox position serves every helper that takes no position, so add and send both
     * aim here.
     */
    private static final BlockPos POS = new BlockPos(2, 0, 1);

    // ---- jukebox station ----

    @Test
    void rightClickOpensStationAndPlaylistActionsMoveDiscs() {
        Launcher launcher = Launcher.start(List.of());
        JukeboxBlockEntity jukebox = placeJukebox(launcher, POS);
        give(launcher, DISC_A, DISC_B);

        // The event is built here rather than through JobTestSupport.rightClick so that the test
        // can check what post returns; the Forge event bus returns true when the event was
        // canceled.
        PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(
                launcher.serverPlayer(), InteractionHand.MAIN_HAND, POS, Direction.UP);
        assertTrue(MinecraftForge.EVENT_BUS.post(click), "vanilla jukebox use replaced by the station");
        // One tick passes before the client's current screen is read.
        launcher.tick(1);
        GridInventoryScreen screen = assertInstanceOf(GridInventoryScreen.class, launcher.client().f_91080_);
        assertTrue(screen.isJukeboxStationFor(POS));

        // The queue is empty at this point, so the first ADD puts the disc into the jukebox and
        // starts it, as the next two checks show.
        add(launcher, DISC_A);
        assertSame(DISC_A, jukebox.m_8020_(0).m_41720_(), "first disc goes straight in");
        assertTrue(jukebox.m_272025_());
        // A second ADD only queues the disc behind the playing one; tracks lists the queue in
        // order, so A stays first.
        add(launcher, DISC_B);
        assertEquals(List.of(DISC_A, DISC_B), tracks(jukebox));
        // These counts read the client mirror, so they also prove the server synced the grid after
        // each ADD.
        assertEquals(0, count(PlayerInventory.getBackpack(), DISC_A) + count(PlayerInventory.getBackpack(), DISC_B),
                "both discs left the backpack, also on the client");
        assertSame(screen, launcher.client().f_91080_, "the open station is refreshed in place");

        // send does not tick, yet the check right after TOGGLE passes, so the action has already
        // taken effect when sendToServer returns.
        send(JukeboxActionPacket.Action.TOGGLE, 0);
        assertFalse(jukebox.m_272025_(), "paused");
        send(JukeboxActionPacket.Action.NEXT, 0);
        // After NEXT, two ticks pass before B is checked as the disc in the jukebox and playing.
        launcher.tick(2);
        assertSame(DISC_B, jukebox.m_8020_(0).m_41720_());
        assertTrue(jukebox.m_272025_(), "next track starts playing");

        // Index 0 is now A, which is not the playing track, so REMOVE takes it out of the queue
        // and puts it back in the server backpack.
        send(JukeboxActionPacket.Action.REMOVE, 0);
        assertEquals(List.of(DISC_B), tracks(jukebox));
        assertEquals(1, count(data(launcher).getBackpack(), DISC_A), "removed disc back in the backpack");

        // With every free cell covered, REMOVE at index 0 (now B) has no room in the grid; the
        // test then looks for an item entity holding B in the level.
        fillGrid(data(launcher));
        send(JukeboxActionPacket.Action.REMOVE, 0);
        assertTrue(launcher.serverLevel().entities().stream().anyMatch(e -> e instanceof ItemEntity item && item.m_32055_().m_150930_(DISC_B)),
                "a removed disc with no room in the backpack lands on the ground");
    }

    @Test
    void addIsRefusedForNonDiscsFullQueueAndFromTooFarAway() {
        // Three refusals are checked in turn: an item that is not a disc, a queue already at
        // CAPACITY, and a jukebox out of reach.
        Launcher launcher = Launcher.start(List.of());
        JukeboxBlockEntity jukebox = placeJukebox(launcher, POS);
        give(launcher, Items.f_42410_);
        add(launcher, Items.f_42410_);
        assertEquals(List.of(), tracks(jukebox));
        assertEquals(1, count(data(launcher).getBackpack(), Items.f_42410_), "apple kept");

        // CAPACITY + 1 rounds of give and add: the first CAPACITY discs fill the queue, and the
        // last ADD is refused, so exactly one disc C remains in the backpack.
        for (int i = 0; i < JukeboxQueueHelper.CAPACITY + 1; i++) {
            give(launcher, DISC_C);
            add(launcher, DISC_C);
        }
        assertEquals(JukeboxQueueHelper.CAPACITY, tracks(jukebox).size());
        assertEquals(1, count(data(launcher).getBackpack(), DISC_C), "the twelfth disc stays in the backpack");

        // A second jukebox at x = 10; the add overload aims at it, offering the leftover disc C,
        // which stays in the backpack with the count still 1.
        JukeboxBlockEntity far = placeJukebox(launcher, new BlockPos(10, 0, 0));
        add(launcher, DISC_C, new BlockPos(10, 0, 0));
        assertEquals(List.of(), tracks(far), "more than 8 blocks away");
        assertEquals(1, count(data(launcher).getBackpack(), DISC_C));
    }

    @Test
    void removeKeepsTheCurrentDiscOrMovesToTheDiscTakingItsPlace() {
        Launcher launcher = Launcher.start(List.of());
        JukeboxBlockEntity jukebox = placeJukebox(launcher, POS);
        // The queue is A, B, C with A playing; NEXT then moves the current track to B at index 1.
        queueThreeDiscs(launcher);
        send(JukeboxActionPacket.Action.NEXT, 0);
        launcher.tick(2);
        assertSame(DISC_B, jukebox.m_8020_(0).m_41720_());

        // Removing A at index 0 shifts B from index 1 to 0, and the current index follows it, so B
        // keeps playing.
        send(JukeboxActionPacket.Action.REMOVE, 0);
        assertEquals(List.of(DISC_B, DISC_C), tracks(jukebox));
        assertEquals(0, JukeboxQueueHelper.getCurrentTrackIndex(jukebox), "still on B after removing a disc before it");
        assertTrue(jukebox.m_272025_());

        // Index 0 is now the playing B; removing it leaves C in its place, and C starts within two
        // ticks.
        send(JukeboxActionPacket.Action.REMOVE, 0);
        launcher.tick(2);
        assertSame(DISC_C, jukebox.m_8020_(0).m_41720_(), "removing the playing disc plays the one taking its place");
        assertTrue(jukebox.m_272025_());
        assertEquals(List.of(DISC_C), tracks(jukebox));
        // A and B both came back to the backpack, one each.
        assertEquals(2, count(data(launcher).getBackpack(), DISC_A) + count(data(launcher).getBackpack(), DISC_B));
    }

    // ---- jukebox playback ----

    @Test
    void queueAdvancesWhenADiscEndsLoopsAndHoldsWhilePaused() {
        Launcher launcher = Launcher.start(List.of());
        JukeboxBlockEntity jukebox = placeJukebox(launcher, POS);
        // Each add below also ticks once, so the tick totals that follow count from after both
        // adds.
        give(launcher, DISC_A, DISC_B);
        add(launcher, DISC_A);
        add(launcher, DISC_B);

        // A lasts 2 seconds, 40 ticks at 20 ticks per second, yet it is still current after 55
        // ticks and replaced by 60; keep these bounds in step with how the queue detects the end
        // of a record.
        launcher.tick(55);
        assertSame(DISC_A, jukebox.m_8020_(0).m_41720_(), "A (2 s) still playing");
        launcher.tick(5);
        assertSame(DISC_B, jukebox.m_8020_(0).m_41720_());
        assertTrue(jukebox.m_272025_());
        // sent lists what the server sent this player; the switch to B must have sent a stop-sound
        // packet naming A's sound.
        assertTrue(launcher.serverPlayer().f_8906_.sent.stream().anyMatch(packet -> packet
                instanceof ClientboundStopSoundPacket stop && stop.name().equals(DISC_A.m_43051_().m_11660_())));

        // B lasts 3 seconds; after these 82 ticks the queue has wrapped past its last entry back
        // to index 0.
        launcher.tick(82);
        assertSame(DISC_A, jukebox.m_8020_(0).m_41720_(), "loops back to the first disc");
        assertEquals(0, JukeboxQueueHelper.getCurrentTrackIndex(jukebox));

        // After TOGGLE pauses A, 100 ticks, longer than any test disc, pass without the queue
        // moving on.
        send(JukeboxActionPacket.Action.TOGGLE, 0);
        launcher.tick(100);
        assertSame(DISC_A, jukebox.m_8020_(0).m_41720_(), "a paused disc does not advance");
        assertFalse(jukebox.m_272025_());
    }

    @Test
    void loginReplaysNearbyPlayingRecordsAndResumesTheirQueue() {
        Launcher launcher = Launcher.start(List.of());
        JukeboxBlockEntity jukebox = placeJukebox(launcher, POS);
        // The queue is filled straight through JukeboxQueueHelper, without packets or the player's
        // grid.
        JukeboxQueueHelper.add(jukebox, new ItemStack(DISC_A));
        JukeboxQueueHelper.add(jukebox, new ItemStack(DISC_B));
        // This jukebox at x = 70 also holds a disc but must not be replayed to the player.
        JukeboxBlockEntity outOfEarshot = placeJukebox(launcher, new BlockPos(70, 0, 0));
        JukeboxQueueHelper.add(outOfEarshot, new ItemStack(DISC_C));
        List<?> sent = launcher.serverPlayer().f_8906_.sent;

        // Nothing is replayed during the first 19 ticks; on the 20th exactly one level event goes
        // out, for POS and disc A, and none for the far jukebox.
        launcher.tick(19);
        assertFalse(sent.stream().anyMatch(ClientboundLevelEventPacket.class::isInstance), "waits for the chunks");
        launcher.tick(1);
        List<ClientboundLevelEventPacket> replays = sent.stream().filter(ClientboundLevelEventPacket.class::isInstance)
                .map(ClientboundLevelEventPacket.class::cast).toList();
        assertEquals(List.of(new ClientboundLevelEventPacket(1010, POS, Item.m_41393_(DISC_A), false)), replays);

        // 45 further ticks take A past its end, and the queue loaded before login moves on to B.
        launcher.tick(45);
        assertSame(DISC_B, jukebox.m_8020_(0).m_41720_(), "the loaded queue goes on after login");
    }

    @Test
    void breakingDropsQueuedDiscsAndLeavesThePlayingOne() {
        Launcher launcher = Launcher.start(List.of());
        JukeboxBlockEntity jukebox = placeJukebox(launcher, POS);
        queueThreeDiscs(launcher);

        // The break event is posted directly; the block itself stays in place, so the jukebox can
        // still be read afterwards.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(launcher.serverLevel(), POS, launcher.serverPlayer()));
        // All item entities in the level, in the level's order: only the queued B and C are
        // dropped, not the playing A.
        List<Item> dropped = launcher.serverLevel().entities().stream().filter(ItemEntity.class::isInstance)
                .map(entity -> ((ItemEntity) entity).m_32055_().m_41720_()).toList();
        assertEquals(List.of(DISC_B, DISC_C), dropped);
        assertSame(DISC_A, jukebox.m_8020_(0).m_41720_(), "the playing disc is left to the jukebox itself");
        assertEquals(List.of(DISC_A), tracks(jukebox));
    }

    // ---- helpers ----

    private static RecordItem disc(String name, int seconds) {
        // Each disc gets a sound event and a registry name under the test namespace; the statics
        // call this once, when the class loads.
        RecordItem item = new RecordItem(SoundEvent.m_262824_(new ResourceLocation("zoneinventory_test", "music." + name)),
                seconds, new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("zoneinventory_test", name), item);
        return item;
    }

    private static JukeboxBlockEntity placeJukebox(Launcher launcher, BlockPos pos) {
        // place returns whatever block entity sits at the position, so the cast relies on the
        // jukebox block having just been set there.
        return (JukeboxBlockEntity) place(launcher, pos, Blocks.JUKEBOX);
    }

    /** Puts one of each item into the player's backpack and syncs it to the client. */
    private static void give(Launcher launcher, Item... items) {
        for (Item item : items) {
            // Each item goes into the server backpack with a quantity of 1.
            data(launcher).getBackpack().addStack(new ItemStack(item), 1, 1, 1);
        }
        // Syncing and then ticking puts the new entries into the client mirror, which add reads.
        PlayerInventoryEvents.syncToClient(launcher.serverPlayer());
        launcher.tick(1);
    }

    /** The station's ADD for the first backpack entry of the item, as the client's screen lists it. */
    private static void add(Launcher launcher, Item item) {
        add(launcher, item, POS);
    }

    private static void add(Launcher launcher, Item item, BlockPos pos) {
        // The entry is looked up in the client mirror, as the screen lists it, and the first
        // matching entry is taken; with no match orElseThrow fails the test.
        UUID id = PlayerInventory.getBackpack().getItems().stream().filter(entry -> entry.getStack().m_150930_(item))
                .findFirst().orElseThrow().getId();
        // ADD carries the entry id and a track index of 0, then one tick passes.
        ModNetwork.sendToServer(new JukeboxActionPacket(pos, JukeboxActionPacket.Action.ADD, 0, id));
        launcher.tick(1);
    }

    /** Gives discs A, B and C and adds them to the queue in that order. */
    private static void queueThreeDiscs(Launcher launcher) {
        give(launcher, DISC_A, DISC_B, DISC_C);
        add(launcher, DISC_A);
        add(launcher, DISC_B);
        add(launcher, DISC_C);
    }

    private static void send(JukeboxActionPacket.Action action, int trackIndex) {
        // The entry id is null here, since TOGGLE, NEXT and REMOVE take a track index; no tick
        // follows, and tests that need time to pass tick themselves.
        ModNetwork.sendToServer(new JukeboxActionPacket(POS, action, trackIndex, null));
    }

    private static List<Item> tracks(JukeboxBlockEntity jukebox) {
        // Maps the queued stacks to their items, in queue order, so whole lists can be compared
        // with List.of.
        return JukeboxQueueHelper.getTracks(jukebox).stream().map(ItemStack::m_41720_).toList();
    }
}
