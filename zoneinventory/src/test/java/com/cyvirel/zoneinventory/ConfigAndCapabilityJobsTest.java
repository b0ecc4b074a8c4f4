/*
 * Checks three areas against a running Launcher. Reloading the common config must change item
 * weights, the carry limit, the offhand allow list and grid footprints. The settings dialog on the
 * inventory screen must write its toggle and scale into the config. The inventory capability must
 * survive NBT saving and player cloning. Values are edited through Config.SPEC and take effect
 * only after a reload event is posted, and every spec value is captured before each test and
 * written back and reloaded after it, so edits do not carry over into later tests.
 */
package com.cyvirel.zoneinventory;

import static com.cyvirel.zoneinventory.JobTestSupport.data;
import static com.cyvirel.zoneinventory.JobTestSupport.entryOf;
import static com.cyvirel.zoneinventory.JobTestSupport.obtain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvirel.zoneinventory.client.ClientStatusState;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.AssignEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.AssignQuickSlotPacket;
import com.cyvirel.zoneinventory.network.ClearEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.player.ModCapabilities;
import com.cyvirel.zoneinventory.player.PlayerInventoryData;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import launcher.Launcher;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The common config, the interface settings and the inventory capability. */
class ConfigAndCapabilityJobsTest {
    private final Map<String, Object> savedConfig = new HashMap<>();
    private Launcher launcher;

    @BeforeEach
    void rememberConfig() {
        // Captures the current value of every spec path, not only the paths a test edits, so the
        // restore step covers any path.
        Config.SPEC.getValues().forEach((path, value) -> savedConfig.put(path, value.get()));
    }

    @AfterEach
    void restoreConfig() {
        // Writing the values back is not enough on its own; the reload is what applies them to
        // Config's fields again.
        savedConfig.forEach(ConfigAndCapabilityJobsTest::setConfig);
        reloadConfig();
    }

    // ---- common config ----

    @Test
    void reloadedConfigDrivesItemWeightsAndTheCarryLimit() {
        start();
        obtain(launcher, new ItemStack(Items.f_42410_, 5));
        assertFalse(ClientStatusState.isMovementOverloaded());

        // At 2.5 per apple, five apples weigh 12.5, which is over the new limit of 10.0. The check
        // uses >= because other carried items add weight too. The othermod entry names no
        // registered item.
        setConfig("itemWeights.customItemWeights", List.of("minecraft:apple=2.5", "othermod:brick=9"));
        setConfig("itemWeights.defaultMaxCarryWeight", 10.0D);
        reloadConfig();

        assertEquals(10.0F, PlayerInventory.getMaxCarryWeight());
        assertTrue(PlayerInventory.getTotalCarriedWeight() >= 12.5F, "five apples now weigh 12.5 kg");
        assertTrue(ClientStatusState.isMovementOverloaded());
    }

    @Test
    void offhandAllowListFollowsTheConfig() {
        start();
        obtain(launcher, new ItemStack(Items.f_42000_, 4));
        assertTrue(equipOffhand(Items.f_42000_), "torches are allowed by default");
        // Clears the offhand and ticks, so the next assignment starts from an empty slot and a
        // refusal shows up as the slot staying empty.
        ModNetwork.sendToServer(new ClearEquipmentSlotPacket(EquipmentSlotType.OFFHAND));
        launcher.tick(1);

        setConfig("equipment.hand.allowedItems", List.of("othermod:lamp", "minecraft:apple"));
        // With the keyword list empty, only exact ids on the allow list can pass.
        setConfig("equipment.hand.allowedPathKeywords", List.of());
        reloadConfig();
        assertFalse(equipOffhand(Items.f_42000_), "torch neither listed nor matched by a keyword");
        obtain(launcher, new ItemStack(Items.f_42410_));
        assertTrue(equipOffhand(Items.f_42410_), "listed id allowed; the unknown id is skipped");

        setConfig("equipment.hand.allowedPathKeywords", List.of("  TORCH "));
        reloadConfig();
        assertTrue(equipOffhand(Items.f_42000_), "keywords are trimmed and lower-cased");
    }

    @Test
    void itemSizeRulesGiveGridFootprintsWithExactIdsBeforeTags() {
        // The tag rule comes before the exact torch rule, so the exact-id rule winning shows that
        // precedence does not follow list order. The rules are applied before start, so the
        // entries are sized when they are created.
        setConfig("itemSizes.rules", List.of("#zoneinventory:portable_lights=2x2", "minecraft:torch=1x1", "minecraft:apple=2x3"));
        reloadConfig();
        start();
        obtain(launcher, new ItemStack(Items.f_42000_));
        obtain(launcher, new ItemStack(Items.f_42053_));
        obtain(launcher, new ItemStack(Items.f_42410_));

        assertEquals("1x1", size(Items.f_42000_), "exact rule wins over the earlier tag rule");
        assertEquals("2x2", size(Items.f_42053_), "tag rule");
        assertEquals("2x3", size(Items.f_42410_));
    }

    // ---- interface settings ----

    @Test
    void settingsDialogTogglesTheManualCraftingPanelAndSetsTheInterfaceScale() {
        start();
        launcher.pressKey(GLFW.GLFW_KEY_E);
        Screen screen = launcher.client().f_91080_;
        // 854x480 screen: the settings button at (8, 8), the 280x132 dialog centred at (287, 174).
        launcher.click(15, 15, 0);
        launcher.click(400, 279, 0);
        assertTrue(Config.manualCraftingPanel);
        assertEquals(true, Config.SPEC.getValues().get("interface.manualCraftingPanel").get(), "stored in the config");

        // Aims at the middle of the 240-wide slider track, which gives 0.85. With 1.2 as the top
        // of the range, that middle implies a bottom of 0.5.
        launcher.click(307 + 120, 220, 0);
        assertEquals(0.85F, Config.interfaceScale, 1e-6F, "the middle of the slider is 0.85");
        assertEquals(0.85D, (Double) Config.SPEC.getValues().get("interface.scale").get(), 1e-6D);

        // At 0.85 the layout is 1005x565, so the slider's hit box is x 382-622, y 256-278 in layout units.
        // Dragging from it past the end of the track pins the scale at 1.2.
        screen.m_6375_(400 * 0.85, 265 * 0.85, 0);
        screen.m_7979_(900, 265 * 0.85, 0, 560, 0);
        screen.m_6348_(900, 265 * 0.85, 0);
        assertEquals(1.2F, Config.interfaceScale, 1e-6F);
    }

    // ---- inventory capability ----

    @Test
    void inventoryDataIsSavedAsNbtAndLoadedBackIntoAPlayer() throws IOException {
        start();
        obtain(launcher, new ItemStack(Items.f_42410_, 7));
        UUID apple = entryOf(data(launcher), Items.f_42410_).getId();
        // Assigns the apples to quick slot 2, so the saved data also has to carry a slot that
        // points at an entry id.
        ModNetwork.sendToServer(new AssignQuickSlotPacket(2, apple));
        launcher.tick(1);

        // Writes the player's capabilities to bytes and reads them back, as a save to disk and a
        // later load would.
        CompoundTag saved = roundTrip(launcher.serverPlayer().serializeCaps());
        ServerPlayer loaded = new ServerPlayer(launcher.serverLevel(), UUID.randomUUID(), "Loaded");
        loaded.deserializeCaps(saved);
        // Posting the login event for the loaded player must not grant the starter kit again,
        // since the loaded data already records the grant.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(loaded));

        PlayerInventoryData data = data(loaded);
        GridItemEntry apples = entryOf(data, Items.f_42410_);
        assertEquals(7, apples.getQuantity());
        // The loaded entry keeps the exact UUID, which quick slot 2 still refers to.
        assertEquals(apple, apples.getId());
        assertEquals(apple, data.getQuickSlotItemId(2).orElseThrow());
        assertTrue(data.getEquipmentStack(EquipmentSlotType.BINOCULARS).orElseThrow().m_150930_(Items.f_151059_));
        assertEquals(1, data.getBackpack().getItems().stream()
                .filter(e -> e.getStack().m_150930_(ExampleMod.SIMPLE_BACKPACK.get())).count(), "no second starter kit");
    }

    @Test
    void cloneCopiesEverythingExceptAfterADeathWithoutKeepInventory() {
        start();
        obtain(launcher, new ItemStack(Items.f_42410_, 7));
        ServerPlayer original = launcher.serverPlayer();

        ServerPlayer back = clone(original, false);
        assertEquals(7, entryOf(data(back), Items.f_42410_).getQuantity(), "returning from the End keeps everything");
        // The test posts only the Clone event, so invalidating the original's capability must come
        // from the Clone handler.
        assertTrue(original.getCapability(ModCapabilities.PLAYER_INVENTORY).resolve().isEmpty(), "old data invalidated");

        ServerPlayer respawned = clone(back, true);
        assertEquals(List.of(), data(respawned).getBackpack().getItems(), "death without keepInventory empties the grid");
        assertTrue(data(respawned).getEquipmentStack(EquipmentSlotType.BINOCULARS).orElseThrow().m_150930_(Items.f_151059_),
                "the starter spyglass survives");
        assertTrue(data(respawned).isStarterBackpackGranted());

        // A fresh launcher gives a clean world for the keepInventory case, apart from the clones
        // made above.
        start();
        launcher.serverLevel().m_46469_().m_46170_(GameRules.f_46133_).m_46246_(true, launcher.serverLevel().m_7654_());
        obtain(launcher, new ItemStack(Items.f_42410_, 3));
        ServerPlayer kept = clone(launcher.serverPlayer(), true);
        assertEquals(3, entryOf(data(kept), Items.f_42410_).getQuantity(), "keepInventory keeps the grid");
    }

    // ---- helpers ----

    private void start() {
        launcher = Launcher.start(List.of());
    }

    /**
     * Values in the spec have many types. The unchecked cast lets one helper write any of them by
     * path, so the caller has to pass the type that path holds.
     */
    @SuppressWarnings("unchecked")
    private static void setConfig(String path, Object value) {
        ((ForgeConfigSpec.ConfigValue<Object>) Config.SPEC.getValues().get(path)).set(value);
    }

    /** Forge's reload of the edited config file: ModConfigEvent on the mod bus. */
    private static void reloadConfig() {
        // Uses the first config registered in the current loading context, and posts the same
        // Reloading event that Forge sends when the config file changes.
        FMLJavaModLoadingContext.get().getModEventBus().post(
                new ModConfigEvent.Reloading(ModLoadingContext.get().getRegisteredConfigs().get(0)));
    }

    private boolean equipOffhand(Item item) {
        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(EquipmentSlotType.OFFHAND, entryOf(data(launcher), item).getId()));
        launcher.tick(1);
        // Returns true only if the offhand ends up holding this item after one tick. A refused
        // assignment leaves the slot empty, which gives false.
        return data(launcher.serverPlayer()).getEquipmentStack(EquipmentSlotType.OFFHAND).filter(s -> s.m_150930_(item)).isPresent();
    }

    private String size(Item item) {
        GridItemEntry entry = entryOf(data(launcher), item);
        return entry.getWidth() + "x" + entry.getHeight();
    }

    private ServerPlayer clone(ServerPlayer original, boolean death) {
        // The copy takes the original's UUID and name, as a real respawn or return from the End
        // would.
        ServerPlayer copy = new ServerPlayer(launcher.serverLevel(), original.m_20148_(), original.getPlainName());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(copy, original, death));
        return copy;
    }

    /** Writes the tag to bytes and reads it back, as the player file on disk. */
    private static CompoundTag roundTrip(CompoundTag tag) throws IOException {
        // Serialises the tag in Minecraft's binary NBT form and parses it back, so any value that
        // does not survive the bytes is lost.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        tag.write(new DataOutputStream(bytes));
        return CompoundTag.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }
}
