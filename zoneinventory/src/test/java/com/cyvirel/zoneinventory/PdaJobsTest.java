/*
 * Drives a started client and its integrated server through the PDA's whole life. A key toggles
 * the PDA, and ticks move it through its animation phases. A right-click brings it close and opens
 * a control screen. Its map is read back both as pixels of the screen texture and as bytes of the
 * on-disk cache. Every test begins with startWorld, which leaves any earlier world and steps the
 * map zoom out before the first tick. The asserted timings rest on real sleeps, each followed by a
 * tick, because the phases only advance on ticks.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.PdaClientState;
import com.cyvirel.zoneinventory.client.PdaMapController;
import com.cyvirel.zoneinventory.client.render.PdaScreenTexture;
import com.cyvirel.zoneinventory.client.screen.PdaControlScreen;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.TriggerPdaAnimationPacket;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import launcher.Launcher;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** The PDA toggle, its control screen, its live map and its rendering. */
class PdaJobsTest {
    /** The client's game directory, where the map cache goes. */
    @TempDir
    static Path gameDir;

    /**
     * Color a stone column is expected to take in the map; the map pixels in these tests are
     * compared against it.
     */
    private static final int STONE = MapColor.STONE.m_284280_(MapColor.Brightness.NORMAL);
    /**
     * Fill the texture shows for a column that is neither loaded nor cached, built with the same
     * rgba helper the texture uses so the packing matches.
     */
    private static final int NO_MAP_DATA = PdaScreenTexture.rgba(4, 8, 11, 255);

    // ---- toggle PDA ----

    @Test
    void pdaKeyHolstersOpensBlocksServerActionsAndRestoresKeyAfterClosing() throws InterruptedException {
        Launcher launcher = startWorld();
        // Hotbar key 1 is selected at the start; the later asserts check that it comes back.
        assertEquals(1, data(launcher).getSelectedHotbarKey());

        // The server reacts at once, before anything is drawn: the held item is put away (key 0),
        // and block use, attacks and breaking are cancelled.
        launcher.pressKey(GLFW.GLFW_KEY_M);
        assertTrue(data(launcher).isPdaOpen(), "server told the PDA is open");
        assertEquals(0, data(launcher).getSelectedHotbarKey(), "held item holstered");
        assertTrue(serverActionsBlocked(launcher));

        // 250 ms covers the holster delay; the PDA becomes visible only on the tick after it.
        waitAndTick(launcher, 250);
        assertTrue(PdaClientState.isVisible(), "drawn after the holster delay");
        // A second press starts the close animation rather than hiding at once, and the server
        // keeps the PDA open until that animation ends.
        launcher.pressKey(GLFW.GLFW_KEY_M);
        assertEquals(PdaClientState.Phase.CLOSING, PdaClientState.getPhase());
        assertTrue(data(launcher).isPdaOpen(), "still open on the server while the close animation plays");

        // 1350 ms lets the close animation finish; only then is the PDA reported closed and the
        // old hotbar key selected again.
        waitAndTick(launcher, 1350);
        assertEquals(PdaClientState.Phase.HIDDEN, PdaClientState.getPhase());
        assertFalse(data(launcher).isPdaOpen());
        assertEquals(1, data(launcher).getSelectedHotbarKey(), "previous key restored");
        assertFalse(serverActionsBlocked(launcher));
    }

    @Test
    void pdaKeyAgainWhileHolsteringCancelsAtOnce() {
        Launcher launcher = startWorld();
        // No tick runs between the two presses, so the second one arrives while still holstering
        // and undoes everything with no close animation.
        launcher.pressKey(GLFW.GLFW_KEY_M);
        launcher.pressKey(GLFW.GLFW_KEY_M);

        assertEquals(PdaClientState.Phase.HIDDEN, PdaClientState.getPhase());
        assertFalse(data(launcher).isPdaOpen());
        assertEquals(1, data(launcher).getSelectedHotbarKey());
        assertFalse(serverActionsBlocked(launcher));
    }

    @Test
    void hotbarKeyWhileOpenClosesPdaAndSelectsThatKeyAfterwards() throws InterruptedException {
        Launcher launcher = startWorld();
        launcher.pressKey(GLFW.GLFW_KEY_M);
        waitAndTick(launcher, 250);

        // Pressing 3 while open does not switch items yet; the choice is held back until the close
        // animation ends, so key 0 stays selected meanwhile.
        launcher.pressKey(GLFW.GLFW_KEY_3);
        assertEquals(PdaClientState.Phase.CLOSING, PdaClientState.getPhase());
        assertEquals(0, data(launcher).getSelectedHotbarKey(), "not selected before the close animation");

        waitAndTick(launcher, 1350);
        assertFalse(data(launcher).isPdaOpen());
        assertEquals(3, data(launcher).getSelectedHotbarKey());
    }

    @Test
    void olderAnimationPacketTogglesOnlyAHeldPda() {
        Launcher launcher = startWorld();
        ServerPlayer player = launcher.serverPlayer();
        ItemStack pda = new ItemStack(ExampleMod.PDA.get());
        // The PDA goes in the off hand and another item in the main hand, so the packet must find
        // the PDA in either hand and leave the other stack without any tag.
        player.m_21008_(InteractionHand.OFF_HAND, pda);
        ItemStack apple = new ItemStack(Items.f_42410_);
        player.m_21008_(InteractionHand.MAIN_HAND, apple);

        // Each packet flips the open flag stored in the PDA stack's tag: first to true, then back
        // to false.
        ModNetwork.sendToServer(new TriggerPdaAnimationPacket());
        assertTrue(pda.m_41783_().m_128471_("ZoneInventoryPdaOpen"), "draw played, stack marked open");
        assertFalse(apple.m_41782_(), "another held item is left alone");

        ModNetwork.sendToServer(new TriggerPdaAnimationPacket());
        assertFalse(pda.m_41783_().m_128471_("ZoneInventoryPdaOpen"), "close played next");
    }

    // ---- PDA control screen ----

    @Test
    void controlScreenDragPansAndWheelZoomsTheMap() throws InterruptedException {
        Launcher launcher = startWorld();
        // Stone sits 10 east and 10 north of the player; at one pixel per block, with the player
        // at screen pixel (162, 115), it lands on (172, 105).
        launcher.client().f_91073_.m_7731_(new BlockPos(10, 64, -10), Blocks.STONE.m_49966_(), 3);
        openControlScreen(launcher);
        assertEquals(STONE, screenPixel(172, 105), "map centred on the player");

        PdaControlScreen screen = (PdaControlScreen) launcher.client().f_91080_;
        // Press at x 100, move the mouse, release at x 120: the stone moves 10 pixels right, from
        // (172, 105) to (182, 105).
        screen.m_6375_(100, 100, 0);
        launcher.client().f_91067_.setPosition(20, 0);
        launcher.tick(1);
        screen.m_6348_(120, 100, 0);
        assertEquals(STONE, screenPixel(182, 105), "the map follows the drag");
        assertNotEquals(STONE, screenPixel(172, 105));

        // Button 2 and then one wheel step give two pixels per block centred on the player, so the
        // stone's 2×2 block starts at x 162 + 20 = 182, y 115 − 20 = 95 and also covers (183, 96).
        screen.m_6375_(100, 100, 2);
        launcher.scroll(100, 100, 1);
        launcher.tick(1);
        assertEquals(STONE, screenPixel(182, 95), "zoomed in to two pixels per block, centred on the player again");
        assertEquals(STONE, screenPixel(183, 96));
        assertNotEquals(STONE, screenPixel(172, 105));
    }

    @Test
    void controlScreenPassesMovementKeysAndRightClickSendsThePdaAway() throws InterruptedException {
        Launcher launcher = startWorld();
        openControlScreen(launcher);
        PdaControlScreen screen = (PdaControlScreen) launcher.client().f_91080_;

        // W is passed through the screen to the movement input, so the forward impulse reads 1.0
        // after one tick; releasing W clears the forward mapping.
        screen.m_7933_(GLFW.GLFW_KEY_W, 0, 0);
        launcher.tick(1);
        assertEquals(1.0F, launcher.client().f_91074_.f_108618_.f_108567_, "walks forward while the screen is open");
        screen.m_7920_(GLFW.GLFW_KEY_W, 0, 0);
        assertFalse(launcher.client().f_91066_.f_92085_.m_90857_());

        // 300 ms after bringing, the phase is FOCUSED; a right-click sends the PDA back, and 300
        // ms later it is RETURNED and the screen is closed.
        waitAndTick(launcher, 300);
        assertEquals(PdaClientState.Phase.FOCUSED, PdaClientState.getPhase());
        launcher.click(100, 100, 1);
        assertEquals(PdaClientState.Phase.RETURNING, PdaClientState.getPhase());
        waitAndTick(launcher, 300);
        assertEquals(PdaClientState.Phase.RETURNED, PdaClientState.getPhase());
        assertNull(launcher.client().f_91080_, "mouse released once the PDA is away");
        // With another screen open, holding W must not press the forward mapping, which shows the
        // key went back to normal in-game handling.
        launcher.client().m_91152_(new PauseScreen(true));
        launcher.setKeyDown(GLFW.GLFW_KEY_W, true);
        assertFalse(launcher.client().f_91066_.f_92085_.m_90857_(), "an in-game key again, off in other screens");
        launcher.setKeyDown(GLFW.GLFW_KEY_W, false);
    }

    @Test
    void controlScreenPdaKeyClosesAndEscapeOpensPauseMenu() throws InterruptedException {
        Launcher launcher = startWorld();
        openControlScreen(launcher);
        // Escape replaces the control screen with the pause menu; clearing that and ticking twice
        // reopens the control screen, because the PDA is still focused.
        launcher.pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(PauseScreen.class, launcher.client().f_91080_);

        launcher.client().m_91152_(null);
        launcher.tick(2);
        assertInstanceOf(PdaControlScreen.class, launcher.client().f_91080_, "screen comes back while focused");
        // The PDA key also closes from the control screen, and one tick later no screen is open.
        launcher.pressKey(GLFW.GLFW_KEY_M);
        assertEquals(PdaClientState.Phase.CLOSING, PdaClientState.getPhase());
        launcher.tick(1);
        assertNull(launcher.client().f_91080_);
    }

    // ---- PDA live map ----

    @Test
    void liveMapShowsLoadedTerrainAndCachesItOnDisk() throws Exception {
        Launcher launcher = startWorld();
        // Stone at (-20, -10) maps to pixel (142, 105); dropping chunk (2, 0) leaves column (40,
        // 0), at pixel (202, 115), with no map data.
        launcher.client().f_91073_.m_7731_(new BlockPos(-20, 64, -10), Blocks.STONE.m_49966_(), 3);
        launcher.client().f_91073_.dropChunk(2, 0);
        openPda(launcher);

        assertEquals(STONE, screenPixel(142, 105), "block 20 west, 10 north of the player");
        // Pixel (150, 105) is column (-12, -10), which is loaded but has no blocks, and it gets
        // its own color apart from NO_MAP_DATA.
        assertEquals(PdaScreenTexture.rgba(11, 16, 17, 255), screenPixel(150, 105), "loaded column with no blocks");
        assertEquals(NO_MAP_DATA, screenPixel(162 + 40, 115), "chunk the client does not hold");

        // The cache check polls for up to five seconds, since the tile need not be on disk yet
        // when leaveWorld returns.
        leaveWorld();
        assertTrue(waitFor(() -> cachedOnDisk(-20, -10, STONE), 5000),
                "leaving the world writes the tile to the map cache under the game directory");
    }

    @Test
    void mapCacheIsKeptPerWorldAndReadBackFromDisk() throws Exception {
        Launcher launcher = startWorld();
        // The first save folder is kept so that this same world can be reopened later.
        Path firstSave = launcher.client().m_91092_().worldDirectory;
        launcher.client().f_91073_.m_7731_(new BlockPos(-30, 64, -5), Blocks.STONE.m_49966_(), 3);
        openPda(launcher);
        assertEquals(STONE, screenPixel(132, 110));

        launcher = startWorld();
        // In the second world, dropping chunk (-2, -1), which holds column (-30, -5), leaves pixel
        // (132, 110) with only cached data to show, and the first world's cache must not supply
        // it.
        launcher.client().f_91073_.dropChunk(-2, -1);
        openPda(launcher);
        assertEquals(NO_MAP_DATA, screenPixel(132, 110), "another world does not show the first world's tiles");

        // The first save is reopened with the same chunk dropped, so the stone can only come from
        // that world's disk cache; the loop ticks while polling, since the read can land several
        // ticks later.
        launcher = startWorld(firstSave);
        launcher.client().f_91073_.dropChunk(-2, -1);
        openPda(launcher);
        Launcher back = launcher;
        assertTrue(waitFor(() -> {
            back.tick(1);
            return screenPixel(132, 110) == STONE;
        }, 5000), "the first world's tile comes back from its cache though the chunk is not loaded");
    }

    // ---- PDA rendering ----

    @Test
    void firstPersonHandIsReplacedOnlyWhileThePdaIsVisible() throws InterruptedException {
        Launcher launcher = startWorld();
        // Rendering a hand is not cancelled before the PDA key is pressed.
        assertFalse(renderHandCancelled(InteractionHand.MAIN_HAND));

        launcher.pressKey(GLFW.GLFW_KEY_M);
        assertFalse(renderHandCancelled(InteractionHand.MAIN_HAND), "not yet drawn while holstering");
        waitAndTick(launcher, 250);
        assertTrue(renderHandCancelled(InteractionHand.MAIN_HAND), "vanilla hand replaced by the PDA");
        assertTrue(renderHandCancelled(InteractionHand.OFF_HAND), "off hand hidden");
    }

    @Test
    void thirdPersonPutsThePdaInHandForTheRenderPassOnly() throws InterruptedException {
        Launcher launcher = startWorld();
        var local = launcher.client().f_91074_;
        launcher.pressKey(GLFW.GLFW_KEY_M);
        waitAndTick(launcher, 250);
        ItemStack held = new ItemStack(Items.f_42410_);
        local.m_150109_().m_6836_(local.m_150109_().f_35977_, held);

        // Pre swaps the PDA into the local player's main hand and sets the arm pose to ITEM for
        // this pass only; Post puts back the very same held stack and an EMPTY pose.
        PlayerRenderer renderer = new PlayerRenderer();
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(local, renderer, 0, new PoseStack(), null, 0));
        assertTrue(local.m_21205_().m_150930_(ExampleMod.PDA_ITEM.get()));
        assertEquals(HumanoidModel.ArmPose.ITEM, renderer.m_7200_().f_102816_);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(local, renderer, 0, new PoseStack(), null, 0));
        assertSame(held, local.m_21205_(), "the real item is back after the pass");
        assertEquals(HumanoidModel.ArmPose.EMPTY, renderer.m_7200_().f_102816_);

        // The server player stands for another player, and Pre leaves the renderer's pose
        // untouched for anyone but the local player.
        ServerPlayer other = launcher.serverPlayer();
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(other, renderer, 0, new PoseStack(), null, 0));
        assertEquals(HumanoidModel.ArmPose.EMPTY, renderer.m_7200_().f_102816_, "other players are drawn as they are");
    }

    // ---- helpers ----

    /** Leaves the world before the game directory goes away, so the queued map tiles are written in it. */
    @AfterAll
    static void leaveLastWorld() throws InterruptedException {
        leaveWorld();
        Thread.sleep(500);
    }

    /** The client leaves its world and ticks without one, as on the title screen. */
    private static void leaveWorld() {
        Minecraft client = Minecraft.m_91087_();
        // LoggingOut is posted only when there is a player, so with no world this method does
        // nothing but run the tick.
        if (client.f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(client.f_91074_));
        }
        client.f_91074_ = null;
        client.f_91073_ = null;
        // The END client tick runs with both player and level already null, so the mod's tick
        // handlers see no world.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static Launcher startWorld() {
        return startWorld(null);
    }

    /** A new single-player world after leaving the last one; given a save folder, that world opened again. */
    private static Launcher startWorld(Path save) {
        // Leave only when a client already exists; before the first launcher there is none.
        if (Minecraft.m_91087_() != null) {
            leaveWorld();
        }
        Launcher launcher = Launcher.start(List.of());
        // The game directory points at the temporary folder, so the map cache lands under gameDir,
        // where cachedOnDisk looks for it.
        launcher.client().f_91069_ = gameDir.toFile();
        if (save != null) {
            // Reusing an earlier save folder is what lets a later test see that world's cache
            // again.
            launcher.client().m_91092_().worldDirectory = save;
        }
        // The mouse starts at (0, 0) so that drag movements begin from a known point.
        launcher.client().f_91067_.setPosition(0, 0);
        // The zoom is stepped out three times before the first tick; the pixel coordinates in
        // these tests assume one pixel per block at that zoom.
        for (int i = 0; i < 3; i++) {
            PdaMapController.changeZoom(-1);
        }
        launcher.tick(1);
        return launcher;
    }

    /** Opens the PDA and waits (the phases advance on ticks) until it is drawn and its screen powered on. */
    private static void openPda(Launcher launcher) throws InterruptedException {
        launcher.pressKey(GLFW.GLFW_KEY_M);
        // 200 ms for the holster delay, then 500 ms for the draw and the screen power-on, each
        // followed by a tick so that the phase can advance twice.
        waitAndTick(launcher, 200);
        waitAndTick(launcher, 500);
    }

    /**
     * Opens the PDA, waits for the draw to finish and right-clicks to bring it closer, so that the
     * control screen opens.
     */
    private static void openControlScreen(Launcher launcher) throws InterruptedException {
        openPda(launcher);
        // Another 150 ms lets the draw end so the phase reaches OPEN, which the right-click needs.
        waitAndTick(launcher, 150);
        assertEquals(PdaClientState.Phase.OPEN, PdaClientState.getPhase());
        // Holding the right button across exactly one tick starts BRINGING, and two more ticks
        // open the control screen.
        KeyMapping.setMouseButtonDown(GLFW.GLFW_MOUSE_BUTTON_RIGHT, true);
        launcher.tick(1);
        KeyMapping.setMouseButtonDown(GLFW.GLFW_MOUSE_BUTTON_RIGHT, false);
        assertEquals(PdaClientState.Phase.BRINGING, PdaClientState.getPhase());
        launcher.tick(2);
        assertInstanceOf(PdaControlScreen.class, launcher.client().f_91080_);
    }

    private static void waitAndTick(Launcher launcher, long millis) throws InterruptedException {
        // Time-based phase changes are applied only on a tick, so a sleep alone changes nothing.
        Thread.sleep(millis);
        launcher.tick(1);
    }

    private static boolean serverActionsBlocked(Launcher launcher) {
        ServerPlayer player = launcher.serverPlayer();
        BlockPos pos = new BlockPos(3, 64, 3);
        PlayerInteractEvent.RightClickBlock use =
                new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, Direction.UP);
        AttackEntityEvent attack = new AttackEntityEvent(player, new Villager(launcher.serverLevel()));
        BlockEvent.BreakEvent breaking = new BlockEvent.BreakEvent(launcher.serverLevel(), pos, player);
        // post returns true when a handler cancels the event; the three results must agree, so
        // this one boolean stands for every server action.
        boolean useBlocked = MinecraftForge.EVENT_BUS.post(use);
        boolean attackBlocked = MinecraftForge.EVENT_BUS.post(attack);
        boolean breakBlocked = MinecraftForge.EVENT_BUS.post(breaking);
        assertEquals(useBlocked, attackBlocked, "use and attack blocked together");
        assertEquals(useBlocked, breakBlocked, "use and breaking blocked together");
        if (useBlocked) {
            // A cancelled block use must also report FAIL, not only be cancelled.
            assertEquals(InteractionResult.FAIL, use.getCancellationResult());
        }
        return useBlocked;
    }

    private static boolean renderHandCancelled(InteractionHand hand) {
        PoseStack pose = new PoseStack();
        // Cancelling a hand render with an empty stack is how the PDA replaces or hides that hand.
        RenderHandEvent event = new RenderHandEvent(hand, pose, new MultiBufferSource.BufferSource(), 0, 0, 0,
                ItemStack.f_41583_);
        return MinecraftForge.EVENT_BUS.post(event);
    }

    /** A pixel of the PDA screen as drawn into its texture (the screen is mirrored in the texture). */
    private static int screenPixel(int x, int y) {
        DynamicTexture texture = (DynamicTexture) Minecraft.m_91087_().m_91097_()
                .m_118506_(PdaScreenTexture.getTextureLocation());
        NativeImage atlas = texture.m_117991_();
        // Mirrored on x only: screen x 0 reads texture column SCREEN_X + SCREEN_WIDTH − 1, and x
        // 172 reads SCREEN_X + SCREEN_WIDTH − 173; rows are not flipped.
        return atlas.m_84985_(PdaScreenTexture.SCREEN_X + PdaScreenTexture.SCREEN_WIDTH - x - 1,
                PdaScreenTexture.SCREEN_Y + y);
    }

    /** Whether a region file of the map cache holds the color for the block's column (record: magic, 256 colors). */
    private static boolean cachedOnDisk(int blockX, int blockZ, int color) {
        // Worked for block (-20, -10): chunk (-2, -1), in region file r.-1.-1.pdamap.
        int chunkX = blockX >> 4;
        int chunkZ = blockZ >> 4;
        String name = "r." + Math.floorDiv(chunkX, 32) + "." + Math.floorDiv(chunkZ, 32) + ".pdamap";
        // Each record is 1028 bytes (a 4-byte magic and 256 four-byte colors), ordered z then x
        // within the 32×32 region, so chunk (-2, -1) starts at (31 * 32 + 30) * 1028 = 1,050,616.
        long record = ((long) Math.floorMod(chunkZ, 32) * 32 + Math.floorMod(chunkX, 32)) * (4 + 256 * 4);
        // Skip the magic, then index by z then x within the chunk: -10 & 15 = 6 and -20 & 15 = 12,
        // so 4 + (6 * 16 + 12) * 4 = 436, giving offset 1,051,052.
        long offset = record + 4 + ((blockZ & 15) * 16 + (blockX & 15)) * 4L;
        Path root = gameDir.resolve("zoneinventory").resolve("pda_maps");
        // Walks the whole tree for the region name, since the per-world folder under pda_maps is
        // not known here; a missing root counts as not cached.
        try (Stream<Path> files = Files.exists(root) ? Files.walk(root) : Stream.empty()) {
            return files.filter(file -> file.getFileName().toString().equals(name)).anyMatch(file -> {
                try (RandomAccessFile region = new RandomAccessFile(file.toFile(), "r")) {
                    // A file too short to hold this column means the tile has not been written
                    // yet.
                    if (region.length() < offset + 4) {
                        return false;
                    }
                    region.seek(offset);
                    return region.readInt() == color;
                } catch (IOException e) {
                    return false;
                }
            });
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        // Polls every 50 ms until the deadline, then checks once more, so a condition that turns
        // true at the last moment still counts.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
