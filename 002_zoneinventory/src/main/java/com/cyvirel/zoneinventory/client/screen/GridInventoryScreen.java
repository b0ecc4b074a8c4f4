package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
import com.cyvirel.zoneinventory.inventory.EquipmentInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.FurnaceStationType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * Several "remembered" preferences are static fields. They carry over between openings of this
 * screen for as long as the class stays loaded, and each new instance copies them into its own
 * fields when it is created.
 */
public final class GridInventoryScreen extends Screen {
    /**
     * Defaults to true for the first opening. Each instance copies it into creativePanelMode when
     * it is constructed.
     */
    private static boolean rememberedCreativePanelMode = true;

    /**
     * Pairs a creative tab with its resolved long and short names, a flag for the search tab, and
     * the stacks listed under it.
     */
    private record CreativeTabView(
            CreativeModeTab tab, String displayName, String shortName, boolean searchTab, List<ItemStack> items
    ) {}

    /**
     * A Curios slot snapshot together with its anchor and the pixel position where the slot is
     * drawn.
     */
    private record CuriosSlotWidget(CuriosSlotSnapshot slot, CuriosAnchor anchor, int x, int y) {}

    /**
     * Both keys are passed through tr on every call rather than once at construction, so the names
     * follow the currently loaded language.
     */
    private enum CraftCategory {
        WEAPONS("screen.zoneinventory.category.weapons", "screen.zoneinventory.category.weapons_short"),
        TOOLS("screen.zoneinventory.category.tools", "screen.zoneinventory.category.tools_short"),
        FOOD("screen.zoneinventory.category.food", "screen.zoneinventory.category.food"),
        BLOCKS("screen.zoneinventory.category.blocks", "screen.zoneinventory.category.blocks_short"),
        OTHER("screen.zoneinventory.category.other", "screen.zoneinventory.category.other_short");

        private final String displayNameKey;
        private final String shortNameKey;

        CraftCategory(String displayNameKey, String shortNameKey) {
            this.displayNameKey = displayNameKey;
            this.shortNameKey = shortNameKey;
        }

        public String getDisplayName() {
            return tr(this.displayNameKey);
        }

        public String getShortName() {
            return tr(this.shortNameKey);
        }
    }

    /**
     * A single field holds the current target, so only one scrollbar can be dragged at a time.
     * NONE means no drag is in progress.
     */
    private enum ScrollbarDragTarget {
        NONE,
        BACKPACK,
        EXTERNAL,
        CREATIVE,
        CRAFT,
        FURNACE,
        BREWING,
        ENCHANT,
        SMITHING,
        ANVIL,
        STONECUTTER,
        MERCHANT
    }

    /**
     * Public so other classes can share the column count. With 10 visible rows, 14 columns give
     * 140 cells on screen at one scroll position.
     */
    public static final int GRID_COLUMNS = 14;
    private static final int VISIBLE_GRID_ROWS = 10;

    /**
     * Resolves a translation key through I18n, passing the arguments along as format arguments.
     */
    private static String tr(String key, Object... arguments) {
        return I18n.m_118938_(key, arguments);
    }

    /**
     * Locale.ROOT keeps the decimal point a dot whatever the user's language is. One decimal place
     * is kept, so 12.345f becomes "12.3".
     */
    private static String formatWeightValue(float value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Clamping the maximum to at least 1 keeps the division finite when the limit is zero or
     * negative. For example, 8.0 of 10.0 gives 0.8 and shows the warning color, and 10.0 or more
     * gives the danger color. A maximum of 0 is treated as 1, so any weight of 1.0 or more shows
     * as danger.
     */
    private static int getWeightTextColor(float currentWeight, float maximumWeight) {
        float safeMaximum = Math.max(1f, maximumWeight);
        float ratio = currentWeight / safeMaximum;
        if (ratio >= 1f) {
            return DANGER_TEXT_COLOR;
        }
        if (ratio >= 0.8f) {
            return WARNING_TEXT_COLOR;
        }
        return SECONDARY_TEXT_COLOR;
    }

    /**
     * Parses the tag and caches the map data by id, replacing any earlier entry for the same id.
     * When a client level is loaded, it also registers the data there. Without a level the data
     * only goes into the static cache.
     */
    public static void receiveSyncedMapData(int mapId, CompoundTag mapDataTag) {
        MapItemSavedData mapData = MapItemSavedData.m_164807_(mapDataTag);
        SYNCED_MAP_DATA.put(mapId, mapData);
        // The client level is null outside a world, so registering on it is skipped rather than
        // failing.
        if (Minecraft.m_91087_().f_91073_ != null) {
            Minecraft.m_91087_().f_91073_.m_142325_(MapItem.m_42848_(mapId), mapData);
        }
    }

    /**
     * Static, so the map cache is shared by every instance of this screen and outlives any single
     * opening. The per-screen requestedMapDataIds set starts empty on each new instance.
     */
    private static final Map<Integer, MapItemSavedData> SYNCED_MAP_DATA = new HashMap<>();
    private static final int CELL_SIZE = 18;
    private static final int CELL_GAP = 1;
    /**
     * A window of 200 milliseconds, one fifth of a second.
     */
    private static final long DOUBLE_CLICK_WINDOW_MILLIS = 200L;
    private static final int CREATIVE_SLOT_SIZE = 18;
    private static final int CREATIVE_CATEGORY_BAR_HEIGHT = 22;
    private static final int CREATIVE_CATEGORY_GAP = 2;
    private static final int CREATIVE_VISIBLE_CATEGORY_TABS = 5;
    private static final int PANEL_GAP = 8;
    private static final int EQUIPMENT_PANEL_WIDTH = 190;
    private static final int EQUIPMENT_PANEL_HEIGHT = 235;
    private static final int CURIOS_PANEL_WIDTH = 280;
    private static final int CURIOS_PANEL_HEIGHT = 260;
    private static final int CURIOS_SLOT_SIZE = 24;
    private static final int BACKPACK_PANEL_PADDING = 12;
    private static final int HEADER_HEIGHT = 28;
    private static final int FOOTER_HEIGHT = 8;
    private static final int QUICK_SLOT_COUNT = 4;
    private static final int QUICK_SLOT_SIZE = 28;
    private static final int QUICK_SLOT_GAP = 5;
    private static final int QUICK_BAR_TOP_GAP = 16;
    private static final int QUICK_BAR_LABEL_HEIGHT = 12;
    private static final int TRASH_SLOT_SIZE = 28;
    private static final int STATUS_PANEL_GAP = 6;
    private static final int STATUS_PANEL_HEIGHT = 75;
    private static final int STATUS_PANEL_PADDING = 10;
    private static final int STATUS_BAR_HEIGHT = 7;
    private static final int STATUS_BAR_GAP = 6;
    private static final int STATUS_LABEL_WIDTH = 38;
    /**
     * Status labels are drawn at three quarters of normal text size.
     */
    private static final float STATUS_LABEL_SCALE = 0.75f;
    private static final int EXPERIENCE_BAR_COLOR = -11746982;
    private static final int EXPERIENCE_BAR_WIDTH = 74;
    private static final int EXPERIENCE_BAR_HEIGHT = 6;
    /**
     * 10 columns by 7 visible rows shows 70 creative stacks at one scroll position.
     */
    private static final int CREATIVE_COLUMNS = 10;
    private static final int CREATIVE_VISIBLE_ROWS = 7;
    private static final int CREATIVE_PANEL_PADDING = 12;
    private static final int CREATIVE_SEARCH_HEIGHT = 18;
    private static final int CREATIVE_SEARCH_TOP_GAP = 6;
    private static final int CRAFT_CARD_HEIGHT = 68;
    private static final int CRAFT_CARD_GAP = 5;
    private static final int CRAFT_TOGGLE_HEIGHT = 14;
    /**
     * Four 68 px cards with 5 px gaps between them take 4 * 68 + 3 * 5 = 287 px.
     */
    private static final int CRAFT_VISIBLE_CARDS = 4;
    private static final int CRAFT_GRID_COLUMNS = 7;
    private static final int CRAFT_GRID_ROWS = 9;
    private static final int MANUAL_CRAFT_RECIPE_GRID_ROWS = 6;
    private static final int CRAFT_GRID_SLOT_SIZE = 26;
    private static final int CRAFT_GRID_SLOT_GAP = 5;
    private static final int CRAFT_VIEW_TOGGLE_WIDTH = 14;
    private static final int CRAFT_VIEW_TOGGLE_GAP = 4;
    private static final int CRAFT_EXTRA_WIDTH = 36;
    /**
     * Left at the default false until something changes it. The instance field craftGridView
     * copies it when the screen is created.
     */
    private static boolean rememberedCraftGridView;
    private static final int FURNACE_RECIPE_CARD_HEIGHT = 52;
    private static final int FURNACE_VISIBLE_RECIPES = 3;
    private static boolean rememberedFurnaceOnlyAvailable = true;
    private static final int BREWING_WORK_AREA_HEIGHT = 118;
    private static final int BREWING_WORK_AREA_OFFSET_Y = 10;
    private static final int BREWING_RECIPE_CARD_HEIGHT = 58;
    private static final int BREWING_VISIBLE_RECIPES = 3;
    private static boolean rememberedBrewingOnlyAvailable = true;
    /**
     * Static reflective handles shared by all instances. They are null until something assigns
     * them.
     */
    private static Field brewingMixFromField;
    private static Field brewingMixIngredientField;
    private static Field brewingMixToField;
    private static final int LOOM_WORK_AREA_HEIGHT = 328;
    private static final int LOOM_PATTERN_COLUMNS = 7;
    private static final int LOOM_PATTERN_ROWS = 4;
    private static final int LOOM_PATTERN_SLOT_SIZE = 22;
    private static final int LOOM_PATTERN_GAP = 3;
    private static final int LOOM_SLOT_SIZE = 26;
    private static final int LOOM_SLOT_GAP = 42;
    private static final int LOOM_SLOTS_TOP_OFFSET = 44;
    private static final int LOOM_PATTERN_GRID_TOP_OFFSET = 224;
    private static final int LOOM_APPLY_TOP_OFFSET = 342;
    private static final int CARTOGRAPHY_WORK_AREA_HEIGHT = 162;
    private static final int CARTOGRAPHY_CARD_HEIGHT = 58;
    private static final int CARTOGRAPHY_VISIBLE_CARDS = 3;
    private static boolean rememberedCartographyOnlyAvailable = true;
    private static final int MERCHANT_WORK_AREA_HEIGHT = 106;
    private static final int MERCHANT_CARD_HEIGHT = 34;
    private static final int MERCHANT_VISIBLE_CARDS = 5;
    private static final int ENCHANT_VISIBLE_ROWS = 7;
    private static final int ENCHANT_ROW_HEIGHT = 22;
    private static final int ENCHANT_WORK_AREA_HEIGHT = 86;
    private static final int ENCHANT_SEARCH_TOP_GAP = 6;
    private static boolean rememberedEnchantOnlyAvailable = true;
    private static final int SMITHING_WORK_AREA_HEIGHT = 74;
    private static final int SMITHING_CARD_HEIGHT = 48;
    private static final int SMITHING_VISIBLE_CARDS = 4;
    private static final int SMITHING_SEARCH_TOP_GAP = 6;
    private static boolean rememberedSmithingOnlyAvailable = true;
    private static final int ANVIL_WORK_AREA_HEIGHT = 92;
    private static final int ANVIL_CARD_HEIGHT = 58;
    private static final int ANVIL_VISIBLE_CARDS = 4;
    private static final int ANVIL_SEARCH_TOP_GAP = 6;
    private static final int ANVIL_NAME_MAX_LENGTH = 50;
    private static boolean rememberedAnvilOnlyAvailable = true;
    private static final int GRINDSTONE_WORK_AREA_HEIGHT = 84;
    private static final int GRINDSTONE_CARD_HEIGHT = 68;
    private static final int GRINDSTONE_VISIBLE_CARDS = 3;
    private static final int GRINDSTONE_OPERATION_BLOCK_SHIFT = 12;
    private static boolean rememberedGrindstoneOnlyAvailable = true;
    private static final int BUILD_SLOT_COUNT = 8;
    private static final int BUILD_SLOT_SIZE = 30;
    private static final int BUILD_SLOT_GAP = 4;
    private static final int BUILD_PANEL_PADDING = 5;
    private static final int BUILD_PANEL_WIDTH = 40;
    /**
     * At 10 px per cell, the 17 by 21 equipment grid measures 170 by 210 px. That fits inside the
     * 190 by 235 equipment panel.
     */
    private static final int EQUIPMENT_GRID_WIDTH = 17;
    private static final int EQUIPMENT_GRID_HEIGHT = 21;
    private static final int EQUIPMENT_CELL_SIZE = 10;
    /**
     * Colors are 32-bit ARGB values written as signed decimal ints. Any value with the top alpha
     * bit set appears negative.
     */
    private static final int SCREEN_BACKGROUND_COLOR = -2013265920;
    private static final int PANEL_COLOR = -300476137;
    private static final int PANEL_INNER_COLOR = -14539486;
    private static final int CELL_COLOR = -13881299;
    private static final int CELL_BORDER_COLOR = -11182761;
    private static final int SLOT_COLOR = -14078678;
    private static final int SLOT_BORDER_COLOR = -8945799;
    private static final int SLOT_LABEL_COLOR = -6445409;
    private static final int PANEL_BORDER_COLOR = -8024697;
    private static final int TEXT_COLOR = -1906717;
    private static final int SECONDARY_TEXT_COLOR = -6380129;
    private static final int WARNING_TEXT_COLOR = -2045606;
    private static final int DANGER_TEXT_COLOR = -2074022;
    private static final int STATUS_BAR_BACKGROUND_COLOR = -14078678;

    private static final int HEALTH_BAR_COLOR = -6406851;
    private static final int HUNGER_BAR_COLOR = -6654912;
    private static final int ARMOR_BAR_COLOR = -9864827;
    private static final int THIRST_BAR_COLOR = -12618865;
    private static final int SLEEP_BAR_COLOR = -9608293;

    private final EquipmentInventory equipmentInventory;
    private final GridInventory backpackInventory;
    /**
     * Every screen instance opens in NORMAL mode. This value is not remembered between openings.
     */
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    private List<CuriosSlotWidget> curiosSlotWidgets = List.of();
    private CuriosSlotSnapshot draggedCuriosSlot;
    private boolean suppressExternalContainerClosePacket;
    private int backpackScrollRow;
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
    /**
     * Stack fields start from a non-null constant rather than null, so they can be read before any
     * station data arrives.
     */
    private ItemStack brewingBottle0Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle1Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle2Stack = ItemStack.f_41583_;
    private ItemStack brewingIngredientStack = ItemStack.f_41583_;
    private ItemStack brewingFuelStack = ItemStack.f_41583_;
    private int brewingBrewTime;
    private int brewingFuelUses;
    private int brewingScrollRow;
    private String brewingSearchText = "";
    private boolean brewingSearchFocused;
    private boolean brewingOnlyAvailable = rememberedBrewingOnlyAvailable;
    private boolean loomStationVisible;
    private BlockPos loomStationPos;
    private UUID loomBannerItemId;
    private ItemStack loomBannerStack = ItemStack.f_41583_;
    private UUID loomDyeItemId;
    private ItemStack loomDyeStack = ItemStack.f_41583_;
    private boolean loomAutoDyeAttempted;
    private UUID loomTemplateItemId;
    private ItemStack loomTemplateStack = ItemStack.f_41583_;
    private ResourceLocation selectedLoomPatternId;
    private String loomSearchText = "";
    private boolean loomSearchFocused;
    private boolean cartographyStationVisible;
    private BlockPos cartographyStationPos;
    private UUID cartographyMapItemId;
    private ItemStack cartographyMapStack = ItemStack.f_41583_;
    private ApplyCartographyOperationPacket.CartographyOperationType selectedCartographyOperation;
    private boolean cartographyOnlyAvailable = rememberedCartographyOnlyAvailable;
    /**
     * Per instance, so it is empty each time a new screen is created.
     */
    private final Set<Integer> requestedMapDataIds = new HashSet<>();
    private boolean merchantTradeVisible;
    /**
     * -1 serves as the "no merchant" value until a real entity id is set.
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
    private UUID enchantingItemId;
    private EquipmentSlotType enchantingEquipmentSlot;
    private ItemStack enchantingItemStack = ItemStack.f_41583_;
    private ResourceLocation lastAppliedEnchantmentId;
    private boolean enchantOnlyAvailable = rememberedEnchantOnlyAvailable;
    private int enchantScrollRow;
    private String enchantSearchText = "";
    private boolean enchantSearchFocused;
    private boolean beaconStationVisible;
    private BlockPos beaconStationPos;
    private int beaconLevels;
    private int selectedBeaconPrimaryEffectId;
    private int selectedBeaconSecondaryMode;
    private UUID selectedBeaconPaymentItemId;
    private boolean smithingStationVisible;
    private BlockPos smithingStationPos;
    private UUID smithingTemplateId;
    private ItemStack smithingTemplateStack = ItemStack.f_41583_;
    private UUID smithingItemId;
    private EquipmentSlotType smithingEquipmentSlot;
    private ItemStack smithingItemStack = ItemStack.f_41583_;
    private boolean smithingOnlyAvailable = rememberedSmithingOnlyAvailable;
    private int smithingScrollRow;
    private String smithingSearchText = "";
    private boolean smithingSearchFocused;
    private boolean anvilStationVisible;
    private BlockPos anvilStationPos;
    private UUID anvilItemId;
    private EquipmentSlotType anvilEquipmentSlot;
    private ItemStack anvilItemStack = ItemStack.f_41583_;
    private boolean anvilOnlyAvailable = rememberedAnvilOnlyAvailable;
    private int anvilScrollRow;
    private String anvilSearchText = "";
    private boolean anvilSearchFocused;
    private String anvilRenameText = "";
    private boolean anvilRenameFocused;
    private boolean grindstoneStationVisible;
    private BlockPos grindstoneStationPos;
    private UUID grindstoneItemId;
    private EquipmentSlotType grindstoneEquipmentSlot;
    private ItemStack grindstoneItemStack = ItemStack.f_41583_;
    private boolean grindstoneOnlyAvailable = rememberedGrindstoneOnlyAvailable;
    private int grindstoneScrollRow;
    private boolean jukeboxStationVisible;
    private BlockPos jukeboxStationPos;
    private List<ItemStack> jukeboxTracks = new ArrayList<>();
    private int jukeboxCurrentTrackIndex;
    private boolean jukeboxPlaying;
    private int jukeboxElapsedTicks;
    private int jukeboxDurationTicks;
    private long jukeboxUpdatedAtMillis;
    private int jukeboxRefreshTicker;
    private int externalScrollRow;
    private final boolean externalContainerVisible;
    private final List<ItemStack> creativeItems = new ArrayList<>();
    private final List<CreativeTabView> creativeTabs = new ArrayList<>();
    private final List<ItemStack> filteredCreativeItems = new ArrayList<>();
    private CreativeTabView selectedCreativeTab;
    private int creativeCategoryPage;
    private int creativeScrollRow;
    private String creativeSearchText = "";
    private boolean creativeSearchFocused;
    private boolean creativePanelMode = rememberedCreativePanelMode;
    private CraftCategory selectedCraftCategory = CraftCategory.BLOCKS;
    private int craftScrollRow;
    private String craftSearchText = "";
    private boolean craftSearchFocused;
    private boolean craftOnlyAvailable = true;
    private boolean craftGridView = rememberedCraftGridView;
    private int stonecutterScrollRow;
    private String stonecutterSearchText = "";
    private boolean stonecutterSearchFocused;
    private boolean stonecutterOnlyAvailable = true;
    private int furnaceScrollRow;
    private String furnaceSearchText = "";
    private boolean furnaceSearchFocused;
    private boolean furnaceOnlyAvailable = rememberedFurnaceOnlyAvailable;
    private int furnaceRefreshTicker;
    /**
     * Starts as NONE, so no scrollbar is being dragged when the screen opens.
     */
    private ScrollbarDragTarget scrollbarDragTarget = ScrollbarDragTarget.NONE;
    private int scrollbarDragOffsetY;
    private UUID draggedItemId;
    private ItemStack draggedItemStack = ItemStack.f_41583_;
    private int draggedItemQuantity;
    private boolean draggedFromExternal;
    private EquipmentSlotType draggedEquipmentSlot;
    /**
     * An index of -1 means nothing is being dragged from that source. The build and manual craft
     * indexes below use the same convention.
     */
    private int draggedQuickSlotIndex = -1;
    private int draggedBuildSlotIndex = -1;
    private int draggedManualCraftSlot = -1;
    private boolean manualCraftPickupMouseDown;
    private int manualCraftPickupStartX;
    private int manualCraftPickupStartY;
    private int draggedOffsetX;
    private int draggedOffsetY;
    /**
     * The dragged footprint defaults to one cell by one cell, never zero, before any item sets it.
     */
    private int draggedItemWidth = 1;
    private int draggedItemHeight = 1;
    private GridItemEntry pendingDragItem;
    private EquipmentSlotType pendingDragEquipmentSlot;
    private boolean pendingDragFromExternal;
    /**
     * A LinkedHashSet keeps slots in the order they were first added and ignores a slot added
     * twice while dragging.
     */
    private final LinkedHashSet<Integer> manualCraftDragSlots = new LinkedHashSet<>();
    private boolean manualCraftDragActive;
    private int pendingDragStartX;
    private int pendingDragStartY;
    private long pendingSingleClickDeadlineMillis;
    private UUID lastTransferClickId;
    private boolean lastTransferClickFromExternal;
    private long lastTransferClickMillis;
    private UUID lastEquipClickId;
    private long lastEquipClickMillis;
    private EquipmentSlotType lastUnequipClickSlot;
    private long lastUnequipClickMillis;
    private ItemStack deferredGridTooltipStack = ItemStack.f_41583_;
    private UUID contextMenuItemId;
    private ItemStack contextMenuItemStack = ItemStack.f_41583_;
    private boolean contextMenuFromExternal;
    private EquipmentSlotType contextMenuEquipmentSlot;
    private EquipmentSlotType contextMenuEquipTarget;
    private CuriosSlotSnapshot contextMenuCuriosTarget;
    private int contextMenuQuantity;
    private int contextMenuX;
    private int contextMenuY;
    private UUID splitDialogItemId;
    private ItemStack splitDialogItemStack = ItemStack.f_41583_;
    private int splitDialogMaxAmount;
    private int splitDialogAmount;
    private boolean splitDialogSliderDragging;
    private boolean interfaceSettingsOpen;
    private boolean interfaceScaleSliderDragging;
    /**
     * The draft scale starts at 1.0 for each new screen instance.
     */
    private float interfaceScaleDraft = 1.0f;
    private static final int CONTEXT_MENU_WIDTH = 126;
    private static final int CONTEXT_MENU_ITEM_HEIGHT = 20;

}
