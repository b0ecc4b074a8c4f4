package com.cyvirel.zoneinventory.client;

import com.cyvirel.zoneinventory.ExampleMod;
import com.cyvirel.zoneinventory.client.render.SimpleBackpackCurioRenderer;
import com.cyvirel.zoneinventory.client.screen.GridInventoryScreen;
import com.cyvirel.zoneinventory.integration.BodyHealthClientIntegration;
import com.cyvirel.zoneinventory.network.CycleGrenadeTypePacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.PickBlockToBuildHotbarPacket;
import com.cyvirel.zoneinventory.network.UseQuickSlotPacket;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import org.lwjgl.glfw.GLFW;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.client.gui.CuriosScreen;

/**
 * The mod's key mappings, and the client driver that ticks the client state and turns key presses
 * into hotbar selections, quick uses and the PDA toggle.
 */
public final class ClientKeyMappings {
    private static final String CATEGORY = "key.categories.zoneinventory";
    /**
     * A quick-use key held this many ticks uses the second quick slot of its pair ("[C+]").
     */
    private static final int QUICK_USE_HOLD_TICKS = 8;

    public static final KeyMapping QUICK_USE_C = new KeyMapping("key.zoneinventory.quick_use_c",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, CATEGORY);
    public static final KeyMapping QUICK_USE_V = new KeyMapping("key.zoneinventory.quick_use_v",
            KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_V, CATEGORY);
    public static final KeyMapping TAKE_ALL = new KeyMapping("key.zoneinventory.take_all",
            KeyConflictContext.GUI, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_R, CATEGORY);
    public static final KeyMapping PDA = new KeyMapping("key.zoneinventory.pda",
            KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_M, CATEGORY);

    /**
     * Ticks each quick-use key has been held: index 0 for C, 1 for V.
     */
    private static final int[] quickUseHeldTicks = new int[2];

    private ClientKeyMappings() {
    }

    public static String getDisplayKeyLabel(KeyMapping mapping) {
        // Locale.ROOT keeps the upper-casing independent of the user's locale, so a Turkish locale
        // does not turn "i" into a dotted capital.
        return mapping.m_90863_().getString().toUpperCase(Locale.ROOT);
    }

    @Mod.EventBusSubscriber(modid = "zoneinventory", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {
        private ModBusEvents() {
        }

        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(QUICK_USE_C);
            event.register(QUICK_USE_V);
            event.register(TAKE_ALL);
            event.register(PDA);
        }

        @SubscribeEvent
        public static void clientSetup(FMLClientSetupEvent event) {
            CuriosRendererRegistry.register(ExampleMod.SIMPLE_BACKPACK.get(), SimpleBackpackCurioRenderer::new);
            CuriosRendererRegistry.register(ExampleMod.TRAVELER_BACKPACK.get(), SimpleBackpackCurioRenderer::new);
        }
    }

    @Mod.EventBusSubscriber(modid = "zoneinventory", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class ForgeBusEvents {
        private ForgeBusEvents() {
        }

        @SubscribeEvent
        public static void clientTick(TickEvent.ClientTickEvent event) {
            Minecraft minecraft = Minecraft.m_91087_();
            if (event.phase == TickEvent.Phase.START) {
                // While the PDA is out, a right click brings it closer (as in its control screen)
                // instead of reaching the game, which reads the use key after this phase.
                while (minecraft.f_91074_ != null && PdaClientState.isVisible()
                        && minecraft.f_91066_.f_92095_.m_90859_()) {
                    PdaClientState.bringCloser();
                }
                // The inventory, hotbar and pick item keys are the game's too: it takes their
                // clicks after this phase, so the grid's keys take them first.
                if (minecraft.f_91074_ != null) {
                    handleGameKeys(minecraft);
                }
                // The START phase ends here, so the state ticks below run once per tick, in the
                // other phase.
                return;
            }
            ClientStatusState.tick(minecraft);
            ZoneHotbarState.tick(minecraft);
            InventoryInterfaceWarmup.tick(minecraft);
            PdaClientState.tick();
            PdaCursorController.tick(minecraft);
            PdaMapController.tick(minecraft);
            if (minecraft.f_91074_ != null) {
                handleKeys(minecraft);
            }
        }

        /**
         * The overload slows the movement input before the player moves by it.
         */
        @SubscribeEvent
        public static void movementInput(MovementInputUpdateEvent event) {
            ClientStatusState.applyOverloadedMovementInput(event.getInput());
        }

        @SubscribeEvent
        public static void renderTick(TickEvent.RenderTickEvent event) {
            if (event.phase == TickEvent.Phase.START) {
                PdaCursorController.renderFrame(Minecraft.m_91087_());
                PdaMapController.renderFrame(Minecraft.m_91087_());
            }
        }

        @SubscribeEvent
        public static void chunkLoad(ChunkEvent.Load event) {
            if (event.getLevel() instanceof ClientLevel level) {
                ChunkPos pos = event.getChunk().m_7697_();
                PdaMapController.captureChunk(level, pos.f_45578_, pos.f_45579_);
            }
        }

        /**
         * A body wound system's own health screen is swapped for the zone-styled one, and Curios'
         * own inventory screen for the grid screen's Curios view.
         */
        @SubscribeEvent
        public static void screenOpening(ScreenEvent.Opening event) {
            event.setNewScreen(BodyHealthClientIntegration.replaceHealthScreen(event.getNewScreen()));
            // The loaded check comes first, so the CuriosScreen type check runs only when the
            // curios mod is present. The check reads the screen after the health replacement has
            // been applied.
            if (ModList.get().isLoaded("curios") && event.getNewScreen() instanceof CuriosScreen) {
                event.setNewScreen(GridInventoryScreen.createCuriosMode());
            }
        }

        @SubscribeEvent
        public static void loggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clears the client copies on logout, so the next world or server starts with empty
            // inventory and PDA state.
            PlayerInventory.clear();
            PdaClientState.reset();
        }

        /**
         * Outside screens the wheel steps through the build hotbar instead of the vanilla slots.
         */
        @SubscribeEvent
        public static void mouseScroll(InputEvent.MouseScrollingEvent event) {
            if (Minecraft.m_91087_().f_91080_ == null && Minecraft.m_91087_().f_91074_ != null) {
                // Scrolling up (positive delta) steps back one key and scrolling down steps
                // forward. The vanilla scroll is canceled only outside screens with a player
                // present.
                ZoneHotbarState.cycle(event.getScrollDelta() > 0 ? -1 : 1);
                event.setCanceled(true);
            }
        }
    }

    private static void handleGameKeys(Minecraft minecraft) {
        // The loop drains every queued click even while a screen is open, so those clicks do not
        // open the inventory later. The prepared screen is shown only when no screen is open.
        while (minecraft.f_91066_.f_92092_.m_90859_()) {
            if (minecraft.f_91080_ == null) {
                minecraft.m_91152_(InventoryInterfaceWarmup.takePreparedScreen());
            }
        }
        KeyMapping[] hotbarKeys = minecraft.f_91066_.f_92056_;
        for (int index = 0; index < hotbarKeys.length; index++) {
            while (hotbarKeys[index].m_90859_()) {
                // Hotbar key indices start at 0, but selectHotbarKey takes key numbers starting at
                // 1, so the fifth key is number 5.
                selectHotbarKey(index + 1);
            }
        }
        // Each pick click becomes one build hotbar request.
        while (minecraft.f_91066_.f_92097_.m_90859_()) {
            ModNetwork.sendToServer(new PickBlockToBuildHotbarPacket());
        }
    }

    private static void handleKeys(Minecraft minecraft) {
        while (PDA.m_90859_()) {
            PdaClientState.toggle();
        }
        handleQuickUseKey(QUICK_USE_C, 0);
        handleQuickUseKey(QUICK_USE_V, 1);
    }

    /**
     * Key 5 activates the offhand; pressing the grenade key (4) again cycles the grenade type, and
     * pressing any other selected key again toggles the empty hand.
     */
    private static void selectHotbarKey(int keyNumber) {
        // Key 5 is checked first, so pressing it again never toggles the empty hand or reaches
        // selectKey.
        if (keyNumber == 5) {
            ZoneHotbarState.activateOffhand();
        } else if (keyNumber == ZoneHotbarState.getSelectedKey()) {
            // Reached only when key 4 is already selected; the first press of 4 just selects it.
            if (keyNumber == 4) {
                ModNetwork.sendToServer(new CycleGrenadeTypePacket());
            } else {
                ZoneHotbarState.toggleEmptyHand();
            }
        } else {
            ZoneHotbarState.selectKey(keyNumber);
        }
    }

    /**
     * A tap uses the first slot of the key's pair on release; holding uses the second slot once the
     * hold time is reached.
     */
    private static void handleQuickUseKey(KeyMapping mapping, int pairIndex) {
        // A press released before this tick counts as a tap.
        boolean clicked = false;
        while (mapping.m_90859_()) {
            clicked = true;
        }
        if (mapping.m_90857_()) {
            // The counter fires only on equality, so the second slot is used once per hold, on the
            // eighth held tick. Later held ticks keep counting past 8 without firing again.
            if (++quickUseHeldTicks[pairIndex] == QUICK_USE_HOLD_TICKS) {
                // Pair 0 (C) maps to slots 0 and 1, and pair 1 (V) to slots 2 and 3. The tap slot
                // is pairIndex * 2 and the hold slot is one higher.
                useQuickSlot(pairIndex * 2 + 1);
            }
        } else {
            // A release after 1 to 7 held ticks, or a click seen only this tick, uses the first
            // slot. A release after 8 or more ticks uses nothing more, because the second slot
            // already fired during the hold.
            if (clicked || quickUseHeldTicks[pairIndex] > 0 && quickUseHeldTicks[pairIndex] < QUICK_USE_HOLD_TICKS) {
                useQuickSlot(pairIndex * 2);
            }
            // Reset on every tick the key is up, so the next press counts from zero.
            quickUseHeldTicks[pairIndex] = 0;
        }
    }

    private static void useQuickSlot(int slotIndex) {
        // While a quick use is active, further requests are dropped rather than queued.
        if (ZoneHotbarState.isQuickUseActive()) {
            return;
        }
        ZoneHotbarState.waitForQuickUseStart();
        ModNetwork.sendToServer(new UseQuickSlotPacket(slotIndex));
    }
}
