package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
import com.cyvirel.zoneinventory.inventory.EquipmentInventory;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.FurnaceStationType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.network.CloseExternalContainerPacket;
import com.cyvirel.zoneinventory.network.ManualCraftingPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;

public final class GridInventoryScreen extends Screen {
    private final EquipmentInventory equipmentInventory;
    private final GridInventory backpackInventory;
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    private boolean suppressExternalContainerClosePacket;
    private final GridInventory externalInventory;
    private final ExternalContainerType externalContainerType;
    private final BlockPos externalContainerPos;
    private int externalContainerSlotCount;
    private Component externalContainerTitle;
    private final boolean craftingStationActive;
    private boolean stonecutterStationVisible;
    private boolean furnaceStationVisible;
    private BlockPos furnaceStationPos;
    private FurnaceStationType furnaceStationType;
    private ItemStack furnaceInputStack;
    private ItemStack furnaceFuelStack;
    private ItemStack furnaceResultStack;
    private int furnaceLitTime;
    private int furnaceLitDuration;
    private int furnaceCookingProgress;
    private int furnaceCookingTotalTime;
    private boolean brewingStationVisible;
    private BlockPos brewingStationPos;
    private ItemStack brewingBottle0Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle1Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle2Stack = ItemStack.f_41583_;
    private ItemStack brewingIngredientStack = ItemStack.f_41583_;
    private ItemStack brewingFuelStack = ItemStack.f_41583_;
    private int brewingBrewTime;
    private int brewingFuelUses;
    private boolean loomStationVisible;
    private BlockPos loomStationPos;
    private boolean cartographyStationVisible;
    private BlockPos cartographyStationPos;
    private boolean merchantTradeVisible;
    /**
     * -1 makes the first update count as a merchant change.
     */
    private int merchantEntityId = -1;
    private int merchantLevel;
    private Component merchantProfessionName = Component.m_237119_();
    private MerchantOffers merchantOffers = new MerchantOffers();
    private int merchantScrollRow;
    private float merchantPortraitLookX;
    private float merchantPortraitLookY;
    private boolean enchantingStationVisible;
    private BlockPos enchantingStationPos;
    private boolean beaconStationVisible;
    private BlockPos beaconStationPos;
    private int beaconLevels;
    private int selectedBeaconPrimaryEffectId;
    private int selectedBeaconSecondaryMode;
    private boolean smithingStationVisible;
    private BlockPos smithingStationPos;
    private boolean anvilStationVisible;
    private BlockPos anvilStationPos;
    private boolean grindstoneStationVisible;
    private BlockPos grindstoneStationPos;
    private boolean jukeboxStationVisible;
    private BlockPos jukeboxStationPos;
    /**
     * Replaced with a fresh copy on every update, never mutated in place.
     */
    private List<ItemStack> jukeboxTracks = new ArrayList<>();
    private int jukeboxCurrentTrackIndex;
    private boolean jukeboxPlaying;
    private int jukeboxElapsedTicks;
    private int jukeboxDurationTicks;
    private long jukeboxUpdatedAtMillis;
    private final boolean externalContainerVisible;
    private final List<ItemStack> creativeItems = new ArrayList<ItemStack>();
    /**
     * Starts from the shared remembered mode. Most station factories then force it off.
     */
    private boolean creativePanelMode = GridInventoryScreen.rememberedCreativePanelMode;
    private static final int CONTEXT_MENU_PADDING = 4;
    private static final int SPLIT_DIALOG_WIDTH = 260;
    private static final int SPLIT_DIALOG_HEIGHT = 76;
    private static final int SPLIT_DIALOG_BUTTON_WIDTH = 74;
    private static final int SPLIT_DIALOG_BUTTON_HEIGHT = 20;
    private static final int TAKE_ALL_BUTTON_HEIGHT = 22;
    private static final int TAKE_ALL_BUTTON_GAP = 6;
    private static final int PANEL_MODE_TOGGLE_WIDTH = 58;
    private static final int PANEL_MODE_TOGGLE_HEIGHT = 16;
    private static final int INTERFACE_SETTINGS_BUTTON_SIZE = 22;
    private static final int INTERFACE_SETTINGS_DIALOG_WIDTH = 280;
    private static final int INTERFACE_SETTINGS_DIALOG_HEIGHT = 132;
    private static final int MANUAL_CRAFT_SLOT_SIZE = 28;
    private static final int CRAFTING_TWEAK_BUTTON_SIZE = 16;
    private static final float MIN_INTERFACE_SCALE = 0.5f;
    private static final float MAX_INTERFACE_SCALE = 1.2f;
    /**
     * Static, so one value is shared by every screen instance in the client.
     */
    private static boolean rememberedCreativePanelMode = true;

    /**
     * False when no external container is shown or it has no position; otherwise matches by
     * BlockPos equality.
     */
    public boolean isExternalContainerFor(BlockPos pos) {
        return this.externalContainerVisible && this.externalContainerPos != null && this.externalContainerPos.equals(pos);
    }

    /**
     * Server refresh of an open container. Title and slot count are replaced along with the
     * contents.
     */
    public void updateExternalInventory(CompoundTag serializedInventory, int displaySlotCount, Component title) {
        // Screens built without both an inventory and a type ignore refreshes.
        if (!this.externalContainerVisible || this.externalInventory == null) {
            return;
        }
        this.externalContainerTitle = title;
        // A negative count is stored as 0. Unlike the constructor, 0 here does not fall back to
        // the inventory's item count.
        this.externalContainerSlotCount = Math.max(0, displaySlotCount);
        this.externalInventory.deserializeNBT(serializedInventory);
    }

    /**
     * One-shot flag. The override below reads it and resets it at the next call.
     */
    public void suppressNextExternalContainerClosePacket() {
        this.suppressExternalContainerClosePacket = true;
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // The CLEAR packet goes out only when at least one manual crafting grid stack fails
        // m_41619_. This avoids sending a packet for an already empty grid.
        if (PlayerInventory.getManualCraftingGrid().stream().anyMatch(stack -> !stack.m_41619_())) {
            ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.CLEAR, 0, null, false, 0L));
        }
        // Only in curios mode, and only when the player's f_36096_ is not the same object as
        // f_36095_. Every link is null-checked first.
        if (this.viewMode == InventoryViewMode.CURIOS && this.f_96541_ != null && this.f_96541_.f_91074_ != null && this.f_96541_.f_91074_.f_36096_ != this.f_96541_.f_91074_.f_36095_) {
            this.f_96541_.f_91074_.m_6915_();
        }
        // The suppression check comes after the CLEAR and curios steps, so it skips only the
        // close-container packet below. Resetting the flag means a second call sends the packet
        // again.
        if (this.suppressExternalContainerClosePacket) {
            this.suppressExternalContainerClosePacket = false;
            return;
        }
        // The close packet needs a position. Containers opened without one never send it.
        if (this.externalContainerVisible && this.externalContainerPos != null) {
            ModNetwork.sendToServer(new CloseExternalContainerPacket(this.externalContainerPos));
        }
    }

    private record CreativeTabView(CreativeModeTab tab, String displayName, String shortName, boolean searchTab,
                                   List<ItemStack> items) {
    }

    private record CreativeCategoryBarLayout(
            int top,
            int leftArrowX,
            int rightArrowX,
            int tabStartX,
            int arrowWidth,
            int tabWidth,
            int buttonHeight
    ) {
    }

    private record CuriosSlotWidget(CuriosSlotSnapshot slot, CuriosAnchor anchor, int x, int y) {
    }

    /**
     * All public constructors delegate to the private one. They pass an empty title, a slot count
     * of 0 (which becomes the inventory's item count), and no crafting station.
     */
    public GridInventoryScreen() {
        this(null, null, null, 0, Component.m_237119_(), false);
    }

    public GridInventoryScreen(boolean craftingStationActive) {
        this(null, null, null, 0, Component.m_237119_(), craftingStationActive);
    }

    public GridInventoryScreen(GridInventory externalInventory, ExternalContainerType externalContainerType) {
        this(externalInventory, externalContainerType, null, 0, Component.m_237119_(), false);
    }

    /**
     * viewMode is set after construction, so the curios branch in the close override applies to
     * this screen.
     */
    public static GridInventoryScreen createCuriosMode() {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.viewMode = InventoryViewMode.CURIOS;
        return screen;
    }

    public GridInventoryScreen(GridInventory externalInventory, ExternalContainerType externalContainerType, BlockPos externalContainerPos) {
        this(externalInventory, externalContainerType, externalContainerPos, 0, Component.m_237119_(), false);
    }

    public GridInventoryScreen(GridInventory externalInventory, ExternalContainerType externalContainerType, BlockPos externalContainerPos, int externalContainerSlotCount) {
        this(
                externalInventory,
                externalContainerType,
                externalContainerPos,
                externalContainerSlotCount,
                Component.m_237119_(),
                false
        );
    }

    public GridInventoryScreen(GridInventory externalInventory, ExternalContainerType externalContainerType, BlockPos externalContainerPos, int externalContainerSlotCount, Component externalContainerTitle) {
        this(externalInventory, externalContainerType, externalContainerPos, externalContainerSlotCount, externalContainerTitle, false);
    }

    /**
     * Station state starts hidden and null here. Factories switch one station on afterwards.
     */
    private GridInventoryScreen(GridInventory externalInventory, ExternalContainerType externalContainerType, BlockPos externalContainerPos, int externalContainerSlotCount, Component externalContainerTitle, boolean craftingStationActive) {
        super(Component.m_237115_("screen.zoneinventory.title"));
        this.equipmentInventory = new EquipmentInventory(17, 21, GridInventoryScreen.createEquipmentSlots());
        this.backpackInventory = PlayerInventory.getBackpack();
        this.externalInventory = externalInventory;
        this.externalContainerType = externalContainerType;
        this.externalContainerPos = externalContainerPos;
        this.externalContainerTitle = externalContainerTitle;
        // A positive count wins. Otherwise the count comes from the inventory, or 0 without one.
        // For example, passing 0 or -3 with an inventory whose getItemCount() is 27 gives 27.
        this.externalContainerSlotCount = externalContainerSlotCount > 0 ? externalContainerSlotCount : (externalInventory == null ? 0 : externalInventory.getItemCount());
        // Final for the screen's life. Both the inventory and the type must be non-null, and the
        // refresh and close-packet paths depend on this flag.
        this.externalContainerVisible = externalInventory != null && externalContainerType != null;
        this.craftingStationActive = craftingStationActive;
        this.stonecutterStationVisible = false;
        this.furnaceStationVisible = false;
        this.furnaceStationPos = null;
        this.furnaceStationType = null;
        this.furnaceInputStack = ItemStack.f_41583_;
        this.furnaceFuelStack = ItemStack.f_41583_;
        this.furnaceResultStack = ItemStack.f_41583_;
        this.furnaceLitTime = 0;
        this.furnaceLitDuration = 0;
        this.furnaceCookingProgress = 0;
        this.furnaceCookingTotalTime = 0;
        this.brewingStationVisible = false;
        this.brewingStationPos = null;
        this.cartographyStationVisible = false;
        this.cartographyStationPos = null;
        this.enchantingStationVisible = false;
        this.enchantingStationPos = null;
        this.smithingStationVisible = false;
        this.smithingStationPos = null;
        this.anvilStationVisible = false;
        this.anvilStationPos = null;
        this.cartographyStationVisible = false;
        this.cartographyStationPos = null;
    }

    /**
     * Builds an enchanting-only screen. The external container fields stay null, and the slot
     * count stays 0.
     */
    public GridInventoryScreen(BlockPos enchantingStationPos) {
        super(Component.m_237115_("screen.zoneinventory.title"));
        this.equipmentInventory = new EquipmentInventory(17, 21, GridInventoryScreen.createEquipmentSlots());
        this.backpackInventory = PlayerInventory.getBackpack();
        this.externalInventory = null;
        this.externalContainerType = null;
        this.externalContainerPos = null;
        this.externalContainerVisible = false;
        this.craftingStationActive = false;
        this.stonecutterStationVisible = false;
        this.furnaceStationVisible = false;
        this.furnaceStationPos = null;
        this.furnaceStationType = null;
        this.furnaceInputStack = ItemStack.f_41583_;
        this.furnaceFuelStack = ItemStack.f_41583_;
        this.furnaceResultStack = ItemStack.f_41583_;
        this.furnaceLitTime = 0;
        this.furnaceLitDuration = 0;
        this.furnaceCookingProgress = 0;
        this.furnaceCookingTotalTime = 0;
        this.brewingStationVisible = false;
        this.brewingStationPos = null;
        this.enchantingStationVisible = true;
        this.enchantingStationPos = enchantingStationPos;
        this.smithingStationVisible = false;
        this.smithingStationPos = null;
        this.anvilStationVisible = false;
        this.anvilStationPos = null;
    }

    public GridInventoryScreen(BlockPos furnaceStationPos, FurnaceStationType furnaceStationType, ItemStack furnaceInputStack, ItemStack furnaceFuelStack, ItemStack furnaceResultStack, int litTime, int litDuration, int cookingProgress, int cookingTotalTime) {
        super(Component.m_237115_("screen.zoneinventory.title"));
        this.equipmentInventory = new EquipmentInventory(17, 21, GridInventoryScreen.createEquipmentSlots());
        this.backpackInventory = PlayerInventory.getBackpack();
        this.externalInventory = null;
        this.externalContainerType = null;
        this.externalContainerPos = null;
        this.externalContainerVisible = false;
        this.craftingStationActive = false;
        this.stonecutterStationVisible = false;
        this.furnaceStationVisible = true;
        this.furnaceStationPos = furnaceStationPos;
        this.furnaceStationType = furnaceStationType;
        this.furnaceInputStack = furnaceInputStack;
        this.furnaceFuelStack = furnaceFuelStack;
        this.furnaceResultStack = furnaceResultStack;
        this.furnaceLitTime = litTime;
        this.furnaceLitDuration = litDuration;
        this.furnaceCookingProgress = cookingProgress;
        this.furnaceCookingTotalTime = cookingTotalTime;
        this.brewingStationVisible = false;
        this.brewingStationPos = null;
        this.enchantingStationVisible = false;
        this.enchantingStationPos = null;
        this.smithingStationVisible = false;
        this.smithingStationPos = null;
        this.anvilStationVisible = false;
        this.anvilStationPos = null;
    }

    /**
     * Shows the furnace and clears brewing, enchanting, smithing and anvil, including their
     * positions. Other station flags keep their values.
     */
    public void updateFurnaceStation(BlockPos furnaceStationPos, FurnaceStationType furnaceStationType, ItemStack furnaceInputStack, ItemStack furnaceFuelStack, ItemStack furnaceResultStack, int litTime, int litDuration, int cookingProgress, int cookingTotalTime) {
        this.furnaceStationVisible = true;
        this.furnaceStationPos = furnaceStationPos;
        this.furnaceStationType = furnaceStationType;
        this.furnaceInputStack = furnaceInputStack;
        this.furnaceFuelStack = furnaceFuelStack;
        this.furnaceResultStack = furnaceResultStack;
        this.furnaceLitTime = litTime;
        this.furnaceLitDuration = litDuration;
        this.furnaceCookingProgress = cookingProgress;
        this.furnaceCookingTotalTime = cookingTotalTime;
        this.brewingStationVisible = false;
        this.brewingStationPos = null;
        this.enchantingStationVisible = false;
        this.enchantingStationPos = null;
        this.smithingStationVisible = false;
        this.smithingStationPos = null;
        this.anvilStationVisible = false;
        this.anvilStationPos = null;
    }

    public static GridInventoryScreen createBrewingStation(BlockPos brewingStationPos, ItemStack bottle0, ItemStack bottle1, ItemStack bottle2, ItemStack ingredient, ItemStack fuel, int brewTime, int fuelUses) {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.updateBrewingStation(brewingStationPos, bottle0, bottle1, bottle2, ingredient, fuel, brewTime, fuelUses);
        // Set after the update, so brewing screens never open in creative panel mode, whatever
        // mode was remembered.
        screen.creativePanelMode = false;
        return screen;
    }

    /**
     * Hides stonecutter, furnace, enchanting, smithing and anvil. The furnace position is left as
     * it was.
     */
    public void updateBrewingStation(BlockPos brewingStationPos, ItemStack bottle0, ItemStack bottle1, ItemStack bottle2, ItemStack ingredient, ItemStack fuel, int brewTime, int fuelUses) {
        this.brewingStationVisible = true;
        this.brewingStationPos = brewingStationPos;
        this.brewingBottle0Stack = bottle0;
        this.brewingBottle1Stack = bottle1;
        this.brewingBottle2Stack = bottle2;
        this.brewingIngredientStack = ingredient;
        this.brewingFuelStack = fuel;
        this.brewingBrewTime = brewTime;
        this.brewingFuelUses = fuelUses;
        this.stonecutterStationVisible = false;
        this.furnaceStationVisible = false;
        this.enchantingStationVisible = false;
        this.enchantingStationPos = null;
        this.smithingStationVisible = false;
        this.smithingStationPos = null;
        this.anvilStationVisible = false;
        this.anvilStationPos = null;
    }

    /**
     * This factory keeps the remembered creative panel mode instead of forcing it off.
     */
    public static GridInventoryScreen createSmithingStation(BlockPos smithingStationPos) {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.smithingStationVisible = true;
        screen.smithingStationPos = smithingStationPos;
        return screen;
    }

    public static GridInventoryScreen createStonecutterStation() {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.stonecutterStationVisible = true;
        screen.creativePanelMode = false;
        return screen;
    }

    public static GridInventoryScreen createLoomStation(BlockPos loomStationPos) {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.loomStationVisible = true;
        screen.loomStationPos = loomStationPos;
        screen.creativePanelMode = false;
        return screen;
    }

    public static GridInventoryScreen createCartographyStation(BlockPos cartographyStationPos) {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.cartographyStationVisible = true;
        screen.cartographyStationPos = cartographyStationPos;
        screen.creativePanelMode = false;
        return screen;
    }

    public static GridInventoryScreen createJukeboxStation(BlockPos pos, List<ItemStack> tracks, int currentTrackIndex, boolean playing, int elapsedTicks, int durationTicks) {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.jukeboxStationVisible = true;
        screen.jukeboxStationPos = pos;
        screen.creativePanelMode = false;
        // The update sets visibility and position again, along with the track state.
        screen.updateJukeboxStation(pos, tracks, currentTrackIndex, playing, elapsedTicks, durationTicks);
        return screen;
    }

    public boolean isJukeboxStationFor(BlockPos pos) {
        return this.jukeboxStationVisible && this.jukeboxStationPos != null && this.jukeboxStationPos.equals(pos);
    }

    public void updateJukeboxStation(BlockPos pos, List<ItemStack> tracks, int currentTrackIndex, boolean playing, int elapsedTicks, int durationTicks) {
        this.jukeboxStationVisible = true;
        this.jukeboxStationPos = pos;
        // Copied, so later changes to the caller's list do not reach this screen. A null list
        // throws here.
        this.jukeboxTracks = new ArrayList<>(tracks);
        // Clamped into range. With 3 tracks, index 5 becomes 2 and -1 becomes 0. An empty list
        // always gives 0.
        this.jukeboxCurrentTrackIndex = this.jukeboxTracks.isEmpty() ? 0 : Math.max(0, Math.min(currentTrackIndex, this.jukeboxTracks.size() - 1));
        this.jukeboxPlaying = playing;
        // Negative tick counts are stored as 0.
        this.jukeboxElapsedTicks = Math.max(0, elapsedTicks);
        this.jukeboxDurationTicks = Math.max(0, durationTicks);
        // Records when these tick values arrived.
        this.jukeboxUpdatedAtMillis = System.currentTimeMillis();
    }

    public static GridInventoryScreen createBeaconStation(BlockPos pos, int levels, int primaryEffectId, int secondaryEffectId) {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.beaconStationVisible = true;
        screen.beaconStationPos = pos;
        // Clamped to 0..4. For example, 6 becomes 4 and -2 becomes 0.
        screen.beaconLevels = Math.max(0, Math.min(4, levels));
        screen.selectedBeaconPrimaryEffectId = primaryEffectId;
        // 1 = regeneration secondary, 2 = primary effect doubled, 0 = none
        screen.selectedBeaconSecondaryMode = secondaryEffectId == MobEffect.m_216882_(MobEffects.f_19605_) ? 1 : (secondaryEffectId == primaryEffectId && primaryEffectId > 0 ? 2 : 0);
        screen.creativePanelMode = false;
        // Runs after the beacon fields and panel mode are stored.
        screen.selectFirstBeaconPayment();
        return screen;
    }

    public static GridInventoryScreen createMerchantTradePanel(int merchantEntityId, int merchantLevel, Component professionName, MerchantOffers offers) {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.updateMerchantTradePanel(merchantEntityId, merchantLevel, professionName, offers);
        screen.creativePanelMode = false;
        return screen;
    }

    public void updateMerchantTradePanel(int merchantEntityId, int merchantLevel, Component professionName, MerchantOffers offers) {
        // Portrait look angles reset only when the merchant changes. Because the id starts at -1,
        // the first update with any other id resets them.
        if (this.merchantEntityId != merchantEntityId) {
            this.merchantPortraitLookX = 0.0f;
            this.merchantPortraitLookY = 0.0f;
        }
        this.merchantTradeVisible = true;
        this.merchantEntityId = merchantEntityId;
        this.merchantLevel = merchantLevel;
        this.merchantProfessionName = professionName;
        this.merchantOffers = offers;
        // The scroll row is kept across refreshes of the same panel. After the new offers are
        // stored, it is clamped into 0..getMaxMerchantScrollRow().
        this.merchantScrollRow = this.clamp(this.merchantScrollRow, 0, this.getMaxMerchantScrollRow());
        // Hides every other station panel except jukebox and beacon. Only the loom and cartography
        // positions are cleared.
        this.stonecutterStationVisible = false;
        this.loomStationVisible = false;
        this.cartographyStationVisible = false;
        this.furnaceStationVisible = false;
        this.brewingStationVisible = false;
        this.enchantingStationVisible = false;
        this.smithingStationVisible = false;
        this.anvilStationVisible = false;
        this.grindstoneStationVisible = false;
        this.cartographyStationPos = null;
        this.loomStationPos = null;
    }

    public static GridInventoryScreen createAnvilStation(BlockPos anvilStationPos) {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.anvilStationVisible = true;
        screen.anvilStationPos = anvilStationPos;
        screen.creativePanelMode = false;
        return screen;
    }

    public static GridInventoryScreen createGrindstoneStation(BlockPos grindstoneStationPos) {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.grindstoneStationVisible = true;
        screen.grindstoneStationPos = grindstoneStationPos;
        screen.creativePanelMode = false;
        return screen;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The list is filled only while empty, so repeat calls on the same screen keep the loaded
        // items.
        if (this.creativeItems.isEmpty()) {
            this.loadCreativeItems();
        }
    }

    // Shrinks the interface on large GUI scales, then applies the configured scale.
    private float getInterfaceScale() {
        // With no f_96541_ or m_91268_(), the scale is 1.0, which the dimension step treats as
        // unscaled.
        if (this.f_96541_ == null || this.f_96541_.m_91268_() == null) {
            return 1.0f;
        }
        double guiScale = this.f_96541_.m_91268_().m_85449_();
        // At GUI scale 4 and above, the size is pulled back toward scale 3: 4 gives 0.75 and 6
        // gives 0.5. The configured scale multiplies the result, so 0.75 with a config of 1.2
        // gives 0.9.
        float automaticScale = guiScale < 4.0 ? 1.0f : (float)(3.0 / guiScale);
        return automaticScale * Config.interfaceScale;
    }

    private void applyScaledInterfaceDimensions(float interfaceScale, int originalWidth, int originalHeight) {
        // Within 0.0001 of 1.0 the width and height are left unchanged. This also keeps float
        // error from growing them by a pixel.
        if (Math.abs(interfaceScale - 1.0f) < 0.0001f) {
            return;
        }
        // Dividing by a scale below 1 widens the logical area. For example, 427 / 0.75 = 569.33,
        // which rounds up to 570. The result is never below 1.
        this.f_96543_ = Math.max(1, (int)Math.ceil(originalWidth / interfaceScale));
        this.f_96544_ = Math.max(1, (int)Math.ceil(originalHeight / interfaceScale));
    }
}
