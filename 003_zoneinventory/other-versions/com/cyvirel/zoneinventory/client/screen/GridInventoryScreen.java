/*
 * Defines the main inventory screen, which keeps the state for a 14-column backpack grid,
 * equipment and curios slots, an optional external container, and a row of station views named for
 * furnace, brewing, loom, cartography, merchant, enchanting, beacon, smithing, anvil, grindstone,
 * stonecutter, crafting and creative browsing. Static helpers turn translation keys into text and
 * turn carried weight into a warning colour. Map data that arrives from the server goes into a
 * static map that every screen instance shares. Each station keeps its own scroll row, search
 * text, focus flag and "only available" filter, and several filters start from static remembered
 * values. Separate field groups hold an item drag in progress, a right-click context menu and a
 * stack-split dialog.
 */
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
 * Every layout size below is in GUI pixels, and colours are 32-bit ARGB with the alpha in the top
 * byte.
 */
public final class GridInventoryScreen extends Screen {
    /**
     * Public, so code outside this screen can size grid rows to match what is drawn here.
     */
    public static final int GRID_COLUMNS = 14;
    /**
     * Number of backpack rows drawn at once; rows past this are reached through backpackScrollRow.
     */
    private static final int VISIBLE_GRID_ROWS = 10;

    /**
     * Looks the key up through I18n and fills in the format arguments, giving the localized string
     * for whatever language is active at the moment of the call.
     */
    private static String tr(/* translation key */ String key, Object... arguments) {
        return I18n.m_118938_(key, arguments);
    }

    /**
     * Recipe categories for the crafting view, each holding a full-name key and a short-name key
     * that are translated only when asked for, so a language change shows up on the next read.
     */
    private enum CraftCategory {
        WEAPONS("screen.zoneinventory.category.weapons", "screen.zoneinventory.category.weapons_short"),
        TOOLS("screen.zoneinventory.category.tools", "screen.zoneinventory.category.tools_short"),
        FOOD("screen.zoneinventory.category.food", "screen.zoneinventory.category.food"),
        BLOCKS("screen.zoneinventory.category.blocks", "screen.zoneinventory.category.blocks_short"),
        OTHER("screen.zoneinventory.category.other", "screen.zoneinventory.category.other_short");

        /* translation key */
        private final String displayNameKey;
        /* translation key */
        private final String shortNameKey;

        CraftCategory(/* translation key */ String displayNameKey, /* translation key */ String shortNameKey) {
            this.displayNameKey = displayNameKey;
            this.shortNameKey = shortNameKey;
        }

        /**
         * Translates again on every call and caches nothing.
         */
        public String getDisplayName() {
            return tr(displayNameKey);
        }

        /**
         * Gives the shorter label, meant for narrow tabs.
         */
        public String getShortName() {
            return tr(shortNameKey);
        }
    }

    /**
     * Locale.ROOT forces a dot as the decimal separator in every language, and one decimal place
     * is kept, so 12.345F becomes "12.3".
     */
    private static String formatWeightValue(float value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    /**
     * Chooses the weight text colour from how full the carry limit is: 45 of 50 gives a ratio of
     * 0.9, which is the warning colour, and 50 of 50 gives 1.0, which is the danger colour.
     */
    private static int getWeightTextColor(float currentWeight, float maximumWeight) {
        // The maximum is raised to at least 1 so that a zero or negative limit can't cause a
        // divide by zero; with a limit of 0 and a weight of 2, the ratio becomes 2.0 and the
        // danger colour is returned.
        float safeMaximum = Math.max(1.0F, maximumWeight);
        float ratio = currentWeight / safeMaximum;
        if (ratio >= 1.0F) {
            return DANGER_TEXT_COLOR;
        }

        // Any ratio from 0.80 up to just under 1.0 gives the warning colour, and anything lower,
        // such as 30 of 50 (0.6), gives the secondary colour.
        if (ratio >= 0.80F) {
            return WARNING_TEXT_COLOR;
        }

        return SECONDARY_TEXT_COLOR;
    }

    /**
     * Parses the server's tag into map data and keeps it by id in SYNCED_MAP_DATA, so a later read
     * can find it even after the screen has closed.
     */
    public static void receiveSyncedMapData(int mapId, CompoundTag mapDataTag) {
        // A new data object is built on every call, so a second packet for the same id replaces
        // the earlier entry.
        MapItemSavedData mapData = MapItemSavedData.m_164807_(mapDataTag);
        SYNCED_MAP_DATA.put(mapId, mapData);
        // The level handoff is skipped while the Minecraft instance's level reference is null; the
        // static cache is still filled in that case.
        if (Minecraft.m_91087_().f_91073_ != null) {
            // Stores the data in the level under the name MapItem gives for this id, which is how
            // map rendering elsewhere can look it up.
            Minecraft.m_91087_().f_91073_.m_142325_(MapItem.m_42848_(mapId), mapData);
        }
    }

    // Map data received from the server, keyed by map id.
    private static final Map<Integer, MapItemSavedData> SYNCED_MAP_DATA = new HashMap<>();

    /**
     * Grid cells are 18 pixels square, and CELL_GAP adds one pixel between neighbouring cells.
     */
    private static final int CELL_SIZE = 18;
    private static final int CELL_GAP = 1;
    private static final int CREATIVE_SLOT_SIZE = 18;
    private static final int CREATIVE_CATEGORY_BAR_HEIGHT = 22;
    private static final int CREATIVE_CATEGORY_GAP = 2;
    /**
     * Only five category tabs fit in the creative bar; the rest are paged with
     * creativeCategoryPage.
     */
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
    /**
     * Number of quick slots shown in the quick bar; draggedQuickSlotIndex uses indices against
     * this count.
     */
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
     * Status labels are drawn at three quarters of normal text size so they fit inside
     * STATUS_LABEL_WIDTH.
     */
    private static final float STATUS_LABEL_SCALE = 0.75f;
    private static final int EXPERIENCE_BAR_COLOR = 0xFF4CC15A;

    private static final int EXPERIENCE_BAR_WIDTH = 74;
    private static final int EXPERIENCE_BAR_HEIGHT = 6;
    private static final int CREATIVE_COLUMNS = 10;
    private static final int CREATIVE_VISIBLE_ROWS = 7;
    private static final int CREATIVE_PANEL_PADDING = 12;
    private static final int CREATIVE_SEARCH_HEIGHT = 18;
    private static final int CREATIVE_SEARCH_TOP_GAP = 6;
    private static final int CRAFT_CARD_HEIGHT = 68;
    private static final int CRAFT_CARD_GAP = 5;
    private static final int CRAFT_TOGGLE_HEIGHT = 14;
    private static final int CRAFT_VISIBLE_CARDS = 4;
    private static final int CRAFT_GRID_COLUMNS = 7;
    private static final int CRAFT_GRID_ROWS = 9;
    private static final int CRAFT_GRID_SLOT_SIZE = 26;
    private static final int CRAFT_GRID_SLOT_GAP = 5;
    private static final int CRAFT_VIEW_TOGGLE_WIDTH = 14;
    private static final int CRAFT_VIEW_TOGGLE_GAP = 4;
    /**
     * Works out to 26 + 10 = 36 pixels, which is one craft-grid slot plus ten pixels.
     */
    private static final int CRAFT_EXTRA_WIDTH = CRAFT_GRID_SLOT_SIZE + 10;
    /**
     * Static, so the list-or-grid choice for crafting lasts across screen instances; craftGridView
     * starts from it.
     */
    private static boolean rememberedCraftGridView = false;
    private static final int FURNACE_RECIPE_CARD_HEIGHT = 52;
    private static final int FURNACE_VISIBLE_RECIPES = 3;
    /**
     * Each static remembered flag like this one seeds the matching instance field when a screen is
     * built, so a filter choice carries over to the next screen.
     */
    private static boolean rememberedFurnaceOnlyAvailable = true;
    private static final int BREWING_WORK_AREA_HEIGHT = 118;
    private static final int BREWING_WORK_AREA_OFFSET_Y = 10;
    private static final int BREWING_RECIPE_CARD_HEIGHT = 58;
    private static final int BREWING_VISIBLE_RECIPES = 3;
    private static boolean rememberedBrewingOnlyAvailable = true;
    /**
     * Reflective Field handles for brewing mix data, kept static so all instances share them; they
     * are null until assigned.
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
    /**
     * Pixel shift used when laying out the grindstone operation block.
     */
    private static final int GRINDSTONE_OPERATION_BLOCK_SHIFT = 12;
    private static boolean rememberedGrindstoneOnlyAvailable = true;
    private static final int BUILD_SLOT_COUNT = 8;
    private static final int BUILD_SLOT_SIZE = 30;
    private static final int BUILD_SLOT_GAP = 4;
    private static final int BUILD_PANEL_PADDING = 5;
    /**
     * Evaluates to 30 + 5 * 2 = 40 pixels, which is one build slot plus padding on both sides.
     */
    private static final int BUILD_PANEL_WIDTH = BUILD_SLOT_SIZE + (BUILD_PANEL_PADDING * 2);
    /**
     * Equipment layout measured in EQUIPMENT_CELL_SIZE units, 17 wide by 21 tall, which comes to
     * 170 by 210 pixels.
     */
    private static final int EQUIPMENT_GRID_WIDTH = 17;
    private static final int EQUIPMENT_GRID_HEIGHT = 21;
    private static final int EQUIPMENT_CELL_SIZE = 10;
    /**
     * Alpha 0x88 draws a partly transparent black tint over the world behind the screen.
     */
    private static final int SCREEN_BACKGROUND_COLOR = 0x88000000;
    private static final int PANEL_COLOR = 0xEE171917;
    private static final int PANEL_INNER_COLOR = 0xFF222522;
    private static final int CELL_COLOR = 0xFF2C302D;
    private static final int CELL_BORDER_COLOR = 0xFF555D57;
    private static final int SLOT_COLOR = 0xFF292D2A;
    private static final int SLOT_BORDER_COLOR = 0xFF777F79;
    private static final int SLOT_LABEL_COLOR = 0xFF9DA69F;
    private static final int PANEL_BORDER_COLOR = 0xFF858D87;
    private static final int TEXT_COLOR = 0xFFE2E7E3;
    private static final int SECONDARY_TEXT_COLOR = 0xFF9EA59F;
    private static final int WARNING_TEXT_COLOR = 0xFFE0C95A;
    private static final int DANGER_TEXT_COLOR = 0xFFE05A5A;
    private static final int STATUS_BAR_BACKGROUND_COLOR = 0xFF292D2A;
    private static final int HEALTH_BAR_COLOR = 0xFF9E3D3D;
    private static final int HUNGER_BAR_COLOR = 0xFF9A7440;
    private static final int ARMOR_BAR_COLOR = 0xFF697985;
    private static final int THIRST_BAR_COLOR = 0xFF3F738F;
    private static final int SLEEP_BAR_COLOR = 0xFF6D639B;

    /**
     * Holds one creative tab together with its display names, whether it is the search tab, and
     * the item stacks it lists.
     */
    private record CreativeTabView(
            CreativeModeTab tab,
            String displayName,
            String shortName,
            boolean searchTab,
            List<ItemStack> items
    ) {
    }

    /**
     * Holds the computed positions and sizes of the creative category bar: its top edge, both
     * arrow x positions, where the tabs start, and the arrow width, tab width and button height.
     */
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

    /**
     * Pairs a curios slot snapshot and its anchor with the screen position where that slot is
     * drawn.
     */
    private record CuriosSlotWidget(
            CuriosSlotSnapshot slot,
            CuriosAnchor anchor,
            int x,
            int y
    ) {
    }

    private final EquipmentInventory equipmentInventory;
    private final GridInventory backpackInventory;
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    /**
     * Starts as an immutable empty list, so it can be iterated before any curios widgets are
     * built.
     */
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
     * Every stack field starts from a shared ItemStack constant instead of null, so reads work
     * before any server data arrives.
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
    /**
     * Taken from the static remembered value when the screen is built, so the filter a player last
     * chose is back when the next screen opens.
     */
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
     * A hash set, so a map id is kept only once however many times it is added.
     */
    private final Set<Integer> requestedMapDataIds = new HashSet<>();
    private boolean merchantTradeVisible;
    /**
     * Starts at -1, while the other merchant fields keep their defaults.
     */
    private int merchantEntityId = -1;
    private int merchantLevel;
    private Component merchantProfessionName = Component.m_237119_();
    /**
     * Starts as an empty offer list instead of null.
     */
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
    private int externalScrollRow;
    private final boolean externalContainerVisible;

    /**
     * Together with creativeTabs and filteredCreativeItems, these lists are final and start empty;
     * their contents change but the list objects are never replaced.
     */
    private final List<ItemStack> creativeItems = new ArrayList<>();
    private final List<CreativeTabView> creativeTabs = new ArrayList<>();
    private final List<ItemStack> filteredCreativeItems = new ArrayList<>();
    private CreativeTabView selectedCreativeTab;
    private int creativeCategoryPage;
    private int creativeScrollRow;
    private String creativeSearchText = "";
    private boolean creativeSearchFocused;
    /**
     * rememberedCreativePanelMode is declared further down, but it is static and is initialized
     * before any instance exists, so this read sees its value of true.
     */
    private boolean creativePanelMode = rememberedCreativePanelMode;
    private CraftCategory selectedCraftCategory = CraftCategory.BLOCKS;
    private int craftScrollRow;
    private String craftSearchText = "";
    private boolean craftSearchFocused;
    /**
     * The craft and stonecutter filters start as true on every new screen, because, unlike the
     * other stations, they aren't seeded from a static remembered flag.
     */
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
     * Names which scrollable list has its scrollbar thumb held, with NONE meaning no scrollbar is
     * being dragged; there are eleven lists plus NONE.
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

    private ScrollbarDragTarget scrollbarDragTarget = ScrollbarDragTarget.NONE;
    /**
     * Vertical distance between the pointer and the top of the thumb at grab time, so the thumb
     * keeps its position under the pointer instead of jumping.
     */
    private int scrollbarDragOffsetY;

    private UUID draggedItemId;
    private ItemStack draggedItemStack = ItemStack.f_41583_;
    private boolean draggedFromExternal;
    private EquipmentSlotType draggedEquipmentSlot;
    /**
     * Both index fields start at -1, which is outside every valid slot index, including the 0 to 3
     * range the four quick slots use.
     */
    private int draggedQuickSlotIndex = -1;
    private int draggedBuildSlotIndex = -1;
    private int draggedOffsetX;
    private int draggedOffsetY;
    /**
     * The carried item's footprint is in grid cells and starts at 1 by 1.
     */
    private int draggedItemWidth = 1;
    private int draggedItemHeight = 1;
    /**
     * Pending-drag fields hold the pressed item, its source and the press position, so a drag can
     * start once the pointer moves away from that point.
     */
    private GridItemEntry pendingDragItem;
    private EquipmentSlotType pendingDragEquipmentSlot;
    private boolean pendingDragFromExternal;
    private int pendingDragStartX;
    private int pendingDragStartY;
    /**
     * Each last-click id or slot is kept with a millisecond timestamp, so a later click on the
     * same thing can be checked against the time that has passed.
     */
    private UUID lastTransferClickId;
    private boolean lastTransferClickFromExternal;
    private long lastTransferClickMillis;
    private UUID lastEquipClickId;
    private long lastEquipClickMillis;
    private EquipmentSlotType lastUnequipClickSlot;
    private long lastUnequipClickMillis;
    /**
     * Tooltip stack held back during grid drawing so it can be drawn afterwards.
     */
    private ItemStack deferredGridTooltipStack = ItemStack.f_41583_;
    private UUID contextMenuItemId;
    private ItemStack contextMenuItemStack = ItemStack.f_41583_;
    private boolean contextMenuFromExternal;
    private EquipmentSlotType contextMenuEquipmentSlot;
    private EquipmentSlotType contextMenuEquipTarget;
    private CuriosSlotSnapshot contextMenuCuriosTarget;
    /**
     * Quantity the context menu acts on for the item it was opened on.
     */
    private int contextMenuQuantity;
    private int contextMenuX;
    private int contextMenuY;
    private UUID splitDialogItemId;
    private ItemStack splitDialogItemStack = ItemStack.f_41583_;
    /**
     * The split dialog chooses splitDialogAmount for the item in splitDialogItemId, with
     * splitDialogMaxAmount as the highest value the slider allows.
     */
    private int splitDialogMaxAmount;
    private int splitDialogAmount;
    private boolean splitDialogSliderDragging;

    private static final int CONTEXT_MENU_WIDTH = 126;
    private static final int CONTEXT_MENU_ITEM_HEIGHT = 20;
    private static final int CONTEXT_MENU_PADDING = 4;
    private static final int SPLIT_DIALOG_WIDTH = 260;
    private static final int SPLIT_DIALOG_HEIGHT = 76;
    private static final int SPLIT_DIALOG_BUTTON_WIDTH = 74;
    private static final int SPLIT_DIALOG_BUTTON_HEIGHT = 20;
    /**
     * Height and spacing of the take-all button.
     */
    private static final int TAKE_ALL_BUTTON_HEIGHT = 22;
    private static final int TAKE_ALL_BUTTON_GAP = 6;
    private static final int PANEL_MODE_TOGGLE_WIDTH = 58;
    private static final int PANEL_MODE_TOGGLE_HEIGHT = 16;
    /**
     * Defaults to true, so the first screen opens in creative panel mode.
     */
    private static boolean rememberedCreativePanelMode = true;
    /**
     * Passes nulls, a slot count of 0, an empty title and false along to the six-argument
     * constructor.
     */
    public GridInventoryScreen() {
        this(null, null, null, 0, Component.m_237119_(), false);
    }

    /**
     * Same as the no-argument form, except that it passes the crafting-station flag through.
     */
    public GridInventoryScreen(boolean craftingStationActive) {
        this(null, null, null, 0, Component.m_237119_(), craftingStationActive);
    }

}
