package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.Config;
import com.cyvirel.zoneinventory.client.ClientKeyMappings;
import com.cyvirel.zoneinventory.client.ClientStatusState;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.client.curios.CuriosAnchorLayout;
import com.cyvirel.zoneinventory.client.curios.CuriosSlotLayout;
import com.cyvirel.zoneinventory.client.curios.LayoutDirection;
import com.cyvirel.zoneinventory.integration.CuriosEquipmentBridge;
import com.cyvirel.zoneinventory.integration.CuriosSlotSnapshot;
import com.cyvirel.zoneinventory.integration.flashierflashlights.FlashierFlashlightsIntegration;
import com.cyvirel.zoneinventory.integration.lrtactical.LrTacticalIntegration;
import com.cyvirel.zoneinventory.integration.lso.LsoSewingClientBridge;
import com.cyvirel.zoneinventory.integration.tacz.TaczAmmoIntegration;
import com.cyvirel.zoneinventory.inventory.EquipmentInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotDefinition;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.FurnaceStationType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.inventory.GridPosition;
import com.cyvirel.zoneinventory.network.AddCreativeItemPacket;
import com.cyvirel.zoneinventory.network.ApplyAnvilOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyBeaconEffectsPacket;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyGrindstoneOperationPacket;
import com.cyvirel.zoneinventory.network.ApplyLoomPatternPacket;
import com.cyvirel.zoneinventory.network.ApplyMerchantTradePacket;
import com.cyvirel.zoneinventory.network.ApplySmithingRecipePacket;
import com.cyvirel.zoneinventory.network.AssignBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.AssignCuriosSlotPacket;
import com.cyvirel.zoneinventory.network.AssignEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.AssignQuickSlotPacket;
import com.cyvirel.zoneinventory.network.ClearBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.ClearCuriosSlotPacket;
import com.cyvirel.zoneinventory.network.ClearEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.ClearQuickSlotPacket;
import com.cyvirel.zoneinventory.network.CloseExternalContainerPacket;
import com.cyvirel.zoneinventory.network.CraftRecipePacket;
import com.cyvirel.zoneinventory.network.DeleteCreativeBackpackItemPacket;
import com.cyvirel.zoneinventory.network.DropBackpackItemPacket;
import com.cyvirel.zoneinventory.network.DropExternalContainerItemPacket;
import com.cyvirel.zoneinventory.network.EnchantBackpackItemPacket;
import com.cyvirel.zoneinventory.network.EnchantEquipmentItemPacket;
import com.cyvirel.zoneinventory.network.FillManualCraftingRecipePacket;
import com.cyvirel.zoneinventory.network.InsertFlashlightBatteryPacket;
import com.cyvirel.zoneinventory.network.InstallTaczMagazinePacket;
import com.cyvirel.zoneinventory.network.JukeboxActionPacket;
import com.cyvirel.zoneinventory.network.LoadTaczAmmoBoxPacket;
import com.cyvirel.zoneinventory.network.ManualCraftingPacket;
import com.cyvirel.zoneinventory.network.MergeBackpackItemsPacket;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.MoveBackpackItemPacket;
import com.cyvirel.zoneinventory.network.RefreshBrewingStationPacket;
import com.cyvirel.zoneinventory.network.RefreshFurnaceStationPacket;
import com.cyvirel.zoneinventory.network.RenameAnvilItemPacket;
import com.cyvirel.zoneinventory.network.RequestMapDataPacket;
import com.cyvirel.zoneinventory.network.SplitBackpackItemPacket;
import com.cyvirel.zoneinventory.network.StartBrewingRecipePacket;
import com.cyvirel.zoneinventory.network.StartFurnaceRecipePacket;
import com.cyvirel.zoneinventory.network.StonecutterRecipePacket;
import com.cyvirel.zoneinventory.network.SwapBuildHotbarSlotPacket;
import com.cyvirel.zoneinventory.network.SwapCuriosSlotsPacket;
import com.cyvirel.zoneinventory.network.SwapEquipmentSlotPacket;
import com.cyvirel.zoneinventory.network.SwapQuickSlotPacket;
import com.cyvirel.zoneinventory.network.TaczMagazineActionPacket;
import com.cyvirel.zoneinventory.network.TakeAllExternalContainerPacket;
import com.cyvirel.zoneinventory.network.TakeFurnaceResultPacket;
import com.cyvirel.zoneinventory.network.TransferBrewingSlotPacket;
import com.cyvirel.zoneinventory.network.TransferExternalContainerPacket;
import com.cyvirel.zoneinventory.network.TransferFurnaceSlotPacket;
import com.cyvirel.zoneinventory.network.TweakManualCraftingPacket;
import com.cyvirel.zoneinventory.network.UnloadTaczWeaponPacket;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.BannerPatternItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.RecordItem;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Vector2i;
import org.lwjgl.glfw.GLFW;

/**
 * Several "remembered" preferences are static fields. They carry over between openings of this
 * screen for as long as the class stays loaded, and each new instance copies them into its own
 * fields when it is created.
 */
public final class GridInventoryScreen extends Screen {
    /**
     * Defaults to true for the first opening. Each instance copies it into creativePanelMode when
     * it is constructed.
     * Static, so one value is shared by every screen instance in the client.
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
     * A curios slot as drawn on screen, with its anchor and pixel position.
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
     * NONE means no scrollbar is being dragged. Releasing left while any other value is set resets
     * it and the grab offset.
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
     * Shared by every instance of this screen and keyed by map id. getClientMapData reads it only
     * when the client level has no data for that id.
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
     * The static copies keep the last toggle choices for the next screen opened in the same run.
     * Each instance copies them when its fields are initialised.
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
     // Cached reflective accessors for PotionBrewing$Mix fields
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
    /**
     * Each scroll row field is the index of the first visible row, kept between 0 and that list's
     * max scroll.
     */
    private int backpackScrollRow;
    private final GridInventory externalInventory;
    private final ExternalContainerType externalContainerType;
    private final BlockPos externalContainerPos;
    private int externalContainerSlotCount;
    private Component externalContainerTitle;
    private final boolean craftingStationActive;
    private boolean stonecutterStationVisible;
    private boolean lsoSewingStationVisible;
    private List<LsoSewingClientBridge.RecipeView> lsoSewingRecipes = List.of();
    private int lsoSewingScrollRow;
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
    /**
     * Starts from the remembered toggle value, so the "only available" choice carries over to the
     * next brewing screen instead of resetting.
     * Seeded from the class-level remembered value, so this toggle carries over to the next screen
     * opened. The craft and stonecutter toggles reset to true instead.
     * This starts from the last saved choice, and each toggle writes the new value back to the
     * static.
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
    /**
     * Starts from the class-wide remembered value instead of a fixed default, so a new screen
     * opens with whatever that static field holds.
     * Starts from the remembered value, so the only-available filter carries over between openings
     * of the screen.
     */
    private boolean cartographyOnlyAvailable = rememberedCartographyOnlyAvailable;
    /**
     * Per instance, so it is empty each time a new screen is created.
     * Ids requested while this screen instance is open. An id is never removed here, so a reply
     * that never arrives is not requested again until a new instance is created.
     */
    private final Set<Integer> requestedMapDataIds = new HashSet<>();
    private boolean merchantTradeVisible;
    /**
     * -1 serves as the "no merchant" value until a real entity id is set.
     * -1 makes the first update count as a merchant change.
     * This stays -1 until a merchant is set and is sent unchanged in trade packets.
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
    /**
     * Starts from the remembered value rather than false, so the toggle state carries over to each
     * new screen.
     * Starts from the static rememberedEnchantOnlyAvailable, so each new screen opens with that
     * value rather than a fixed default.
     */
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
    /**
     * A smithing selection is kept as a backpack entry id plus a stack snapshot;
     * syncSmithingSelection re-reads the snapshot from the id.
     */
    private UUID smithingTemplateId;
    /**
     * The empty stack means no template has been placed yet.
     */
    private ItemStack smithingTemplateStack = ItemStack.f_41583_;
    private UUID smithingItemId;
    /**
     * The base item comes either from this equipment slot or from smithingItemId. The select
     * methods clear one whenever they set the other.
     */
    private EquipmentSlotType smithingEquipmentSlot;
    private ItemStack smithingItemStack = ItemStack.f_41583_;
    /**
     * Starts from the remembered toggle value rather than a fixed default.
     */
    private boolean smithingOnlyAvailable = rememberedSmithingOnlyAvailable;
    private int smithingScrollRow;
    private String smithingSearchText = "";
    private boolean smithingSearchFocused;
    private boolean anvilStationVisible;
    private BlockPos anvilStationPos;
    private UUID anvilItemId;
    private EquipmentSlotType anvilEquipmentSlot;
    private ItemStack anvilItemStack = ItemStack.f_41583_;
    /**
     * Starts from the remembered toggle value rather than a fixed default.
     * Starts from the class-wide rememberedAnvilOnlyAvailable, so the toggle carries over to a
     * newly opened screen.
     */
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
    /**
     * Both toggles start from remembered values, so the choice carries over to the next screen
     * opened.
     */
    private boolean grindstoneOnlyAvailable = rememberedGrindstoneOnlyAvailable;
    private int grindstoneScrollRow;
    private boolean jukeboxStationVisible;
    private BlockPos jukeboxStationPos;
    /**
     * Replaced with a fresh copy on every update, never mutated in place.
     */
    private List<ItemStack> jukeboxTracks = new ArrayList<>();
    private int jukeboxCurrentTrackIndex;
    private boolean jukeboxPlaying;
    /**
     * Paired with jukeboxUpdatedAtMillis: the elapsed count as of that timestamp, which
     * getJukeboxElapsedTicks extends while playing.
     */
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
    /**
     * Starts from the shared remembered mode. Most station factories then force it off.
     * Each new screen starts in the panel mode held by the static rememberedCreativePanelMode.
     * The mode is copied from a static field, so a newly opened screen starts in the same panel
     * mode as the field holds.
     */
    private boolean creativePanelMode = rememberedCreativePanelMode;
    /**
     * A new screen opens on the BLOCKS category, scrolled to the top, with both only-available
     * filters switched on.
     */
    private CraftCategory selectedCraftCategory = CraftCategory.BLOCKS;
    private int craftScrollRow;
    private String craftSearchText = "";
    private boolean craftSearchFocused;
    /**
     * The craft and stonecutter filters have no static copy, so they start on with every new
     * screen.
     */
    private boolean craftOnlyAvailable = true;
    /**
     * The initial view is taken from rememberedCraftGridView rather than a fixed default. Every
     * other field here starts from a literal value.
     */
    private boolean craftGridView = rememberedCraftGridView;
    private int stonecutterScrollRow;
    private String stonecutterSearchText = "";
    private boolean stonecutterSearchFocused;
    private boolean stonecutterOnlyAvailable = true;
    private int furnaceScrollRow;
    private String furnaceSearchText = "";
    private boolean furnaceSearchFocused;
    /**
     * Starts from rememberedFurnaceOnlyAvailable for the same reason as the enchanting toggle.
     */
    private boolean furnaceOnlyAvailable = rememberedFurnaceOnlyAvailable;
    private int furnaceRefreshTicker;
    /**
     * Starts as NONE, so no scrollbar is being dragged when the screen opens.
     * NONE means no drag is in progress. scrollbarDragOffsetY is the pointer's distance from the
     * thumb top, held for the length of the drag.
     * NONE means no scrollbar is being dragged. Only one can be dragged at a time.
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
     * -1 means no quick slot is being dragged; drag checks test for a value below zero.
     * A value of -1 means no quick, build or crafting slot is being dragged.
     * -1 means no quick slot is being dragged; 0 and above is a slot index.
     * -1 means no quick slot is being dragged. The build and manual-craft fields below use the
     * same rule.
     */
    private int draggedQuickSlotIndex = -1;
    private int draggedBuildSlotIndex = -1;
    /**
     * -1 means no grid slot is being dragged.
     * A negative value means no manual crafting grid slot is held; the code tests it with >= 0.
     * -1 means no craft slot is being dragged.
     */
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
     * Insertion order is the painting order that the preview ranking and the encoded slot order
     * rely on. Repeated slots are not added twice.
     * This keeps painted grid slots in the order they were first painted, ignoring repeats. It is
     * cleared at the start of each paint drag.
     * The insertion order keeps the order in which slots were painted, and the set ignores a slot
     * painted twice.
     * Insertion order is kept and repeats are ignored, so each slot is painted once, in the order
     * it was first entered.
     */
    private final LinkedHashSet<Integer> manualCraftDragSlots = new LinkedHashSet<>();
    private boolean manualCraftDragActive;
    private int pendingDragStartX;
    private int pendingDragStartY;
    /**
     * Zero means no timed single-click promotion is armed.
     */
    private long pendingSingleClickDeadlineMillis;
    private UUID lastTransferClickId;
    private boolean lastTransferClickFromExternal;
    private long lastTransferClickMillis;
    private UUID lastEquipClickId;
    private long lastEquipClickMillis;
    private EquipmentSlotType lastUnequipClickSlot;
    private long lastUnequipClickMillis;
    /**
     * Set by panels during drawing and drawn late in renderInterface.
     * Set while a grid item is hovered and drawn later by drawDeferredGridTooltip, so items drawn
     * afterwards cannot cover it. An empty stack means there is no tooltip.
     */
    private ItemStack deferredGridTooltipStack = ItemStack.f_41583_;
    private UUID contextMenuItemId;
    private ItemStack contextMenuItemStack = ItemStack.f_41583_;
    private boolean contextMenuFromExternal;
    /**
     * When null, the context menu targets a grid item and offers the item options. Otherwise it
     * offers only unload and unequip.
     */
    private EquipmentSlotType contextMenuEquipmentSlot;
    private EquipmentSlotType contextMenuEquipTarget;
    private CuriosSlotSnapshot contextMenuCuriosTarget;
    /**
     * This is 1 for equipment menus and the entry's quantity for external or backpack menus.
     */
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
     * Edited by the settings slider and seeded from Config.interfaceScale when the dialog opens.
     * This holds the slider value until release, when it is written to Config.
     */
    private float interfaceScaleDraft = 1.0f;
    private static final int CONTEXT_MENU_WIDTH = 126;
    private static final int CONTEXT_MENU_ITEM_HEIGHT = 20;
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

    /**
     * The recipe list is read once here, because the bridge builds preview menus for the coating
     * entries, too costly to repeat every frame. The position is not needed on the client.
     */
    public static GridInventoryScreen createLsoSewingStation(BlockPos sewingStationPos) {
        GridInventoryScreen screen = new GridInventoryScreen();
        screen.lsoSewingStationVisible = true;
        screen.lsoSewingRecipes = LsoSewingClientBridge.recipes();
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

    private void enableInterfaceScissor(GuiGraphics guiGraphics, int left, int top, int right, int bottom) {
        float interfaceScale = getInterfaceScale();
        // Left and top are floored and right and bottom are ceiled, so the clip rectangle can only
        // grow outward in device pixels and never cuts off a partly covered edge. At scale 1.5,
        // left 3 becomes 4 (4.5 floored) and right 7 becomes 11 (10.5 ceiled).
        guiGraphics.m_280588_(
                (int) Math.floor(left * interfaceScale),
                (int) Math.floor(top * interfaceScale),
                (int) Math.ceil(right * interfaceScale),
                (int) Math.ceil(bottom * interfaceScale)
        );
    }

    /**
     * Order matters here. The old selection is read before the lists are cleared. The registry
     * fallback runs only when no tab survived. The page is synced to the selection before it is
     * clamped, and the filter is rebuilt last from the final selection. selectedCreativeTab stays
     * null only when both sources gave nothing.
     */
    private void loadCreativeItems() {
        CreativeTabView previousTab = selectedCreativeTab;
        creativeItems.clear();
        creativeTabs.clear();

        rebuildMinecraftCreativeTabs();

        if (creativeTabs.isEmpty()) {
            loadFallbackCreativeItems();
        }

        // Tab views are new records after every reload, so the old selection is found again by its
        // underlying tab, or failing that by display name.
        selectedCreativeTab = findMatchingCreativeTab(previousTab);

        if (selectedCreativeTab == null && !creativeTabs.isEmpty()) {
            selectedCreativeTab = creativeTabs.get(0);
        }

        syncCreativeCategoryPageToSelection();
        clampCreativeCategoryPage();
        rebuildCreativeFilter();
    }

    private void rebuildMinecraftCreativeTabs() {
        // Without a client, level and player, no tabs are built and loadCreativeItems falls back
        // to the full item registry.
        if (f_96541_ == null || f_96541_.f_91073_ == null || f_96541_.f_91074_ == null) {
            return;
        }

        CreativeModeTabs.m_269226_(
                f_96541_.f_91073_.m_246046_(),
                f_96541_.f_91074_.m_20310_(2),
                f_96541_.f_91073_.m_9598_()
        );

        for (CreativeModeTab tab : CreativeModeTabs.m_257478_()) {
            if (tab == null || !tab.m_257497_()) {
                continue;
            }

            List<ItemStack> tabItems = getCreativeTabItems(tab);

            // Tabs with no items are dropped, so no empty category is ever listed.
            if (tabItems.isEmpty()) {
                continue;
            }

            CreativeTabView tabView = new CreativeTabView(
                    tab,
                    tab.m_40786_().getString(),
                    createCreativeTabShortName(tab),
                    tab == CreativeModeTabs.m_258007_(),
                    tabItems
            );

            creativeTabs.add(tabView);

            // creativeItems gathers every tab's stacks once each. It is the list searched when a
            // search text is present.
            for (ItemStack stack : tabItems) {
                addUniqueCreativeItem(stack);
            }
        }
    }

    private List<ItemStack> getCreativeTabItems(CreativeModeTab tab) {
        List<ItemStack> tabItems = new ArrayList<>();
        // Only the tab equal to CreativeModeTabs.m_258007_() reads m_261235_(); every other tab
        // reads m_260957_(). The same identity test sets searchTab in
        // rebuildMinecraftCreativeTabs.
        Collection<ItemStack> sourceItems = tab == CreativeModeTabs.m_258007_()
                ? tab.m_261235_()
                : tab.m_260957_();

        for (ItemStack stack : sourceItems) {
            if (!stack.m_41619_()) {
                tabItems.add(stack.m_41777_());
            }
        }

        return tabItems;
    }

    private void loadFallbackCreativeItems() {
        List<ItemStack> fallbackItems = new ArrayList<>();

        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (item == Items.f_41852_) {
                continue;
            }

            ItemStack stack = new ItemStack(item);

            if (stack.m_41619_()) {
                continue;
            }

            fallbackItems.add(stack);
            addUniqueCreativeItem(stack);
        }

        // The fallback tab is added only when the registry gave at least one stack. It is flagged
        // as a search tab and named from translation keys, not from createCreativeTabShortName.
        if (!fallbackItems.isEmpty()) {
            creativeTabs.add(new CreativeTabView(
                    null,
                    tr("screen.zoneinventory.all_items"),
                    tr("screen.zoneinventory.category.all"),
                    true,
                    fallbackItems
            ));
        }
    }

    private CreativeTabView findMatchingCreativeTab(CreativeTabView previousTab) {
        if (previousTab == null) {
            return null;
        }

        for (CreativeTabView tabView : creativeTabs) {
            // The fallback tab has a null tab, so a previous fallback selection matches a new
            // fallback tab by identity as well.
            if (tabView.tab() == previousTab.tab()) {
                return tabView;
            }

            if (tabView.displayName().equals(previousTab.displayName())) {
                return tabView;
            }
        }

        return null;
    }

    private void rebuildCreativeFilter() {
        filteredCreativeItems.clear();

        String filter = creativeSearchText.trim().toLowerCase(Locale.ROOT);
        // A non-empty search ignores the selected tab and scans creativeItems across all tabs.
        // With no search and no selected tab, the combined list is shown.
        List<ItemStack> sourceItems = filter.isEmpty() && selectedCreativeTab != null
                ? selectedCreativeTab.items()
                : creativeItems;

        if (sourceItems.isEmpty()) {
            // The scroll resets to the top on every rebuild, including when nothing matches.
            creativeScrollRow = 0;
            return;
        }

        for (ItemStack stack : sourceItems) {
            if (filter.isEmpty() || matchesCreativeSearch(stack, filter)) {
                filteredCreativeItems.add(stack);
            }
        }

        creativeScrollRow = 0;
    }

    /**
     * Each add scans the whole list, so filling it costs time quadratic in the item count.
     * Equality is decided by ItemStack.m_150942_.
     */
    private void addUniqueCreativeItem(ItemStack stack) {
        for (ItemStack existing : creativeItems) {
            if (ItemStack.m_150942_(existing, stack)) {
                return;
            }
        }

        creativeItems.add(stack.m_41777_());
    }

    private boolean matchesCreativeSearch(ItemStack stack, String filter) {
        String displayName = stack.m_41786_().getString().toLowerCase(Locale.ROOT);

        if (displayName.contains(filter)) {
            return true;
        }

        // The full registry id, namespace included, is searched. A text equal to a namespace
        // therefore matches every item of that namespace.
        ResourceLocation registryName = ForgeRegistries.ITEMS.getKey(stack.m_41720_());

        return registryName != null && registryName.toString().toLowerCase(Locale.ROOT).contains(filter);
    }

    /**
     * Checks run in order and the first hit wins. A name containing both "tool" and "combat" gets
     * the tools label. Each check accepts a localized keyword or an English one.
     */
    private String createCreativeTabShortName(CreativeModeTab tab) {
        if (tab == null) {
            return tr("screen.zoneinventory.category.all");
        }

        String name = tab.m_40786_().getString();
        String lower = name.toLowerCase(Locale.ROOT);

        if (lower.contains("\u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455") || lower.contains("building")) {
            return tr("screen.zoneinventory.category.blocks_short");
        }

        if (lower.contains("\u0421\u2020\u0420\u0406\u0420\u00b5\u0421\u201a") || lower.contains("colored")) {
            return tr("screen.zoneinventory.category.colors_short");
        }

        if (lower.contains("\u0420\u0457\u0421\u0402\u0420\u0451\u0421\u0402\u0420\u0455\u0420\u0491") || lower.contains("natural")) {
            return tr("screen.zoneinventory.category.natural_short");
        }

        if (lower.contains("\u0421\u201e\u0421\u0453\u0420\u0405\u0420\u0454\u0421\u2020") || lower.contains("functional")) {
            return tr("screen.zoneinventory.category.functional_short");
        }

        if (lower.contains("\u0421\u0402\u0420\u00b5\u0420\u0491\u0421\u0403\u0421\u201a\u0420\u0455\u0421\u0453\u0420\u0405") || lower.contains("redstone")) {
            return tr("screen.zoneinventory.category.redstone_short");
        }

        if (lower.contains("\u0420\u0451\u0420\u0405\u0421\u0403\u0421\u201a\u0421\u0402\u0421\u0453") || lower.contains("utilit") || lower.contains("tool")) {
            return tr("screen.zoneinventory.category.tools_short");
        }

        if (lower.contains("\u0420\u00b1\u0420\u0455\u0420\u2116") || lower.contains("combat")) {
            return tr("screen.zoneinventory.category.combat_short");
        }

        if (lower.contains("\u0420\u00b5\u0420\u0491\u0420\u00b0")
                || lower.contains("\u0420\u0405\u0420\u00b0\u0420\u0457\u0420\u0451\u0421\u201a")
                || lower.contains("food")
                || lower.contains("drink")) {
            return tr("screen.zoneinventory.category.food");
        }

        if (lower.contains("\u0420\u0451\u0420\u0405\u0420\u0456\u0421\u0402") || lower.contains("ingredient")) {
            return tr("screen.zoneinventory.category.ingredients_short");
        }

        if (lower.contains("\u0421\u040f\u0420\u2116\u0421\u2020") || lower.contains("spawn")) {
            return tr("screen.zoneinventory.category.spawn_eggs_short");
        }

        if (lower.contains("\u0420\u0455\u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0455\u0421\u0402") || lower.contains("operator")) {
            return tr("screen.zoneinventory.category.operator_short");
        }

        if (lower.contains("\u0420\u0457\u0420\u0455\u0420\u0451\u0421\u0403\u0420\u0454") || lower.contains("search")) {
            return tr("screen.zoneinventory.category.search");
        }

        // Unknown tab: letters and digits of its name, upper-cased and cut to seven characters
        String compact = name.replaceAll("[^\\p{L}\\p{N}]+", "").toUpperCase(Locale.ROOT);

        // For example, "My Mod Tab!" compacts to "MYMODTAB" and is cut to "MYMODTA".
        if (compact.length() > 7) {
            compact = compact.substring(0, 7);
        }

        if (compact.isEmpty()) {
            compact = tr("screen.zoneinventory.category.tab");
        }

        return compact;
    }

    private void clampCreativeCategoryPage() {
        int maxPage = getMaxCreativeCategoryPage();
        creativeCategoryPage = clamp(creativeCategoryPage, 0, maxPage);
    }

    private void syncCreativeCategoryPageToSelection() {
        if (selectedCreativeTab == null) {
            return;
        }

        int selectedIndex = creativeTabs.indexOf(selectedCreativeTab);

        if (selectedIndex < 0) {
            return;
        }

        // Category tabs are paged five at a time, so tab index 7 lands on page 1.
        creativeCategoryPage = selectedIndex / 5;
    }

    private int getMaxCreativeCategoryPage() {
        if (creativeTabs.isEmpty()) {
            return 0;
        }

        // For 11 tabs, pages 0 to 2 exist ((11 - 1) / 5 = 2). With no tabs, only page 0 exists.
        return (creativeTabs.size() - 1) / 5;
    }

    /**
     * Vanilla sword, bow, crossbow and trident classes and LrTactical melee weapons count
     * directly. Any other item counts when its id path contains one of the listed words as a
     * substring anywhere.
     */
    private boolean isWeaponItem(Item item) {
        if (!(item instanceof SwordItem)
                && !(item instanceof BowItem)
                && !(item instanceof CrossbowItem)
                && !(item instanceof TridentItem)
                && !LrTacticalIntegration.isMeleeWeapon(new ItemStack(item))) {
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(item);

            if (itemId == null) {
                return false;
            }

            // A null id was rejected just above, so the path is read only for registered items.
            String path = itemId.m_135815_().toLowerCase();

            return path.contains("gun")
                    || path.contains("rifle")
                    || path.contains("pistol")
                    || path.contains("shotgun")
                    || path.contains("smg")
                    || path.contains("sniper")
                    || path.contains("revolver")
                    || path.contains("launcher")
                    || path.contains("grenade")
                    || path.contains("weapon");
        }

        return true;
    }

    private boolean isToolItem(Item item) {
        return item instanceof DiggerItem
                || item instanceof ShearsItem
                || item instanceof FishingRodItem
                || item instanceof FlintAndSteelItem;
    }

    private boolean isCreativePanelVisible() {
        return viewMode == InventoryViewMode.NORMAL
                && !externalContainerVisible
                && !jukeboxStationVisible
                && !beaconStationVisible
                && !furnaceStationVisible
                && !brewingStationVisible
                && !enchantingStationVisible
                && !smithingStationVisible
                && !anvilStationVisible
                && !grindstoneStationVisible
                && !loomStationVisible
                && !cartographyStationVisible
                && !merchantTradeVisible
                && !stonecutterStationVisible
                && !lsoSewingStationVisible
                && !craftingStationActive
                && isCreativePlayer()
                && creativePanelMode;
    }

    /**
     * This is the same condition as isCreativePanelVisible without creativePanelMode, so the
     * toggle stays offered while the panel is switched off and the player can turn it back on.
     */
    private boolean isPanelModeToggleAvailable() {
        return viewMode == InventoryViewMode.NORMAL
                && isCreativePlayer()
                && !externalContainerVisible
                && !jukeboxStationVisible
                && !beaconStationVisible
                && !furnaceStationVisible
                && !brewingStationVisible
                && !enchantingStationVisible
                && !smithingStationVisible
                && !anvilStationVisible
                && !grindstoneStationVisible
                && !loomStationVisible
                && !cartographyStationVisible
                && !merchantTradeVisible
                && !stonecutterStationVisible
                && !lsoSewingStationVisible
                && !craftingStationActive;
    }

    private boolean isCreativePlayer() {
        return f_96541_ != null
                && f_96541_.f_91074_ != null
                && f_96541_.f_91074_.m_150110_().f_35937_;
    }

    public static GridInventoryScreen createTestCrateScreen() {
        GridInventory testCrate = new GridInventory(14, 1000);
        return new GridInventoryScreen(testCrate, ExternalContainerType.CRATE);
    }

    /**
     * The row count is the lowest bottom edge of any entry, but never less than the 10 visible
     * rows. An entry at y 12 with height 3 gives 15 rows.
     */
    private int getContentRows(GridInventory inventory) {
        int rows = 0;

        for (GridItemEntry entry : inventory.getItems()) {
            int bottom = entry.getY() + entry.getHeight();

            if (bottom > rows) {
                rows = bottom;
            }
        }

        return Math.max(10, rows);
    }

    private int getMaxBackpackScrollRow() {
        return getMaxScrollRow(backpackInventory);
    }

    private int getMaxExternalScrollRow() {
        // Without a visible external container, its scroll limit is always 0, whatever
        // externalInventory holds.
        if (!externalContainerVisible) {
            return 0;
        }

        return getMaxScrollRow(externalInventory);
    }

    /**
     * The scroll limit is the rows beyond the 10 visible ones. 15 rows allow scrolling to row 5,
     * and 10 or fewer allow none.
     */
    private int getMaxScrollRow(GridInventory inventory) {
        return Math.max(0, getContentRows(inventory) - 10);
    }

    private static List<EquipmentSlotDefinition> createEquipmentSlots() {
        return List.of(
                new EquipmentSlotDefinition(EquipmentSlotType.HELMET, 0, 0, 5, 4, "screen.zoneinventory.equipment.helmet"),
                new EquipmentSlotDefinition(EquipmentSlotType.CHEST, 0, 5, 5, 4, "screen.zoneinventory.equipment.chest"),
                new EquipmentSlotDefinition(EquipmentSlotType.LEGS, 0, 10, 5, 4, "screen.zoneinventory.equipment.legs"),
                new EquipmentSlotDefinition(EquipmentSlotType.BOOTS, 0, 15, 5, 4, "screen.zoneinventory.equipment.boots"),
                new EquipmentSlotDefinition(EquipmentSlotType.NIGHT_VISION, 6, 0, 5, 3, "screen.zoneinventory.equipment.night_vision"),
                new EquipmentSlotDefinition(EquipmentSlotType.BACKPACK, 6, 16, 5, 3, "screen.zoneinventory.equipment.backpack"),
                new EquipmentSlotDefinition(EquipmentSlotType.PRIMARY_WEAPON, 12, 0, 5, 6, "screen.zoneinventory.equipment.primary"),
                new EquipmentSlotDefinition(EquipmentSlotType.PISTOL, 12, 7, 5, 4, "screen.zoneinventory.equipment.pistol"),
                new EquipmentSlotDefinition(EquipmentSlotType.KNIFE, 12, 12, 5, 3, "screen.zoneinventory.equipment.knife"),
                new EquipmentSlotDefinition(EquipmentSlotType.OFFHAND, 12, 16, 5, 3, "screen.zoneinventory.equipment.offhand")
        );
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        float interfaceScale = getInterfaceScale();

        // A scale within 0.0001 of 1 skips the pose push and the size swap entirely. The float is
        // compared with a tolerance rather than with ==.
        if (Math.abs(interfaceScale - 1.0F) < 0.0001F) {
            renderInterface(guiGraphics, mouseX, mouseY, partialTick);
            return;
        }

        // Render in scaled coordinates: shrink the screen size for layout, restore it afterwards
        int realWidth = f_96543_;
        int realHeight = f_96544_;

        // The layout size is the real size divided by the scale, rounded up so the scaled layout
        // still spans the whole screen. At scale 1.5, a width of 854 becomes 570 (569.33 ceiled).
        // The max(1, …) keeps a very large scale from giving a zero size.
        f_96543_ = Math.max(1, (int) Math.ceil(realWidth / interfaceScale));
        f_96544_ = Math.max(1, (int) Math.ceil(realHeight / interfaceScale));

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_85841_(interfaceScale, interfaceScale, 1.0F);

        // The finally block pops the pose and restores the real width and height even if rendering
        // throws. Without it, later frames would lay out against the shrunken size.
        try {
            // Mouse coordinates are moved into the same scaled space as the layout, so hover tests
            // match what is drawn.
            renderInterface(
                    guiGraphics,
                    (int) Math.floor(mouseX / interfaceScale),
                    (int) Math.floor(mouseY / interfaceScale),
                    partialTick
            );
        } finally {
            guiGraphics.m_280168_().m_85849_();
            f_96543_ = realWidth;
            f_96544_ = realHeight;
        }
    }

    private void renderInterface(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        promotePendingSingleClickIfReady();
        boolean splitDialogOpen = isSplitDialogOpen();
        boolean modalOpen = splitDialogOpen || this.interfaceSettingsOpen;
        // While the split dialog or settings dialog is open, the background panels get a pointer
        // far off screen, so none of them shows hover state under the modal.
        int backgroundMouseX = modalOpen ? -10000 : mouseX;
        int backgroundMouseY = modalOpen ? -10000 : mouseY;

        if (this.furnaceStationVisible && this.furnaceStationPos != null) {
            this.furnaceRefreshTicker++;

            if (this.furnaceRefreshTicker >= 10) {
                this.furnaceRefreshTicker = 0;
                ModNetwork.sendToServer(new RefreshFurnaceStationPacket(this.furnaceStationPos));
            }
        }
        if (this.brewingStationVisible && this.brewingStationPos != null) {
            // The brewing refresh shares furnaceRefreshTicker with the furnace refresh. The count
            // rises once per render call, so the interval depends on frame rate, not game ticks.
            this.furnaceRefreshTicker++;

            if (this.furnaceRefreshTicker >= 10) {
                this.furnaceRefreshTicker = 0;
                ModNetwork.sendToServer(new RefreshBrewingStationPacket(this.brewingStationPos));
            }
        }

        // Cleared every frame. A panel drawn below may set it, and it is drawn near the end so it
        // sits over later panels.
        this.deferredGridTooltipStack = ItemStack.f_41583_;

        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);

        // Worked values: panel width 252 + 24 = 276, panel height 28 + 180 + 8 + 56 + 12 = 284,
        // and totalHeight = max(316, 284) = 316.
        int backpackGridWidth = 252;
        int backpackGridHeight = 180;
        int backpackPanelWidth = backpackGridWidth + 24;
        int quickBarHeight = 56;
        int backpackPanelHeight = 28 + backpackGridHeight + 8 + quickBarHeight + 12;
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(equipmentSectionHeight, backpackPanelHeight);

        int contentTop = (this.f_96544_ - totalHeight) / 2;
        // In curios mode the backpack, an 8 px gap and the character panel are centred together.
        // Otherwise the 190 px equipment panel is centred alone and the backpack hangs 8 px to its
        // left.
        int equipmentLeft = this.viewMode == InventoryViewMode.CURIOS
                ? (this.f_96543_ - backpackPanelWidth - 8 - getCharacterPanelWidth()) / 2 + backpackPanelWidth + 8
                : (this.f_96543_ - 190) / 2;
        int equipmentTop = contentTop + (totalHeight - equipmentSectionHeight) / 2;
        int backpackLeft = equipmentLeft - 8 - backpackPanelWidth;
        // With the values above, the backpack sits (316 - 284) / 2 = 16 px below contentTop.
        int backpackTop = contentTop + (totalHeight - backpackPanelHeight) / 2;

        if (this.viewMode == InventoryViewMode.CURIOS) {
            drawCuriosPanel(guiGraphics, equipmentLeft, equipmentTop, backgroundMouseX, backgroundMouseY);
        } else {
            drawEquipmentPanel(guiGraphics, equipmentLeft, equipmentTop, backgroundMouseX, backgroundMouseY);
        }

        if (this.jukeboxStationVisible && this.jukeboxStationPos != null) {
            this.jukeboxRefreshTicker++;

            if (this.jukeboxRefreshTicker >= 20) {
                this.jukeboxRefreshTicker = 0;
                ModNetwork.sendToServer(new JukeboxActionPacket(
                        this.jukeboxStationPos, JukeboxActionPacket.Action.REFRESH, 0, null));
            }
        }

        drawPlayerStatusPanel(guiGraphics, equipmentLeft, equipmentTop + getCharacterPanelHeight() + 6);

        drawBackpackPanel(
                guiGraphics,
                backpackLeft,
                backpackTop,
                backpackPanelWidth,
                backpackPanelHeight,
                backgroundMouseX,
                backgroundMouseY
        );

        if (this.viewMode == InventoryViewMode.NORMAL) {
            drawBuildPanel(guiGraphics, backgroundMouseX, backgroundMouseY);
        }

        // At most one right-side panel is drawn, chosen in this order: an external container wins
        // over every station, and crafting is the fallback.
        if (this.viewMode != InventoryViewMode.CURIOS) {
            if (this.externalContainerVisible) {
                drawExternalPanel(
                        guiGraphics,
                        getExternalLeft(),
                        getExternalTop(),
                        getExternalPanelWidth(),
                        getExternalPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.jukeboxStationVisible) {
                drawJukeboxPanel(guiGraphics, getCraftLeft(), getCraftTop(), getCraftPanelWidth(), backgroundMouseX, backgroundMouseY);
            } else if (this.beaconStationVisible) {
                drawBeaconPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getBeaconTop(),
                        getCraftPanelWidth(),
                        getBeaconPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.brewingStationVisible) {
                drawBrewingPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getBrewingTop(),
                        getCraftPanelWidth(),
                        getBrewingPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.furnaceStationVisible) {
                drawFurnacePanel(
                        guiGraphics,
                        getCraftLeft(),
                        getFurnaceTop(),
                        getCraftPanelWidth(),
                        getFurnacePanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.enchantingStationVisible) {
                drawEnchantingPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getEnchantingTop(),
                        getCraftPanelWidth(),
                        getEnchantingPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.smithingStationVisible) {
                drawSmithingPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getSmithingTop(),
                        getCraftPanelWidth(),
                        getSmithingPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.anvilStationVisible) {
                drawAnvilPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getAnvilTop(),
                        getCraftPanelWidth(),
                        getAnvilPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.grindstoneStationVisible) {
                drawGrindstonePanel(
                        guiGraphics,
                        getCraftLeft(),
                        getGrindstoneTop(),
                        getCraftPanelWidth(),
                        getGrindstonePanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.loomStationVisible) {
                drawLoomPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getLoomTop(),
                        getCraftPanelWidth(),
                        getLoomPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.cartographyStationVisible) {
                drawCartographyPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getCartographyTop(),
                        getCraftPanelWidth(),
                        getCartographyPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.merchantTradeVisible) {
                drawMerchantPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getMerchantTop(),
                        getCraftPanelWidth(),
                        getMerchantPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.stonecutterStationVisible) {
                drawStonecutterPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getCraftTop(),
                        getCraftPanelWidth(),
                        getStonecutterPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else if (this.lsoSewingStationVisible) {
                drawLsoSewingPanel(guiGraphics, getCraftLeft(), getCraftTop(), getCraftPanelWidth(), getCraftPanelHeight(), backgroundMouseX, backgroundMouseY);
            } else if (isCreativePanelVisible()) {
                drawCreativePanel(
                        guiGraphics,
                        getCreativeLeft(),
                        getCreativeTop(),
                        getCreativePanelWidth(),
                        getCreativePanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            } else {
                drawCraftPanel(
                        guiGraphics,
                        getCraftLeft(),
                        getCraftTop(),
                        getCraftPanelWidth(),
                        getCraftPanelHeight(),
                        backgroundMouseX,
                        backgroundMouseY
                );
            }
        }

        // Draw order sets stacking. The dragged item and vanilla widgets go first, then the
        // settings button, context menu, split dialog and grid tooltip, and the settings dialog
        // goes last so it covers everything.
        drawBackpackDropPreview(guiGraphics, mouseX, mouseY);
        drawDraggedItem(guiGraphics, mouseX, mouseY);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        drawInterfaceSettingsButton(guiGraphics, mouseX, mouseY);

        // The context menu and the deferred tooltip are hidden while any modal is open.
        if (!modalOpen) {
            drawContextMenu(guiGraphics, mouseX, mouseY);
        }

        drawSplitDialog(guiGraphics, mouseX, mouseY);

        if (!modalOpen) {
            drawDeferredGridTooltip(guiGraphics, mouseX, mouseY);
        }

        drawInterfaceSettingsDialog(guiGraphics, mouseX, mouseY);
    }

    private void drawInterfaceSettingsButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int left = 8;
        int top = 8;
        // The 22 px button at (8, 8) must match the hit test in handleInterfaceSettingsClick.
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, 22, 22);
        guiGraphics.m_280509_(left, top, left + 22, top + 22, hovered ? 0xFF373D38 : 0xFF292D2A);
        drawBorder(guiGraphics, left, top, 22, 22, hovered ? 0xFFE0E7E1 : 0xFF777F79);
        int iconColor = hovered ? 0xFFE0E7E1 : 0xFF9EA59F;

        // Draws three bars 5 px apart, starting 6 px down. The middle knob sits at x+8 and the
        // others at x+13.
        for (int row = 0; row < 3; row++) {
            int y = top + 6 + row * 5;
            guiGraphics.m_280509_(left + 5, y, left + 17, y + 1, iconColor);
            int knobX = left + (row == 1 ? 8 : 13);
            guiGraphics.m_280509_(knobX, y - 2, knobX + 3, y + 3, iconColor);
        }

        if (hovered && !this.interfaceSettingsOpen && !isContextMenuOpen()) {
            guiGraphics.m_280557_(this.f_96547_, Component.m_237115_("screen.zoneinventory.interface_settings"), mouseX, mouseY);
        }
    }

    private void drawInterfaceSettingsDialog(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!this.interfaceSettingsOpen) {
            return;
        }

        // The 280x132 size and the +20, +48 and +94 offsets must match
        // handleInterfaceSettingsClick and updateInterfaceScaleDraft, or clicks miss the drawn
        // controls.
        int left = (this.f_96543_ - 280) / 2;
        int top = (this.f_96544_ - 132) / 2;
        int sliderLeft = left + 20;
        int sliderTop = top + 48;
        int sliderWidth = 240;
        int knobX = sliderLeft + Math.round(getInterfaceScaleSliderValue() * sliderWidth);

        // Raising z by 600 inside a pushed pose puts the dialog above items and widgets drawn
        // earlier in the frame. The pose is popped at the end of this method.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 600.0F);
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);
        guiGraphics.m_280509_(left, top, left + 280, top + 132, 0xFF202421);
        drawBorder(guiGraphics, left, top, 280, 132, 0xFFE0E7E1);
        guiGraphics.m_280653_(
                this.f_96547_,
                Component.m_237110_(
                        "screen.zoneinventory.interface_scale",
                        String.format(Locale.ROOT, "%.2fx", this.interfaceScaleDraft)
                ),
                this.f_96543_ / 2,
                top + 14,
                0xFFE2E7E3
        );

        guiGraphics.m_280509_(sliderLeft, sliderTop, sliderLeft + sliderWidth, sliderTop + 4, 0xFF4A514B);
        guiGraphics.m_280509_(sliderLeft, sliderTop, knobX, sliderTop + 4, 0xFF88B991);
        guiGraphics.m_280509_(knobX - 3, sliderTop - 5, knobX + 4, sliderTop + 9, 0xFFE0E7E1);
        drawBorder(guiGraphics, knobX - 3, sliderTop - 5, 7, 14, 0xFF69716B);

        int toggleLeft = left + 20;
        int toggleTop = top + 94;
        boolean toggleHovered = isMouseInside(mouseX, mouseY, toggleLeft, toggleTop, 240, 22);
        guiGraphics.m_280509_(toggleLeft, toggleTop, left + 280 - 20, toggleTop + 22, toggleHovered ? 0xFF303632 : 0xFF282D29);
        drawBorder(guiGraphics, toggleLeft, toggleTop, 240, 22, Config.manualCraftingPanel ? 0xFF88B991 : 0xFF69716B);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237115_("screen.zoneinventory.manual_crafting_setting"), toggleLeft + 8, toggleTop + 7, 0xFFE2E7E3, false);
        String toggleValue = Component.m_237115_(Config.manualCraftingPanel ? "options.on" : "options.off").getString();
        // The value text is right-aligned 28 px inside the dialog edge, which is 8 px inside the
        // toggle's right border at left+260.
        guiGraphics.m_280056_(this.f_96547_, toggleValue, left + 280 - 28 - this.f_96547_.m_92895_(toggleValue), toggleTop + 7, Config.manualCraftingPanel ? 0xFF9ED5A8 : 0xFF9EA59F, false);

        guiGraphics.m_280168_().m_85849_();
    }

    private float getInterfaceScaleSliderValue() {
        // Maps a scale of 0.5..1.2 onto 0..1; a scale of 1.0 gives about 0.714. This is not
        // clamped, so a draft outside that range puts the knob off the track.
        return (this.interfaceScaleDraft - 0.5F) / 0.70000005F;
    }

    private void updateInterfaceScaleDraft(int mouseX) {
        int left = (this.f_96543_ - 280) / 2;
        int sliderLeft = left + 20;
        int sliderWidth = 240;
        // Clamped so dragging past either end pins the value to the end of the track.
        float sliderValue = Math.max(0.0F, Math.min(1.0F, (float) (mouseX - sliderLeft) / sliderWidth));
        // Rounded to two decimals. A pointer at the track midpoint gives 0.5 + 0.5 * 0.7 = 0.85.
        this.interfaceScaleDraft = Math.round((0.5F + sliderValue * 0.70000005F) * 100.0F) / 100.0F;
    }

    /**
     * Returns true when the click is consumed. While the dialog is open, every click is consumed,
     * including other buttons and clicks that close it.
     */
    private boolean handleInterfaceSettingsClick(int mouseX, int mouseY, int button) {
        if (!this.interfaceSettingsOpen) {
            if (button == 0 && isMouseInside(mouseX, mouseY, 8, 8, 22, 22)) {
                clearContextMenu();
                clearDraggedItem();
                // The draft is seeded from the saved scale each time the dialog opens, so earlier
                // slider edits are dropped.
                this.interfaceScaleDraft = Config.interfaceScale;
                this.interfaceSettingsOpen = true;
                return true;
            }
            return false;
        }

        if (button != 0) {
            return true;
        }

        int left = (this.f_96543_ - 280) / 2;
        int top = (this.f_96544_ - 132) / 2;
        int sliderLeft = left + 20;
        // The hit box starts at top+40, eight pixels above the drawn track at top+48. Its 22 px
        // height (top+40..top+62) covers the knob, which is drawn from sliderTop-5 to sliderTop+9.
        int sliderTop = top + 40;
        int sliderWidth = 240;

        if (isMouseInside(mouseX, mouseY, left + 20, top + 94, 240, 22)) {
            // The crafting-panel toggle is written to Config at once, unlike the scale, which only
            // changes the draft here.
            Config.setManualCraftingPanel(!Config.manualCraftingPanel);
            this.craftSearchFocused = false;
            clearDraggedItem();
            return true;
        }

        if (isMouseInside(mouseX, mouseY, sliderLeft, sliderTop, sliderWidth, 22)) {
            this.interfaceScaleSliderDragging = true;
            updateInterfaceScaleDraft(mouseX);
            return true;
        }

        // A click outside the 280x132 dialog closes it. This method writes nothing back to the
        // scale setting. Clicks inside on empty space are swallowed.
        if (!isMouseInside(mouseX, mouseY, left, top, 280, 132)) {
            this.interfaceSettingsOpen = false;
        }

        return true;
    }

    private void drawEquipmentPanel(
            GuiGraphics guiGraphics,
            int left,
            int top,
            int mouseX,
            int mouseY
    ) {
        drawPanel(guiGraphics, left, top, 190, 235);
        guiGraphics.m_280056_(
                this.f_96547_,
                tr("screen.zoneinventory.equipment"),
                left + 10,
                top + 10,
                0xFFE2E7E3,
                false
        );
        drawEquipmentExperienceBar(guiGraphics, left + 10, top + 24);

        drawPanelModeToggle(guiGraphics, left, top, mouseX, mouseY);

        int equipmentGridLeft = left + 10;
        int equipmentGridTop = top + 38;

        drawEquipmentSlots(guiGraphics, equipmentGridLeft, equipmentGridTop, mouseX, mouseY);

        int modelAreaLeft = left + 68;
        int modelAreaTop = top + 72;
        int modelAreaWidth = 54;
        int modelAreaHeight = 118;

        // 背景框顶部比模型区域向下缩进 bodyTopCut 像素。
        int bodyTopCut = 6;
        int bodyLeft = modelAreaLeft;
        int bodyTop = modelAreaTop + bodyTopCut;
        int bodyWidth = modelAreaWidth;
        int bodyHeight = modelAreaHeight - bodyTopCut;

        // The frame is 54x112 starting 6 px below the model area, while the model is drawn over
        // the full 118 px height, so it may rise above the frame.
        guiGraphics.m_280509_(
                bodyLeft,
                bodyTop,
                bodyLeft + bodyWidth,
                bodyTop + bodyHeight,
                0xFF222522
        );

        drawBorder(
                guiGraphics,
                bodyLeft,
                bodyTop,
                bodyWidth,
                bodyHeight,
                0xFF454A46
        );

        drawPlayerModel(
                guiGraphics,
                modelAreaLeft,
                modelAreaTop,
                modelAreaWidth,
                modelAreaHeight,
                mouseX,
                mouseY
        );
    }

    private void drawCuriosPanel(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        drawPanel(guiGraphics, left, top, 280, 260);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.curios"), left + 10, top + 10, 0xFFE2E7E3, false);

        // The model box is 64x112 centred on (left+140, top+132), spanning top+76..top+188. Curios
        // slots are laid out around the same centre.
        int modelCenterX = left + 140;
        int modelCenterY = top + 132;
        int modelLeft = modelCenterX - 32;
        int modelHeight = 112;
        int modelTop = modelCenterY - modelHeight / 2;
        int modelWidth = 64;
        guiGraphics.m_280509_(modelLeft, modelTop, modelLeft + modelWidth, modelTop + modelHeight, 0xFF222522);
        drawBorder(guiGraphics, modelLeft, modelTop, modelWidth, modelHeight, 0xFF454A46);
        drawPlayerModel(guiGraphics, modelLeft, modelTop, modelWidth, modelHeight, mouseX, mouseY);

        // Rebuilt on every draw, so the widget list always follows the player's current visible
        // slots.
        rebuildCuriosSlotWidgets(modelCenterX, modelCenterY);

        for (CuriosSlotWidget widget : this.curiosSlotWidgets) {
            drawCuriosSlot(guiGraphics, widget, mouseX, mouseY);
        }

        // The empty-state text is centred horizontally, 18 px above the 260 px panel's bottom.
        if (this.curiosSlotWidgets.isEmpty()) {
            String emptyText = tr("screen.zoneinventory.curios_no_slots");
            guiGraphics.m_280056_(
                    this.f_96547_,
                    emptyText,
                    left + (280 - this.f_96547_.m_92895_(emptyText)) / 2,
                    top + 260 - 18,
                    0xFF9EA59F,
                    false
            );
        }
    }

    private void rebuildCuriosSlotWidgets(int modelCenterX, int modelCenterY) {
        // With no client or no local player there is nothing to lay out, so the list becomes
        // empty.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            this.curiosSlotWidgets = List.of();
            return;
        }

        // EnumMap iterates in CuriosAnchor declaration order. Widgets are grouped by anchor in
        // that order, and within a group they follow the order from getVisibleSlots.
        Map<CuriosAnchor, List<CuriosSlotSnapshot>> grouped = new EnumMap<>(CuriosAnchor.class);

        for (CuriosSlotSnapshot slot : CuriosEquipmentBridge.getVisibleSlots(this.f_96541_.f_91074_)) {
            CuriosAnchor anchor = resolveCuriosDisplayAnchor(slot);
            grouped.computeIfAbsent(anchor, ignored -> new ArrayList<>()).add(slot);
        }

        List<CuriosSlotWidget> widgets = new ArrayList<>();

        for (Map.Entry<CuriosAnchor, List<CuriosSlotSnapshot>> entry : grouped.entrySet()) {
            CuriosAnchorLayout layout = CuriosSlotLayout.getLayout(entry.getKey());
            List<CuriosSlotSnapshot> slots = entry.getValue();

            for (int index = 0; index < slots.size(); index++) {
                int[] offset = getCuriosSlotOffset(layout, index, slots.size());
                widgets.add(new CuriosSlotWidget(
                        slots.get(index),
                        entry.getKey(),
                        modelCenterX + layout.offsetX() + offset[0] - 12,
                        modelCenterY + layout.offsetY() + offset[1] - 12
                ));
            }
        }

        this.curiosSlotWidgets = List.copyOf(widgets);
    }

    /**
     * Generic ring, hand and arm types resolve to the right-side anchor and are then split by
     * slotIndex parity: even goes left, odd goes right. Rings at indices 0, 1, 2 land left, right,
     * left. Other types keep the resolved anchor.
     */
    private CuriosAnchor resolveCuriosDisplayAnchor(CuriosSlotSnapshot slot) {
        CuriosAnchor anchor = CuriosSlotLayout.resolveAnchor(slot.slotType());
        String type = slot.slotType().toLowerCase(Locale.ROOT);

        if (anchor == CuriosAnchor.RING_RIGHT && ("ring".equals(type) || type.endsWith("_ring"))) {
            return slot.slotIndex() % 2 == 0 ? CuriosAnchor.RING_LEFT : CuriosAnchor.RING_RIGHT;
        }

        if (anchor == CuriosAnchor.HAND_RIGHT && ("hand".equals(type) || "hands".equals(type) || "gloves".equals(type))) {
            return slot.slotIndex() % 2 == 0 ? CuriosAnchor.HAND_LEFT : CuriosAnchor.HAND_RIGHT;
        }

        if (anchor == CuriosAnchor.ARM_RIGHT && ("arms".equals(type) || "bracelet".equals(type))) {
            return slot.slotIndex() % 2 == 0 ? CuriosAnchor.ARM_LEFT : CuriosAnchor.ARM_RIGHT;
        }

        return anchor;
    }

    /**
     * Returns {x, y} offsets from the anchor point. Vertical layouts stack downward and ignore
     * maxPerRow and total. Horizontal layouts fill rows of maxPerRow and centre each row on its
     * own slot count.
     */
    private int[] getCuriosSlotOffset(CuriosAnchorLayout layout, int index, int total) {
        // Clamped to at least 1 so the modulo and division below never divide by zero.
        int maxPerRow = Math.max(1, layout.maxPerRow());

        if (layout.direction() == LayoutDirection.VERTICAL) {
            return new int[]{0, index * layout.spacing()};
        }

        int column = index % maxPerRow;
        int row = index / maxPerRow;
        // The last row may be short. With maxPerRow 3, spacing 20 and total 5, row 0 is at -20, 0,
        // 20 and row 1 is at -10, 10. Integer division truncates: spacing 25 and two slots give
        // -12 and 13.
        int countInRow = Math.min(maxPerRow, total - row * maxPerRow);
        int centeredX = column * layout.spacing() - (countInRow - 1) * layout.spacing() / 2;
        return new int[]{centeredX, row * layout.spacing()};
    }

    private static final int SLOT_SIZE = 18;
    private static final int EQUIPMENT_SLOT_SIZE = 10;
    /**
     * With 14 columns of 18 pixels the grid is 252 wide; with 10 visible rows it is 180 tall.
     */
    private static final int GRID_WIDTH = GRID_COLUMNS * SLOT_SIZE;
    private static final int GRID_HEIGHT = VISIBLE_GRID_ROWS * SLOT_SIZE;
    private static final int PANEL_PADDING = 12;

    private void drawCuriosSlot(GuiGraphics guiGraphics, CuriosSlotWidget widget, int mouseX, int mouseY) {
        boolean hovered = isMouseInside(mouseX, mouseY, widget.x(), widget.y(), 24, 24);
        GridItemEntry hoveredBackpackItem = getBackpackItemAt(mouseX, mouseY);
        // A slot is highlighted as a target only when a backpack item is under the mouse and the
        // Curios bridge accepts that stack for this slot type and index. A missing client or
        // player means no highlight.
        boolean compatibleTarget = hoveredBackpackItem != null
                && f_96541_ != null
                && f_96541_.f_91074_ != null
                && CuriosEquipmentBridge.canEquipInSlot(
                        f_96541_.f_91074_,
                        widget.slot().slotType(),
                        widget.slot().slotIndex(),
                        hoveredBackpackItem.getStack());
        int fallbackFillColor = compatibleTarget
                ? (widget.slot().stack().m_41619_() ? -14071247 : -11910359)
                : hovered ? -13354187 : -14078678;
        int fallbackBorderColor = compatibleTarget
                ? (widget.slot().stack().m_41619_() ? -8792694 : -2701713)
                : hovered ? -2037791 : -8945799;
        guiGraphics.m_280509_(widget.x(), widget.y(), widget.x() + 24, widget.y() + 24, fallbackFillColor);
        drawBorder(guiGraphics, widget.x(), widget.y(), 24, 24, fallbackBorderColor);
        if (!widget.slot().stack().m_41619_()) {
            guiGraphics.m_280480_(widget.slot().stack(), widget.x() + 4, widget.y() + 4);
        } else {
            drawCuriosProvidedSlotIcon(guiGraphics, widget);
        }

        // A tooltip is shown only when no menu is open and nothing is being dragged. It shows the
        // item's tooltip when the slot holds an item, otherwise the slot's display name.
        if (hovered && !isContextMenuOpen() && draggedItemId == null && draggedCuriosSlot == null) {
            if (!widget.slot().stack().m_41619_()) {
                guiGraphics.m_280153_(f_96547_, widget.slot().stack(), mouseX, mouseY);
                return;
            }
            // The name is already resolved to text, so it goes in a literal component rather than
            // a translatable one.
            guiGraphics.m_280557_(f_96547_, Component.m_237113_(getCuriosSlotDisplayName(widget.slot().slotType())), mouseX, mouseY);
            return;
        }
    }

    private void drawCuriosProvidedSlotIcon(GuiGraphics guiGraphics, CuriosSlotWidget widget) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }
        CuriosEquipmentBridge.getSlotIcon(f_96541_.f_91074_, widget.slot().slotType())
                .ifPresent(icon -> {
                    TextureAtlasSprite sprite = f_96541_.m_91258_(InventoryMenu.f_39692_).apply(icon);
                    guiGraphics.m_280159_(widget.x() + 4, widget.y() + 4, 0, 16, 16, sprite);
                });
    }

    /**
     * Uses the translation for "curios.identifier.<type>" when one exists, otherwise falls back to
     * a humanised form of the raw identifier.
     */
    private String getCuriosSlotDisplayName(String slotType) {
        String key = "curios.identifier." + slotType;
        if (I18n.m_118936_(key)) {
            return I18n.m_118938_(key);
        }
        return humanizeIdentifier(slotType);
    }

    private CuriosSlotWidget getCuriosSlotAt(int mouseX, int mouseY) {
        // Curios slots are hit-tested only in the Curios view, so stale widgets never catch clicks
        // in other modes. The first widget that contains the point wins.
        if (viewMode != InventoryViewMode.CURIOS) {
            return null;
        }
        for (CuriosSlotWidget widget : curiosSlotWidgets) {
            if (isMouseInside(mouseX, mouseY, widget.x(), widget.y(), 24, 24)) {
                return widget;
            }
        }
        return null;
    }

    private void drawPanelModeToggle(GuiGraphics guiGraphics, int panelLeft, int panelTop, int mouseX, int mouseY) {
        if (!isCreativePlayer()) {
            return;
        }

        int toggleWidth = 58;
        int toggleHeight = 16;
        int toggleLeft = getPanelModeToggleLeft(panelLeft);
        int toggleTop = getPanelModeToggleTop(panelTop);
        boolean hovered = isMouseInside(mouseX, mouseY, toggleLeft, toggleTop, toggleWidth, toggleHeight);

        boolean toggleAvailable = isPanelModeToggleAvailable();
        int fillColor = toggleAvailable && hovered ? -12959173 : toggleAvailable ? -14078678 : -14670816;
        int borderColor = toggleAvailable ? -2037791 : -8945799;
        guiGraphics.m_280509_(toggleLeft, toggleTop, toggleLeft + toggleWidth, toggleTop + toggleHeight, fillColor);
        drawBorder(guiGraphics, toggleLeft, toggleTop, toggleWidth, toggleHeight, borderColor);

        String label = creativePanelMode ? tr("screen.zoneinventory.creative") : tr("screen.zoneinventory.craft");
        float labelScale = 0.62F;
        // The label is centred using its scaled width, not its full font width.
        int labelX = toggleLeft + (toggleWidth - Math.round(f_96547_.m_92895_(label) * labelScale)) / 2;
        drawScaledString(guiGraphics, label, labelX, toggleTop + 5, toggleAvailable ? -1906717 : -6380129, labelScale);
    }

    private void drawEquipmentExperienceBar(GuiGraphics guiGraphics, int left, int top) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }

        String levelText = tr("screen.zoneinventory.level_short", f_96541_.f_91074_.f_36078_);
        guiGraphics.m_280056_(f_96547_, levelText, left, top, -6380129, false);

        int barWidth = EXPERIENCE_BAR_WIDTH;
        int barHeight = EXPERIENCE_BAR_HEIGHT;
        int barLeft = left + f_96547_.m_92895_(levelText) + 8;
        int barTop = top + 2;
        // Progress is clamped to the range 0 to 1 so the fill never leaves the 74-pixel bar; a
        // progress of 0.5 fills 37 pixels.
        float progress = Math.max(0.0F, Math.min(1.0F, f_96541_.f_91074_.f_36080_));
        int fillWidth = Math.round(barWidth * progress);

        guiGraphics.m_280509_(barLeft, barTop, barLeft + barWidth, barTop + barHeight, STATUS_BAR_BACKGROUND_COLOR);
        // When the progress rounds to zero pixels, no fill is drawn.
        if (fillWidth > 0) {
            guiGraphics.m_280509_(barLeft, barTop, barLeft + fillWidth, barTop + barHeight, EXPERIENCE_BAR_COLOR);
        }
        drawBorder(guiGraphics, barLeft, barTop, barWidth, barHeight, -8945799);
    }

    private void drawEquipmentSlots(GuiGraphics guiGraphics, int gridLeft, int gridTop, int mouseX, int mouseY) {
        for (EquipmentSlotDefinition slot : equipmentInventory.getSlotDefinitions()) {
            // Slot definitions are in 10-pixel cells, so a definition at x = 3 starts 30 pixels
            // from gridLeft.
            int slotX = gridLeft + slot.x() * EQUIPMENT_SLOT_SIZE;
            int slotY = gridTop + slot.y() * EQUIPMENT_SLOT_SIZE;
            int slotWidth = slot.width() * EQUIPMENT_SLOT_SIZE;
            int slotHeight = slot.height() * EQUIPMENT_SLOT_SIZE;
            drawEquipmentSlot(guiGraphics, slotX, slotY, slotWidth, slotHeight, slot.type(), slot.label(), mouseX, mouseY);
        }
    }

    private void drawPlayerModel(GuiGraphics guiGraphics, int bodyLeft, int bodyTop, int bodyWidth, int bodyHeight, int mouseX, int mouseY) {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }

        int centerX = bodyLeft + bodyWidth / 2;
        int bottomY = bodyTop + bodyHeight - 8;
        int scale = 43;
        float lookX = centerX - mouseX;
        // The model looks toward the mouse relative to a point 52 pixels above its feet, roughly
        // at head height.
        float lookY = bottomY - 52 - mouseY;

        InventoryScreen.m_274545_(guiGraphics, centerX, bottomY, scale, lookX, lookY, f_96541_.f_91074_);
    }

    private void drawBackpackPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.backpack"), left + PANEL_PADDING, top + 10, -1906717, false);
        float carriedWeight = PlayerInventory.getTotalCarriedWeight();
        float maxWeight = PlayerInventory.getMaxCarryWeight();
        String weightText = tr(
                "screen.zoneinventory.weight",
                formatWeightValue(carriedWeight),
                formatWeightValue(maxWeight));
        guiGraphics.m_280056_(f_96547_, weightText, left + panelWidth - PANEL_PADDING - f_96547_.m_92895_(weightText), top + 10, getWeightTextColor(carriedWeight, maxWeight), false);

        int gridLeft = left + PANEL_PADDING;
        int gridTop = top + 28;
        drawGrid(guiGraphics, gridLeft, gridTop, mouseX, mouseY);
        drawBackpackScrollbar(guiGraphics, gridLeft, gridTop);

        // The 16-pixel gap below the 180-pixel grid leaves room for the quick-access title drawn
        // 12 pixels above the slots.
        int quickSlotsTop = gridTop + GRID_HEIGHT + 16;
        drawQuickSlots(guiGraphics, left, panelWidth, quickSlotsTop, mouseX, mouseY);
        // The trash slot is drawn only for creative players.
        if (isCreativePlayer()) {
            drawTrashSlot(guiGraphics, mouseX, mouseY);
        }
    }

    private void drawTrashSlot(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int slotSize = QUICK_SLOT_SIZE;
        int slotLeft = getTrashSlotLeft();
        int slotTop = getQuickSlotsTop();
        boolean hovered = isMouseInsideTrashSlot(mouseX, mouseY);
        // Only drags that started inside this screen are highlighted as droppable; drags flagged
        // draggedFromExternal are not.
        boolean acceptingItem = hovered && draggedItemId != null && !draggedFromExternal;

        int fillColor = acceptingItem ? -11128013 : hovered ? -12306377 : -14078678;
        int borderColor = acceptingItem ? -2065798 : hovered ? -3564908 : -8945799;
        guiGraphics.m_280509_(slotLeft, slotTop, slotLeft + slotSize, slotTop + slotSize, fillColor);
        drawBorder(guiGraphics, slotLeft, slotTop, slotSize, slotSize, borderColor);

        // Trash can icon: lid, handle and body outline
        int iconColor = acceptingItem ? -24422 : -6380129;
        int iconLeft = slotLeft + 8;
        int iconTop = slotTop + 7;
        guiGraphics.m_280509_(iconLeft - 1, iconTop, iconLeft + 13, iconTop + 2, iconColor);
        guiGraphics.m_280509_(iconLeft + 3, iconTop - 3, iconLeft + 9, iconTop, iconColor);
        drawBorder(guiGraphics, iconLeft + 1, iconTop + 4, 10, 12, iconColor);

        if (hovered && !isContextMenuOpen() && draggedItemId == null) {
            guiGraphics.m_280557_(f_96547_, Component.m_237115_("screen.zoneinventory.trash"), mouseX, mouseY);
        }
    }

    private void drawBackpackScrollbar(GuiGraphics guiGraphics, int gridLeft, int gridTop) {
        drawContainerScrollbar(guiGraphics, backpackInventory, backpackScrollRow, gridLeft, gridTop);
    }

    private void drawContainerScrollbar(GuiGraphics guiGraphics, GridInventory inventory, int scrollRow, int gridLeft, int gridTop) {
        int contentRows = getContentRows(inventory);
        int maxScrollRow = getMaxScrollRow(inventory);
        // Nothing scrolls, so no bar is drawn. This return also keeps the later division by
        // maxScrollRow from ever seeing zero.
        if (maxScrollRow <= 0) {
            return;
        }

        int trackLeft = gridLeft + GRID_WIDTH + 3;
        int trackTop = gridTop;
        int trackWidth = 4;
        int trackHeight = GRID_HEIGHT;
        guiGraphics.m_280509_(trackLeft, trackTop, trackLeft + trackWidth, trackTop + trackHeight, -14407900);

        int thumbHeight = Math.max(12, trackHeight * VISIBLE_GRID_ROWS / contentRows);
        int thumbTravel = trackHeight - thumbHeight;
        // The multiply comes before the divide so integer division keeps precision. With 20
        // content rows and a maxScrollRow of 10, the thumb is max(12, 180 * 10 / 20) = 90 tall and
        // travels 90; at scroll row 5 its top sits 45 below the track top.
        int thumbTop = trackTop + thumbTravel * scrollRow / maxScrollRow;
        guiGraphics.m_280509_(trackLeft, thumbTop, trackLeft + trackWidth, thumbTop + thumbHeight, -8945799);
    }

    private void drawEquipmentSlot(
            GuiGraphics guiGraphics,
            int x,
            int y,
            int slotWidth,
            int slotHeight,
            EquipmentSlotType slotType,
            String label,
            int mouseX,
            int mouseY
    ) {
        boolean hovered = isMouseInside(mouseX, mouseY, x, y, slotWidth, slotHeight);
        int fillColor = hovered ? -13157064 : -14078678;
        int borderColor = hovered ? -5129805 : -8945799;
        guiGraphics.m_280509_(x, y, x + slotWidth, y + slotHeight, fillColor);
        drawBorder(guiGraphics, x, y, slotWidth, slotHeight, borderColor);

        String labelText = tr(label);
        int labelWidth = f_96547_.m_92895_(labelText);
        // The label is drawn only if it fits with two pixels to spare on each side; otherwise it
        // is skipped rather than clipped.
        if (labelWidth <= slotWidth - 4) {
            guiGraphics.m_280056_(f_96547_, labelText, x + (slotWidth - labelWidth) / 2, y + slotHeight - 11, -6445409, false);
        }

        PlayerInventory.getEquipmentStack(slotType).ifPresent(stack -> {
            int itemX = x + (slotWidth - 16) / 2;
            // The item sits four pixels above centre but never closer than 2 to the top. A 40-tall
            // slot gives y + 8, while a 10-tall slot would give a negative offset and is clamped
            // to y + 2.
            int itemY = y + Math.max(2, (slotHeight - 16) / 2 - 4);
            drawItemWithDurability(guiGraphics, stack, itemX, itemY);
            // Only the offhand slot shows a stack count.
            if (slotType == EquipmentSlotType.OFFHAND) {
                drawQuantityOverlay(guiGraphics, stack.m_41613_(), itemX, itemY, 16, 16);
            }
            if (hovered && !isContextMenuOpen() && draggedItemId == null) {
                guiGraphics.m_280153_(f_96547_, stack, mouseX, mouseY);
            }
        });
    }

    private void drawGrid(GuiGraphics guiGraphics, int gridLeft, int gridTop, int mouseX, int mouseY) {
        drawScrollableGrid(guiGraphics, backpackInventory, backpackScrollRow, gridLeft, gridTop, mouseX, mouseY);
    }

    private void drawScrollableGrid(GuiGraphics guiGraphics, GridInventory inventory, int scrollRow, int gridLeft, int gridTop, int mouseX, int mouseY) {
        // The clip is opened before the cells and items are drawn and closed only after
        // drawGridItems. That way items that reach past the ten visible rows are cut off at the
        // grid edge.
        enableInterfaceScissor(guiGraphics, gridLeft, gridTop, gridLeft + GRID_WIDTH, gridTop + GRID_HEIGHT);
        for (int visibleRow = 0; visibleRow < VISIBLE_GRID_ROWS; visibleRow++) {
            int row = scrollRow + visibleRow;
            for (int column = 0; column < GRID_COLUMNS; column++) {
                int slotX = gridLeft + column * SLOT_SIZE;
                int slotY = gridTop + visibleRow * SLOT_SIZE;
                boolean hovered = isMouseInside(mouseX, mouseY, slotX, slotY, SLOT_SIZE, SLOT_SIZE);
                int fillColor = hovered ? -12959685 : -13881299;
                int borderColor = hovered ? -7761525 : -11182761;
                // The fill is inset by one pixel on every side so it does not cover the border
                // drawn next.
                guiGraphics.m_280509_(slotX + 1, slotY + 1, slotX + SLOT_SIZE - 1, slotY + SLOT_SIZE - 1, fillColor);
                drawBorder(guiGraphics, slotX, slotY, SLOT_SIZE, SLOT_SIZE, borderColor);
            }
        }

        drawGridItems(guiGraphics, inventory, scrollRow, gridLeft, gridTop, mouseX, mouseY);
        guiGraphics.m_280618_();
    }

    private void drawPanel(GuiGraphics guiGraphics, int x, int y, int panelWidth, int panelHeight) {
        guiGraphics.m_280509_(x, y, x + panelWidth, y + panelHeight, PANEL_COLOR);
        drawBorder(guiGraphics, x, y, panelWidth, panelHeight, PANEL_BORDER_COLOR);
    }

    /**
     * Draws four one-pixel strips inside the given rectangle, with the corners drawn twice.
     */
    private void drawBorder(GuiGraphics guiGraphics, int x, int y, int borderWidth, int borderHeight, int color) {
        guiGraphics.m_280509_(x, y, x + borderWidth, y + 1, color);
        guiGraphics.m_280509_(x, y + borderHeight - 1, x + borderWidth, y + borderHeight, color);
        guiGraphics.m_280509_(x, y, x + 1, y + borderHeight, color);
        guiGraphics.m_280509_(x + borderWidth - 1, y, x + borderWidth, y + borderHeight, color);
    }

    /**
     * The right and bottom edges are exclusive, so neighbouring 18-pixel cells never both report a
     * hover.
     */
    private boolean isMouseInside(int mouseX, int mouseY, int x, int y, int areaWidth, int areaHeight) {
        return mouseX >= x && mouseX < x + areaWidth && mouseY >= y && mouseY < y + areaHeight;
    }

    private void drawCheckboxMark(GuiGraphics guiGraphics, int left, int top, int color) {
        guiGraphics.m_280509_(left + 2, top + 5, left + 4, top + 7, color);
        guiGraphics.m_280509_(left + 4, top + 6, left + 6, top + 8, color);
        guiGraphics.m_280509_(left + 5, top + 5, left + 7, top + 7, color);
        guiGraphics.m_280509_(left + 6, top + 3, left + 8, top + 6, color);
    }

    private void drawQuickSlots(GuiGraphics guiGraphics, int panelLeft, int panelWidth, int top, int mouseX, int mouseY) {
        String title = tr("screen.zoneinventory.quick_access");
        guiGraphics.m_280056_(f_96547_, title, panelLeft + PANEL_PADDING, top - 12, -1906717, false);

        // Four slots and three gaps make 4 * 28 + 3 * 5 = 127 pixels, which is centred in the
        // panel.
        int totalWidth = 4 * QUICK_SLOT_SIZE + 3 * QUICK_SLOT_GAP;
        int left = panelLeft + (panelWidth - totalWidth) / 2;
        for (int index = 0; index < 4; index++) {
            int slotLeft = left + index * (QUICK_SLOT_SIZE + QUICK_SLOT_GAP);
            boolean hovered = isMouseInside(mouseX, mouseY, slotLeft, top, QUICK_SLOT_SIZE, QUICK_SLOT_SIZE);
            int fillColor = hovered ? -13157064 : -14078678;
            int borderColor = hovered ? -5129805 : -8945799;
            guiGraphics.m_280509_(slotLeft, top, slotLeft + QUICK_SLOT_SIZE, top + QUICK_SLOT_SIZE, fillColor);
            drawBorder(guiGraphics, slotLeft, top, QUICK_SLOT_SIZE, QUICK_SLOT_SIZE, borderColor);
            String slotNumber = Integer.toString(index + 1);
            guiGraphics.m_280056_(f_96547_, slotNumber, slotLeft + 3, top + 3, -6380129, false);

            PlayerInventory.getQuickSlotItem(index).ifPresent(entry -> {
                drawItemWithDurability(guiGraphics, entry.getStack(), slotLeft + 6, top + 7);
                if (entry.getQuantity() > 1) {
                    String countText = Integer.toString(entry.getQuantity());
                    // The z of 250 lifts the count in front of the item drawn just above. The pop
                    // keeps that offset from leaking into later slots.
                    guiGraphics.m_280168_().m_85836_();
                    guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 250.0F);
                    guiGraphics.m_280056_(f_96547_, countText, slotLeft + QUICK_SLOT_SIZE - f_96547_.m_92895_(countText) - 2, top + QUICK_SLOT_SIZE - 18, -1906717, true);
                    guiGraphics.m_280168_().m_85849_();
                }
                // The tooltip is hidden while any kind of drag is in progress and while a context
                // menu is open.
                if (hovered && !isContextMenuOpen()
                        && draggedItemId == null
                        && draggedEquipmentSlot == null
                        && draggedQuickSlotIndex < 0) {
                    guiGraphics.m_280153_(f_96547_, createTooltipStack(entry), mouseX, mouseY);
                }
            });
            String keyLabel = getQuickSlotKeyLabel(index);
            drawCenteredQuickSlotKeyLabel(guiGraphics, keyLabel, slotLeft, top + QUICK_SLOT_SIZE + 2);
        }
    }

    private String getQuickSlotKeyLabel(int slotIndex) {
        // Slots 1 and 3 show the hold label. Slot 0 shows the key bound to QUICK_USE_C and slot 2
        // the key bound to QUICK_USE_V.
        if (slotIndex == 1 || slotIndex == 3) {
            return tr("screen.zoneinventory.quick_hold");
        }
        return ClientKeyMappings.getDisplayKeyLabel(slotIndex < 2 ? ClientKeyMappings.QUICK_USE_C : ClientKeyMappings.QUICK_USE_V);
    }

    private void drawCenteredQuickSlotKeyLabel(GuiGraphics guiGraphics, String text, int slotLeft, int textTop) {
        int slotTextWidth = 34;
        // The scale fits the text into about 34 pixels, capped at 0.82 and floored at 0.5. For a
        // width of 68 the scale is 0.5; for 20 the raw 1.7 is capped to 0.82; for 100 the floor of
        // 0.5 lets the text run wider than 34. Math.max(1, ...) avoids dividing by zero on empty
        // text.
        float scale = Math.min(0.82F, slotTextWidth / (float) Math.max(1, f_96547_.m_92895_(text)));
        scale = Math.max(0.50F, scale);
        float drawWidth = f_96547_.m_92895_(text) * scale;
        float drawLeft = slotLeft + (QUICK_SLOT_SIZE - drawWidth) / 2.0F;

        // The pose is pushed and popped so the translate and scale apply only to this label. The z
        // of 200 keeps the label in front of the slot fill.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(drawLeft, textTop, 200.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280056_(f_96547_, text, 0, 0, -6445409, false);
        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        float interfaceScale = getInterfaceScale();
        int originalWidth = f_96543_;
        int originalHeight = f_96544_;
        applyScaledInterfaceDimensions(interfaceScale, originalWidth, originalHeight);
        try {
            return mouseScrolledInterface(mouseX / interfaceScale, mouseY / interfaceScale, delta);
        } finally {
            f_96543_ = originalWidth;
            f_96544_ = originalHeight;
        }
    }

    /**
     * Each branch hit-tests one region in a fixed order and the first region under the pointer
     * takes the event. Settings and the split dialog swallow every scroll while open. A region
     * with nothing to scroll resets its row to 0 and returns false without falling through to
     * later regions or to the base handler.
     */
    private boolean mouseScrolledInterface(double mouseX, double mouseY, double delta) {
        if (interfaceSettingsOpen) {
            return true;
        }

        if (isSplitDialogOpen()) {
            return true;
        }

        // One row per wheel event whatever the size of delta. A positive delta (wheel up) moves
        // toward row 0.
        int direction = delta > 0.0D ? -1 : 1;
        // These are the grid's pixel size. The external grid is hit-tested with the same size.
        int backpackGridWidth = 252;
        int backpackGridHeight = 180;

        boolean overBackpack = isMouseInside(
                (int) mouseX,
                (int) mouseY,
                getBackpackGridLeft(),
                getBackpackGridTop(),
                backpackGridWidth,
                backpackGridHeight);

        if (overBackpack) {
            int maxScroll = getMaxBackpackScrollRow();
            if (maxScroll <= 0) {
                backpackScrollRow = 0;
                return false;
            }

            backpackScrollRow = clamp(backpackScrollRow + direction, 0, maxScroll);
            return true;
        }

        if (externalContainerVisible) {
            boolean overExternal = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getExternalGridLeft(),
                    getExternalGridTop(),
                    backpackGridWidth,
                    backpackGridHeight);

            if (overExternal) {
                int maxScroll = getMaxExternalScrollRow();
                if (maxScroll <= 0) {
                    externalScrollRow = 0;
                    return false;
                }

                externalScrollRow = clamp(externalScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (isCreativePanelVisible()) {
            int creativeGridWidth = 180;
            int creativeGridHeight = 126;

            boolean overCreative = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCreativeGridLeft(),
                    getCreativeGridTop(),
                    creativeGridWidth,
                    creativeGridHeight);

            if (overCreative) {
                int maxScroll = getMaxCreativeScrollRow();
                if (maxScroll <= 0) {
                    creativeScrollRow = 0;
                    return false;
                }

                creativeScrollRow = clamp(creativeScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (furnaceStationVisible) {
            boolean overFurnaceList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getFurnaceRecipeListTop(),
                    getCraftListWidth(),
                    getFurnaceRecipeListHeight());

            if (overFurnaceList) {
                // Max scroll is computed from the filtered list, so a filter change is reflected
                // on the next wheel event.
                int maxScroll = getMaxFurnaceScrollRow(getFilteredFurnaceRecipes().size());
                if (maxScroll <= 0) {
                    furnaceScrollRow = 0;
                    return false;
                }

                furnaceScrollRow = clamp(furnaceScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (brewingStationVisible) {
            boolean overBrewingList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getBrewingRecipeListTop(),
                    getCraftListWidth(),
                    getBrewingRecipeListHeight());

            if (overBrewingList) {
                int maxScroll = getMaxBrewingScrollRow(getFilteredBrewingOptions().size());
                if (maxScroll <= 0) {
                    brewingScrollRow = 0;
                    return false;
                }

                brewingScrollRow = clamp(brewingScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (merchantTradeVisible) {
            boolean overMerchantList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getMerchantListTop(),
                    getCraftListWidth(),
                    getMerchantListHeight());

            if (overMerchantList) {
                int maxScroll = getMaxMerchantScrollRow();
                if (maxScroll <= 0) {
                    merchantScrollRow = 0;
                    return false;
                }

                merchantScrollRow = clamp(merchantScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (enchantingStationVisible) {
            boolean overEnchantList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getEnchantListTop(),
                    getCraftListWidth(),
                    154);

            if (overEnchantList) {
                int maxScroll = Math.max(0, getFilteredEnchantOptions().size() - 7);
                if (maxScroll <= 0) {
                    enchantScrollRow = 0;
                    return false;
                }

                enchantScrollRow = clamp(enchantScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (smithingStationVisible) {
            // This height must match the smithing list as drawn, or wheel events near its edges go
            // to the wrong region.
            int listHeight = 207;
            boolean overSmithingList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getSmithingListTop(),
                    getCraftListWidth(),
                    listHeight);

            if (overSmithingList) {
                int maxScroll = getMaxSmithingScrollRow(getFilteredSmithingOptions().size());
                if (maxScroll <= 0) {
                    smithingScrollRow = 0;
                    return false;
                }

                smithingScrollRow = clamp(smithingScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (anvilStationVisible) {
            int listHeight = 247;
            boolean overAnvilList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getAnvilListTop(),
                    getCraftListWidth(),
                    listHeight);

            if (overAnvilList) {
                int maxScroll = getMaxAnvilScrollRow(getFilteredAnvilOptions().size());
                if (maxScroll <= 0) {
                    anvilScrollRow = 0;
                    return false;
                }

                anvilScrollRow = clamp(anvilScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (grindstoneStationVisible) {
            int listHeight = 214;
            boolean overGrindstoneList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getGrindstoneListTop(),
                    getCraftListWidth(),
                    listHeight);

            if (overGrindstoneList) {
                int maxScroll = getMaxGrindstoneScrollRow(getFilteredGrindstoneOptions().size());
                if (maxScroll <= 0) {
                    grindstoneScrollRow = 0;
                    return false;
                }

                grindstoneScrollRow = clamp(grindstoneScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        if (stonecutterStationVisible) {
            boolean overStonecutterList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getStonecutterListTop(),
                    getCraftListWidth(),
                    getCraftListHeight());
            if (overStonecutterList) {
                // There is no early reset here, but clamp still yields 0 when maxScroll is 0 or
                // negative, so the result matches the other lists.
                int maxScroll = getMaxCraftScrollRow(getFilteredStonecutterRecipes().size());
                stonecutterScrollRow = clamp(stonecutterScrollRow + direction, 0, maxScroll);
                return maxScroll > 0;
            }
        }

        if (lsoSewingStationVisible) {
            // Six 53-pixel cards starting 28 below the panel top, as drawLsoSewingPanel draws them.
            if (isMouseInside((int) mouseX, (int) mouseY, getCraftListLeft(), getCraftTop() + 28, getCraftListWidth(), 6 * 53)) {
                int maxScroll = Math.max(0, lsoSewingRecipes.size() - 6);
                lsoSewingScrollRow = clamp(lsoSewingScrollRow + direction, 0, maxScroll);
                return maxScroll > 0;
            }
        }

        // The default craft list takes the wheel only when no other panel is shown, including
        // panels that have no scroll list of their own.
        if (!externalContainerVisible
                && !lsoSewingStationVisible
                && !beaconStationVisible
                && !furnaceStationVisible
                && !brewingStationVisible
                && !enchantingStationVisible
                && !smithingStationVisible
                && !anvilStationVisible
                && !grindstoneStationVisible
                && !loomStationVisible
                && !cartographyStationVisible
                && !merchantTradeVisible
                && !stonecutterStationVisible
                && !isCreativePanelVisible()) {
            boolean overCraftList = isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getCraftListLeft(),
                    getCraftListTop(),
                    getCraftListWidth(),
                    getCraftListHeight());

            if (overCraftList) {
                int maxScroll = getMaxCurrentCraftScrollRow(getFilteredCraftRecipes().size());
                if (maxScroll <= 0) {
                    craftScrollRow = 0;
                    return false;
                }

                craftScrollRow = clamp(craftScrollRow + direction, 0, maxScroll);
                return true;
            }
        }

        // Only reached when the pointer is over none of the regions tested above, or their panels
        // are hidden.
        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * The minimum is applied last, so it wins when maximum is below minimum: clamp(5, 0, -1) gives
     * 0.
     */
    private int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(value, maximum));
    }

    /**
     * Tracks are hit-tested in a fixed order and the first hit starts the drag. The backpack track
     * is always tested. Station tracks are tested only while no external container is shown.
     */
    private boolean startScrollbarDrag(int mouseX, int mouseY) {
        ScrollbarMetrics backpackMetrics = getBackpackScrollbarMetrics();
        if (backpackMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, backpackMetrics)) {
            beginScrollbarDrag(ScrollbarDragTarget.BACKPACK, backpackMetrics, mouseY);
            return true;
        }

        if (externalContainerVisible) {
            ScrollbarMetrics externalMetrics = getExternalScrollbarMetrics();
            if (externalMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, externalMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.EXTERNAL, externalMetrics, mouseY);
                return true;
            }
        }

        if (isCreativePanelVisible()) {
            ScrollbarMetrics creativeMetrics = getCreativeScrollbarMetrics();
            if (creativeMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, creativeMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.CREATIVE, creativeMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && furnaceStationVisible) {
            ScrollbarMetrics furnaceMetrics = getFurnaceScrollbarMetrics();
            if (furnaceMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, furnaceMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.FURNACE, furnaceMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && brewingStationVisible) {
            ScrollbarMetrics brewingMetrics = getBrewingScrollbarMetrics();
            if (brewingMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, brewingMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.BREWING, brewingMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && enchantingStationVisible) {
            ScrollbarMetrics enchantMetrics = getEnchantScrollbarMetrics();
            if (enchantMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, enchantMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.ENCHANT, enchantMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && smithingStationVisible) {
            ScrollbarMetrics smithingMetrics = getSmithingScrollbarMetrics();
            if (smithingMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, smithingMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.SMITHING, smithingMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && anvilStationVisible) {
            ScrollbarMetrics anvilMetrics = getAnvilScrollbarMetrics();
            if (anvilMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, anvilMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.ANVIL, anvilMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && merchantTradeVisible) {
            ScrollbarMetrics merchantMetrics = getMerchantScrollbarMetrics();
            if (merchantMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, merchantMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.MERCHANT, merchantMetrics, mouseY);
                return true;
            }
        }

        if (!externalContainerVisible && stonecutterStationVisible) {
            ScrollbarMetrics stonecutterMetrics = getStonecutterScrollbarMetrics();
            if (stonecutterMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, stonecutterMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.STONECUTTER, stonecutterMetrics, mouseY);
                return true;
            }
        }

        // The default craft list track is hit-tested only when none of these panels is shown.
        if (!externalContainerVisible
                && !lsoSewingStationVisible
                && !furnaceStationVisible
                && !brewingStationVisible
                && !enchantingStationVisible
                && !smithingStationVisible
                && !anvilStationVisible
                && !grindstoneStationVisible
                && !loomStationVisible
                && !cartographyStationVisible
                && !stonecutterStationVisible
                && !isCreativePanelVisible()) {
            ScrollbarMetrics craftMetrics = getCraftScrollbarMetrics();
            if (craftMetrics != null && isMouseInsideScrollbarTrack(mouseX, mouseY, craftMetrics)) {
                beginScrollbarDrag(ScrollbarDragTarget.CRAFT, craftMetrics, mouseY);
                return true;
            }
        }

        return false;
    }

    /**
     * A press on the thumb keeps the grab offset so the thumb does not jump. A press elsewhere on
     * the track centres the thumb under the pointer (a 30 px thumb gives offset 15) and scrolls
     * there at once.
     */
    private void beginScrollbarDrag(ScrollbarDragTarget target, ScrollbarMetrics metrics, int mouseY) {
        scrollbarDragTarget = target;
        if (mouseY >= metrics.thumbY && mouseY <= metrics.thumbY + metrics.thumbHeight) {
            scrollbarDragOffsetY = mouseY - metrics.thumbY;
        } else {
            scrollbarDragOffsetY = metrics.thumbHeight / 2;
            updateScrollbarDrag(mouseY);
        }
    }

    /**
     * Metrics are rebuilt on every call, so a list that shrinks during a drag is picked up. It
     * returns false once the target has no scrollbar, but the target itself is left set. Example:
     * track 180, thumb 30, travel 150, maxScroll 10. A thumb 75 px below the track top maps to row
     * round(75 * 10 / 150) = 5.
     */
    private boolean updateScrollbarDrag(int mouseY) {
        ScrollbarMetrics metrics = getActiveScrollbarMetrics();
        if (metrics == null || scrollbarDragTarget == ScrollbarDragTarget.NONE) {
            return false;
        }

        int thumbTravel = metrics.trackHeight - metrics.thumbHeight;
        // The thumb fills the whole track, and this check also keeps the division below from
        // dividing by zero.
        if (thumbTravel <= 0) {
            setActiveScrollRow(0);
            return true;
        }

        int thumbY = clamp(mouseY - scrollbarDragOffsetY, metrics.trackY, metrics.trackY + thumbTravel);
        // The float product is rounded to the nearest row instead of truncated, so the thumb snaps
        // evenly both ways.
        int scrollRow = Math.round((float) (thumbY - metrics.trackY) * metrics.maxScroll / thumbTravel);
        setActiveScrollRow(clamp(scrollRow, 0, metrics.maxScroll));
        return true;
    }

    private ScrollbarMetrics getActiveScrollbarMetrics() {
        return switch (scrollbarDragTarget) {
            case BACKPACK -> getBackpackScrollbarMetrics();
            case EXTERNAL -> getExternalScrollbarMetrics();
            case CREATIVE -> getCreativeScrollbarMetrics();
            case CRAFT -> getCraftScrollbarMetrics();
            case FURNACE -> getFurnaceScrollbarMetrics();
            case BREWING -> getBrewingScrollbarMetrics();
            case ENCHANT -> getEnchantScrollbarMetrics();
            case SMITHING -> getSmithingScrollbarMetrics();
            case ANVIL -> getAnvilScrollbarMetrics();
            case STONECUTTER -> getStonecutterScrollbarMetrics();
            case MERCHANT -> getMerchantScrollbarMetrics();
            case NONE -> null;
        };
    }

    private void setActiveScrollRow(int scrollRow) {
        switch (scrollbarDragTarget) {
            case BACKPACK -> backpackScrollRow = scrollRow;
            case EXTERNAL -> externalScrollRow = scrollRow;
            case CREATIVE -> creativeScrollRow = scrollRow;
            case CRAFT -> craftScrollRow = scrollRow;
            case FURNACE -> furnaceScrollRow = scrollRow;
            case BREWING -> brewingScrollRow = scrollRow;
            case ENCHANT -> enchantScrollRow = scrollRow;
            case SMITHING -> smithingScrollRow = scrollRow;
            case ANVIL -> anvilScrollRow = scrollRow;
            case STONECUTTER -> stonecutterScrollRow = scrollRow;
            case MERCHANT -> merchantScrollRow = scrollRow;
            case NONE -> {
            }
        }
    }

    /**
     * The hit area extends 2 px beyond each side of the 4 px track, giving an 8 px wide target.
     */
    private boolean isMouseInsideScrollbarTrack(int mouseX, int mouseY, ScrollbarMetrics metrics) {
        return isMouseInside(mouseX, mouseY, metrics.trackX - 2, metrics.trackY,
                metrics.trackWidth + 4, metrics.trackHeight);
    }

    private ScrollbarMetrics getBackpackScrollbarMetrics() {
        return getGridScrollbarMetrics(backpackInventory, backpackScrollRow, getBackpackGridLeft(), getBackpackGridTop());
    }

    private ScrollbarMetrics getExternalScrollbarMetrics() {
        if (!externalContainerVisible) {
            return null;
        }
        return getGridScrollbarMetrics(externalInventory, externalScrollRow, getExternalGridLeft(), getExternalGridTop());
    }

    /**
     * Returns null when the inventory cannot scroll, and callers read null as "no scrollbar". The
     * thumb is sized as 10 visible rows out of contentRows, with a 12 px minimum. Example: 30 rows
     * gives 180 * 10 / 30 = 60 px; 200 rows gives 9, which is raised to 12.
     */
    private ScrollbarMetrics getGridScrollbarMetrics(GridInventory inventory, int scrollRow, int gridLeft, int gridTop) {
        int contentRows = getContentRows(inventory);
        int maxScroll = getMaxScrollRow(inventory);
        // This check must run before thumbY is computed, because thumbY divides by maxScroll.
        if (maxScroll <= 0) {
            return null;
        }

        // The track sits 3 px to the right of the 252 px wide grid.
        int trackX = gridLeft + 252 + 3;
        int trackHeight = 180;
        int thumbHeight = Math.max(12, trackHeight * 10 / contentRows);
        int thumbTravel = trackHeight - thumbHeight;
        // At scrollRow == maxScroll the thumb rests exactly at the bottom of the track.
        int thumbY = gridTop + thumbTravel * scrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, gridTop, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getCreativeScrollbarMetrics() {
        int maxScroll = getMaxCreativeScrollRow();
        if (maxScroll <= 0) {
            return null;
        }

        int contentRows = getCreativeContentRows();
        int trackX = getCreativeGridLeft() + 180 + 3;
        int trackY = getCreativeGridTop();
        int trackHeight = 126;
        // Seven rows are visible in a 126 px track, which is 18 px per row, the same pitch as the
        // backpack's 180 / 10.
        int thumbHeight = Math.max(12, trackHeight * 7 / contentRows);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * creativeScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getCraftScrollbarMetrics() {
        int recipeCount = getFilteredCraftRecipes().size();
        int maxScroll = getMaxCurrentCraftScrollRow(recipeCount);
        if (maxScroll <= 0) {
            return null;
        }

        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getCraftListTop();
        int trackHeight = getCraftListHeight();
        // The thumb is sized by how many recipes the current layout shows at once.
        int thumbHeight = Math.max(12, trackHeight * getCurrentCraftVisibleRecipeCount() / recipeCount);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * craftScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getFurnaceScrollbarMetrics() {
        int recipeCount = getFilteredFurnaceRecipes().size();
        int maxScroll = getMaxFurnaceScrollRow(recipeCount);
        if (maxScroll <= 0) {
            return null;
        }

        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getFurnaceRecipeListTop();
        int trackHeight = getFurnaceRecipeListHeight();
        // The thumb is sized as 3 visible recipes out of recipeCount.
        int thumbHeight = Math.max(12, trackHeight * 3 / recipeCount);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * furnaceScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getEnchantScrollbarMetrics() {
        int optionCount = getFilteredEnchantOptions().size();
        // Seven options fit in the 154 px list, 22 px each. Example: 10 options give maxScroll 3.
        // This must match the wheel handler's formula.
        int maxScroll = Math.max(0, optionCount - 7);
        if (maxScroll <= 0) {
            return null;
        }

        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getEnchantListTop();
        int trackHeight = 154;
        int thumbHeight = Math.max(12, trackHeight * 7 / optionCount);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * enchantScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    /**
     * Track and thumb positions are in screen pixels. The metrics methods only build an instance
     * when maxScroll is above 0.
     * Thumb position and size are absolute screen coordinates. The thumb spans the full track
     * width.
     */
    private record ScrollbarMetrics(
            int trackX,
            int trackY,
            int trackWidth,
            int trackHeight,
            int thumbY,
            int thumbHeight,
            int maxScroll) {
    }

    /*
     * Full-screen inventory view that places a backpack panel, an equipment column and one side panel
     * (an external container, the creative grid or a station) next to each other, with each column
     * centred vertically.
     */

    /**
     * Returns null when the list does not scroll, so callers must null-check before drawing or
     * hit-testing. The thumb covers 4/optionCount of the track, with a floor of 12 px. For
     * example, 20 options give 207 * 4 / 20 = 41 px.
     */
    private ScrollbarMetrics getSmithingScrollbarMetrics() {
        int optionCount = getFilteredSmithingOptions().size();
        int maxScroll = getMaxSmithingScrollRow(optionCount);
        if (maxScroll <= 0) {
            return null;
        }
        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getSmithingListTop();
        int trackHeight = 207;
        int thumbHeight = Math.max(12, trackHeight * 4 / optionCount);
        int thumbTravel = trackHeight - thumbHeight;
        // Multiplying before dividing keeps integer precision. At smithingScrollRow == maxScroll
        // the thumb's bottom edge meets the track's bottom edge.
        int thumbY = trackY + thumbTravel * smithingScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getAnvilScrollbarMetrics() {
        int optionCount = getFilteredAnvilOptions().size();
        int maxScroll = getMaxAnvilScrollRow(optionCount);
        if (maxScroll <= 0) {
            return null;
        }
        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getAnvilListTop();
        int trackHeight = 247;
        int thumbHeight = Math.max(12, trackHeight * 4 / optionCount);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * anvilScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getBrewingScrollbarMetrics() {
        int recipeCount = getFilteredBrewingOptions().size();
        int maxScroll = getMaxBrewingScrollRow(recipeCount);
        if (maxScroll <= 0) {
            return null;
        }
        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getBrewingRecipeListTop();
        int trackHeight = getBrewingRecipeListHeight();
        // The brewing thumb uses a factor of 3 where the other lists use 4.
        int thumbHeight = Math.max(12, trackHeight * 3 / recipeCount);
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * brewingScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private ScrollbarMetrics getStonecutterScrollbarMetrics() {
        int recipeCount = getFilteredStonecutterRecipes().size();
        int maxScroll = getMaxCraftScrollRow(recipeCount);
        if (maxScroll <= 0) {
            return null;
        }
        int trackHeight = getCraftListHeight();
        int thumbHeight = Math.max(12, trackHeight * 4 / recipeCount);
        int thumbY = getStonecutterListTop() + (trackHeight - thumbHeight) * stonecutterScrollRow / maxScroll;
        return new ScrollbarMetrics(getCraftListLeft() + getCraftListWidth() + 3, getStonecutterListTop(), 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private int getBackpackPanelWidth() {
        return 276;
    }

    private int getBackpackPanelHeight() {
        int backpackGridHeight = 180;
        int quickBarHeight = 56;
        // 28 header + 180 grid + 8 gap + 56 quick bar + 12 bottom = 284.
        return 28 + backpackGridHeight + 8 + quickBarHeight + 12;
    }

    private int getEquipmentLeft() {
        if (viewMode == InventoryViewMode.CURIOS) {
            // In CURIOS mode the backpack, an 8 px gap and the 280-wide character panel are
            // centred as a group, and this returns the character panel's left edge. With a width
            // of 800 that is (800 - 276 - 8 - 280) / 2 + 284 = 402.
            return (this.f_96543_ - getBackpackPanelWidth() - 8 - getCharacterPanelWidth()) / 2 + getBackpackPanelWidth() + 8;
        }
        // Otherwise only the 190-wide character panel is centred, and the backpack hangs off its
        // left side.
        return (this.f_96543_ - 190) / 2;
    }

    private int getCharacterPanelWidth() {
        return viewMode == InventoryViewMode.CURIOS
            ? 280
            : 190;
    }

    private int getCharacterPanelHeight() {
        return viewMode == InventoryViewMode.CURIOS
            ? 260
            : 235;
    }

    private int getPanelModeToggleLeft(int equipmentPanelLeft) {
        // Right-aligns a 58-wide toggle with a 10 px margin inside a 190-wide panel, in every view
        // mode.
        return equipmentPanelLeft + 190 - 10 - 58;
    }

    private int getPanelModeToggleTop(int equipmentPanelTop) {
        return equipmentPanelTop + 8;
    }

    private int getBackpackLeft() {
        return getEquipmentLeft() - 8 - getBackpackPanelWidth();
    }

    private int getEquipmentSectionHeight() {
        // This is 235 + 6 + 75 = 316 in normal mode and 260 + 6 + 75 = 341 in CURIOS mode. The 75
        // is the status panel height.
        return getCharacterPanelHeight() + 6 + 75;
    }

    /**
     * The tallest column sets the content block, which is then centred on screen. In normal mode
     * max(316, 284) = 316.
     */
    private int getContentTop() {
        int totalHeight = Math.max(getEquipmentSectionHeight(), getBackpackPanelHeight());
        return (this.f_96544_ - totalHeight) / 2;
    }

    private int getBackpackTop() {
        int totalHeight = Math.max(getEquipmentSectionHeight(), getBackpackPanelHeight());
        // The backpack is centred inside the content block. In normal mode it sits (316 - 284) / 2
        // = 16 px below the content top.
        return getContentTop() + (totalHeight - getBackpackPanelHeight()) / 2;
    }

    private int getBackpackGridLeft() {
        return getBackpackLeft() + 12;
    }

    private int getBackpackGridTop() {
        return getBackpackTop() + 28;
    }

    private int getQuickSlotsTop() {
        return getBackpackGridTop() + 180 + 16;
    }

    private int getQuickSlotsLeft() {
        // Four 28 px slots on a 33 px stride: 3 * 33 + 28 = 127. This is centred, giving (276 -
        // 127) / 2 = 74 px from the backpack's left edge.
        int totalSlotsWidth = 127;
        return getBackpackLeft() + (getBackpackPanelWidth() - totalSlotsWidth) / 2;
    }

    private int getTrashSlotLeft() {
        // Right-aligned with a 12 px margin, on the same row as the quick slots.
        return getBackpackLeft() + getBackpackPanelWidth() - 12 - 28;
    }

    private boolean isMouseInsideTrashSlot(int mouseX, int mouseY) {
        // The trash slot only exists for creative players, so other players never hit it.
        return isCreativePlayer() && isMouseInside(mouseX, mouseY, getTrashSlotLeft(), getQuickSlotsTop(), 28, 28);
    }

    /**
     * Returns -1 when the pointer is outside every slot, including the 5 px gaps between slots.
     */
    private int getQuickSlotIndexAt(int mouseX, int mouseY) {
        int slotsLeft = getQuickSlotsLeft();
        int slotsTop = getQuickSlotsTop();
        for (int slotIndex = 0; slotIndex < 4; slotIndex++) {
            int slotX = slotsLeft + slotIndex * 33;
            if (isMouseInside(mouseX, mouseY, slotX, slotsTop, 28, 28)) {
                return slotIndex;
            }
        }
        return -1;
    }

    private int getEquipmentTop() {
        int equipmentSectionHeight = getEquipmentSectionHeight();
        int totalHeight = Math.max(equipmentSectionHeight, getBackpackPanelHeight());
        return getContentTop() + (totalHeight - equipmentSectionHeight) / 2;
    }

    private boolean isMouseInsidePanelModeToggle(int mouseX, int mouseY) {
        // The toggle is only hit-testable for creative players.
        if (!isCreativePlayer()) {
            return false;
        }
        int equipmentPanelLeft = getEquipmentLeft();
        int equipmentPanelTop = getEquipmentTop();
        return isMouseInside(mouseX, mouseY, getPanelModeToggleLeft(equipmentPanelLeft), getPanelModeToggleTop(equipmentPanelTop),
            58, 16);
    }

    private int getEquipmentGridLeft() {
        return getEquipmentLeft() + 10;
    }

    private int getEquipmentGridTop() {
        return getEquipmentTop() + 38;
    }

    private int getExternalPanelWidth() {
        return 276;
    }

    private int getExternalPanelHeight() {
        int gridHeight = 180;
        return 28 + gridHeight + 12;
    }

    private int getExternalLeft() {
        return getEquipmentLeft() + 190 + 8;
    }

    private int getExternalTop() {
        // This centres against the fixed normal-mode panel height of 235 rather than the equipment
        // section height. Here max(284, 235, 220) = 284, so the external panel sits (284 - 220) /
        // 2 = 32 px below the content top.
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(235, getExternalPanelHeight()));
        return getContentTop() + (totalHeight - getExternalPanelHeight()) / 2;
    }

    private int getExternalGridLeft() {
        return getExternalLeft() + 12;
    }

    private int getExternalGridTop() {
        return getExternalTop() + 28;
    }

    private int getTakeAllButtonLeft() {
        return getExternalLeft() + 12;
    }

    private int getTakeAllButtonTop() {
        return getExternalTop() + getExternalPanelHeight() + 6;
    }

    private int getTakeAllButtonWidth() {
        return getExternalPanelWidth() - 24;
    }

    private boolean isMouseInsideTakeAllButton(int mouseX, int mouseY) {
        return externalContainerVisible && isMouseInside(mouseX, mouseY, getTakeAllButtonLeft(), getTakeAllButtonTop(), getTakeAllButtonWidth(), 22);
    }

    private void drawExternalPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(this.f_96547_, getExternalContainerTitle().getString().toUpperCase(Locale.ROOT), left + 12, top + 10, 0xFFE2E7E3, false);
        // The total is raised to the item count so the label never reports more used than
        // available.
        String slotCountText = tr("screen.zoneinventory.slots_used", externalInventory.getItemCount(), Math.max(externalContainerSlotCount, externalInventory.getItemCount()));
        guiGraphics.m_280056_(this.f_96547_, slotCountText, left + panelWidth - 12 - this.f_96547_.m_92895_(slotCountText), top + 10, 0xFF9EA59F, false);
        int gridLeft = left + 12;
        int gridTop = top + 28;
        drawScrollableGrid(guiGraphics, externalInventory, externalScrollRow, gridLeft, gridTop, mouseX, mouseY);
        drawContainerScrollbar(guiGraphics, externalInventory, externalScrollRow, gridLeft, gridTop);
        drawTakeAllButton(guiGraphics, mouseX, mouseY);
    }

    /**
     * Fallback order: a non-blank supplied title, then the container type's translated name, then
     * an empty component when there is no type.
     */
    private Component getExternalContainerTitle() {
        if (externalContainerTitle != null && !externalContainerTitle.getString().isBlank()) {
            return externalContainerTitle;
        }
        if (externalContainerType == null) {
            return Component.m_237119_();
        }
        return Component.m_237115_(externalContainerType.getDisplayNameKey());
    }

    private void drawTakeAllButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int left = getTakeAllButtonLeft();
        int top = getTakeAllButtonTop();
        int width = getTakeAllButtonWidth();
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, width, 22);
        int fillColor = hovered ? 0xFF3C463F : 0xFF2A302C;
        int borderColor = hovered ? 0xFFE0E7E1 : 0xFF687169;
        guiGraphics.m_280509_(left, top, left + width, top + 22, fillColor);
        drawBorder(guiGraphics, left, top, width, 22, borderColor);
        // The label is rebuilt on every draw, so it shows the current binding of the take-all key.
        String text = tr("screen.zoneinventory.take_all_key", ClientKeyMappings.getDisplayKeyLabel(ClientKeyMappings.TAKE_ALL));
        guiGraphics.m_280056_(this.f_96547_, text, left + (width - this.f_96547_.m_92895_(text)) / 2, top + 7, 0xFFE2E7E3, false);
    }

    private void drawPlayerStatusPanel(GuiGraphics guiGraphics, int left, int top) {
        // The panel frame is drawn before the player check, so it still appears while no local
        // player exists.
        drawPanel(guiGraphics, left, top, 190, 75);
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return;
        }

        float currentHealth = this.f_96541_.f_91074_.m_21223_();
        float maxHealth = this.f_96541_.f_91074_.m_21233_();
        float hunger = ClientStatusState.getHunger();
        float maxHunger = 20F;
        float armor = this.f_96541_.f_91074_.m_21230_();
        float maxArmor = 20F;
        // Thirst is rescaled to 0..100, while sleep stays a 0..1 ratio with a maximum of 1. Only
        // the ratio matters to the bar.
        float thirst = ClientStatusState.getThirstRatio() * 100F;
        float maxThirst = 100F;
        float sleep = ClientStatusState.getSleepRatio();
        float maxSleep = 1F;

        // Five rows 13 px apart with 7 px bars end at 8 + 4 * 13 + 7 = 67, inside the 75 px panel.
        int barLeft = left + 10 + 38;
        int barWidth = 132;
        int currentY = top + 8;
        drawStatusBar(guiGraphics, tr("screen.zoneinventory.health"), currentHealth, maxHealth, left + 10, barLeft, currentY, barWidth, 0xFF9E3D3D);
        currentY += 13;
        drawStatusBar(guiGraphics, tr("screen.zoneinventory.hunger"), hunger, maxHunger, left + 10, barLeft, currentY, barWidth, 0xFF9A7440);
        currentY += 13;
        drawStatusBar(guiGraphics, tr("screen.zoneinventory.armor"), armor, maxArmor, left + 10, barLeft, currentY, barWidth, 0xFF697985);
        currentY += 13;
        drawStatusBar(guiGraphics, tr("screen.zoneinventory.thirst"), thirst, maxThirst, left + 10, barLeft, currentY, barWidth, 0xFF3F738F);
        currentY += 13;
        drawStatusBar(guiGraphics, tr("screen.zoneinventory.sleep"), sleep, maxSleep, left + 10, barLeft, currentY, barWidth, 0xFF6D639B);
    }

    private void drawStatusBar(GuiGraphics guiGraphics,
                               String label,
                               float currentValue,
                               float maximumValue,
                               int labelX,
                               int barX,
                               int y,
                               int barWidth,
                               int fillColor) {
        // The floor of 1 avoids dividing by zero or by a negative maximum. Clamping keeps overfull
        // or negative values inside the bar. For example, 15 / 20 health on a 132 px bar fills
        // round(99.0) = 99 px.
        float safeMaximum = Math.max(1F, maximumValue);
        float normalized = currentValue / safeMaximum;
        normalized = Math.max(0F, Math.min(1F, normalized));
        int filledWidth = Math.round(barWidth * normalized);
        drawScaledString(guiGraphics, label, labelX, y, 0xFF9EA59F, 0.75F);
        guiGraphics.m_280509_(barX, y, barX + barWidth, y + 7, 0xFF292D2A);
        if (filledWidth > 0) {
            guiGraphics.m_280509_(barX, y, barX + filledWidth, y + 7, fillColor);
        }
        // The border is drawn last so it outlines both the track and the fill.
        drawBorder(guiGraphics, barX, y, barWidth, 7, 0xFF777F79);
    }

    private void drawScaledString(GuiGraphics guiGraphics, String text, int x, int y, int color, float scale) {
        // Translating before scaling keeps (x, y) in unscaled screen coordinates. Push and pop
        // confine the scale to this one string.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 0);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1F);
        guiGraphics.m_280056_(this.f_96547_, text, 0, 0, color, false);
        guiGraphics.m_280168_().m_85849_();
    }

    private int getCreativePanelWidth() {
        return 204;
    }

    private int getCreativePanelHeight() {
        return 212;
    }

    private int getCreativeLeft() {
        return getEquipmentLeft() + 190 + 8;
    }

    private int getCreativeTop() {
        // 316 equals the normal-mode equipment section height (235 + 6 + 75). The same constant is
        // used by the station *Top methods below.
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getCreativePanelHeight()));
        // The panel is centred within the tallest column: (height - 316) / 2 + (316 - 212) / 2,
        // which puts it 52 px down.
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getCreativePanelHeight()) / 2;
    }

    private int getCreativeGridLeft() {
        return getCreativeLeft() + 12;
    }

    private int getCreativeGridTop() {
        return getCreativeTop() + 28 + 22;
    }

    private int getCreativeSearchLeft() {
        return getCreativeLeft() + 12;
    }

    private int getCreativeSearchTop() {
        // This places the search field below the 126 px creative grid with a 6 px gap.
        return getCreativeGridTop() + 126 + 6;
    }

    private int getCreativeSearchWidth() {
        return 180;
    }

    private int getCraftPanelWidth() {
        return getCreativePanelWidth() + 36;
    }

    private int getCraftPanelHeight() {
        return 392;
    }

    private int getStonecutterPanelHeight() {
        return 374;
    }

    private int getFurnacePanelHeight() {
        return 146 + getFurnaceRecipeListHeight() + 6 + 18 + 12;
    }

    private int getBrewingPanelHeight() {
        return 385;
    }

    private int getEnchantingPanelHeight() {
        return 335;
    }

    private int getSmithingPanelHeight() {
        return 348;
    }

    private int getAnvilPanelHeight() {
        return 422;
    }

    private int getGrindstonePanelHeight() {
        return 345;
    }

    private int getLoomPanelHeight() {
        return 392;
    }

    private int getCartographyPanelHeight() {
        return 405;
    }

    private int getBeaconPanelHeight() {
        return 222;
    }

    private int getJukeboxPanelHeight() {
        return 250;
    }

    private int getMerchantPanelHeight() {
        return 341;
    }

    private int getMerchantListTop() {
        // The list starts below the 28 px header, a 106 px block and a 5 px gap.
        return getMerchantTop()
            + 28
            + 106
            + 5;
    }

    private int getMerchantListHeight() {
        return 190;
    }

    private int getMaxMerchantScrollRow() {
        // Five offers fit without scrolling.
        return Math.max(0, merchantOffers.size() - 5);
    }

    /**
     * maxScroll > 0 only when there are at least 6 offers, so dividing by merchantOffers.size()
     * cannot hit zero. For example, 10 offers give a thumb of max(18, 190 * 5 / 10) = 95 px, 95 px
     * of travel and a maxScroll of 5.
     */
    private ScrollbarMetrics getMerchantScrollbarMetrics() {
        int maxScroll = getMaxMerchantScrollRow();
        if (maxScroll <= 0) {
            return null;
        }

        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getMerchantListTop();
        int trackHeight = getMerchantListHeight();
        int thumbHeight = Math.max(18, trackHeight * 5 / merchantOffers.size());
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * merchantScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    private int getCraftLeft() {
        return getEquipmentLeft() + 190 + 8;
    }

    private int getCraftTop() {
        // Unlike the other station tops, this follows the current view mode's character panel
        // height.
        int equipmentSectionHeight = getCharacterPanelHeight() + 6 + 75;
        // Panel priority is merchant, then jukebox, then stonecutter, then the default craft
        // panel.
        int panelHeight = merchantTradeVisible
            ? getMerchantPanelHeight()
            : jukeboxStationVisible
                ? getJukeboxPanelHeight()
            : stonecutterStationVisible
                ? getStonecutterPanelHeight()
                : getCraftPanelHeight();
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, panelHeight));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - panelHeight) / 2;
    }

    private int getFurnaceTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getFurnacePanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getFurnacePanelHeight()) / 2;
    }

    private int getBrewingTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getBrewingPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getBrewingPanelHeight()) / 2;
    }

    private int getLoomTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getLoomPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getLoomPanelHeight()) / 2;
    }

    private int getCartographyTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getCartographyPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getCartographyPanelHeight()) / 2;
    }

    private int getBeaconTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getBeaconPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getBeaconPanelHeight()) / 2;
    }

    private int getMerchantTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getMerchantPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getMerchantPanelHeight()) / 2;
    }

    private int getEnchantingTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getEnchantingPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getEnchantingPanelHeight()) / 2;
    }

    private int getSmithingTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getSmithingPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getSmithingPanelHeight()) / 2;
    }

    /**
     * A panel taller than every other column defines the block itself. Anvil gives max(284, 316,
     * 422) = 422, so it starts at (height - 422) / 2 with no extra offset.
     */
    private int getAnvilTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getAnvilPanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getAnvilPanelHeight()) / 2;
    }

    private int getGrindstoneTop() {
        int equipmentSectionHeight = 316;
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, getGrindstonePanelHeight()));
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - getGrindstonePanelHeight()) / 2;
    }

    private int getCraftCategoryTop() {
        return getCraftTop() + 28;
    }

    private int getCraftToggleLeft() {
        return getCraftLeft() + 12;
    }

    private int getCraftToggleTop() {
        // When the manual craft panel is shown, the toggle sits at a fixed 166 px. Otherwise it
        // goes one 22 px row below the category bar.
        if (isManualCraftPanelVisible()) {
            return getCraftTop() + 166;
        }
        return getCraftCategoryTop() + 22;
    }

    private int getCraftListLeft() {
        return getCraftLeft() + 12;
    }

    /**
     * With the manual panel shown, the list sits at a fixed offset below the panel top. Otherwise
     * it sits below the view toggles: 14 for the toggle row plus a 5-pixel gap.
     */
    private int getCraftListTop() {
        if (isManualCraftPanelVisible()) {
            return getCraftTop() + 186;
        }
        return getCraftToggleTop() + 14 + 5;
    }

    private int getCraftListWidth() {
        return getCraftPanelWidth() - 24;
    }

    /**
     * The manual panel takes vertical space, so the list shrinks from the full 287-pixel card to
     * 181.
     */
    private int getCraftListHeight() {
        if (isManualCraftPanelVisible()) {
            return 181;
        }
        return getCraftListCardHeight();
    }

    private int getCraftListCardHeight() {
        return 287;
    }

    /**
     * The grid is always 7 columns wide, so it shows 42 recipes with the manual panel and 63
     * without.
     */
    private int getCraftGridVisibleRecipeCount() {
        return 7 * getCraftGridRowCount();
    }

    private int getCraftGridRowCount() {
        return isManualCraftPanelVisible() ? 6 : 9;
    }

    /**
     * Right-aligned: panel right edge, minus 12 of padding, minus the 14-pixel button.
     */
    private int getCraftViewGridToggleLeft() {
        return getCraftLeft() + getCraftPanelWidth() - 12 - 14;
    }

    /**
     * Sits one 14-pixel button plus a 4-pixel gap to the left of the grid toggle.
     */
    private int getCraftViewListToggleLeft() {
        return getCraftViewGridToggleLeft() - 14 - 4;
    }

    private int getCraftSearchLeft() {
        return getCraftLeft() + 12;
    }

    /**
     * With the manual panel, search sits above the list. Otherwise it goes 6 pixels below the
     * list's bottom edge.
     */
    private int getCraftSearchTop() {
        if (isManualCraftPanelVisible()) {
            return getCraftTop() + 50;
        }
        return getCraftListTop() + getCraftListHeight() + 6;
    }

    private int getCraftSearchWidth() {
        return getCraftListWidth();
    }

    private int getStonecutterListTop() {
        return getCraftCategoryTop() + 4 + 14 + 5;
    }

    /**
     * Reuses the crafting list height, so this position also shifts with the manual panel's
     * visibility.
     */
    private int getStonecutterSearchTop() {
        return getStonecutterListTop() + getCraftListHeight() + 6;
    }

    private int getFurnaceRecipeListTop() {
        return getFurnaceTop() + 146;
    }

    private int getBrewingRecipeListTop() {
        return getBrewingTop() + 28 + 118 + 14 + 5;
    }

    private int getBrewingRecipeListHeight() {
        return 184;
    }

    private int getBrewingSearchLeft() {
        return getCraftLeft() + 12;
    }

    private int getBrewingSearchTop() {
        return getBrewingRecipeListTop() + getBrewingRecipeListHeight() + 6;
    }

    private int getBrewingSearchWidth() {
        return getCraftListWidth();
    }

    private int getFurnaceRecipeListHeight() {
        return 166;
    }

    private int getFurnaceSearchLeft() {
        return getCraftLeft() + 12;
    }

    private int getFurnaceSearchTop() {
        return getFurnaceRecipeListTop() + getFurnaceRecipeListHeight() + 6;
    }

    private int getFurnaceSearchWidth() {
        return getCraftListWidth();
    }

    private int getLoomSearchLeft() {
        return getCraftLeft() + 12;
    }

    private int getLoomSearchTop() {
        // Fixed offset, 362 below the loom top, placed under the apply button area.
        return getLoomTop() + 28 + 328 + 6;
    }

    private int getLoomSearchWidth() {
        return getCraftListWidth();
    }

    private void drawLoomPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        // Selection is synced before filtering so the option list and highlight match the current
        // stacks.
        syncLoomSelection();
        List<LoomPatternOption> options = getFilteredLoomPatterns();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.loom"), left + 12, top + 10, 0xFFE2E7E3, false);
        String countText = tr("screen.zoneinventory.patterns", options.size());
        // Right-aligned against the panel's 12-pixel inner padding.
        guiGraphics.m_280056_(f_96547_, countText, left + panelWidth - 12 - f_96547_.m_92895_(countText), top + 10, 0xFF9EA59F, false);
        drawLoomSlots(guiGraphics, left, top, mouseX, mouseY);
        drawLoomPreviewAndLayers(guiGraphics, left, top, mouseX, mouseY);
        drawLoomPatternGrid(guiGraphics, options, left, top, mouseX, mouseY);
        drawLoomApplyArea(guiGraphics, left, top, mouseX, mouseY);
        drawSearchBox(guiGraphics, getLoomSearchLeft(), getLoomSearchTop(), getLoomSearchWidth(), loomSearchText, loomSearchFocused);
    }

    private void drawLoomSlots(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int slotY = top + 44;
        // Three 26-wide slots with 42-pixel gaps: 26+42+26+42+26 = 162. The dye slot lands at +68
        // and the template slot at +136.
        int groupWidth = 26 + 42 + 26 + 68;
        int groupLeft = left + (getCraftPanelWidth() - groupWidth) / 2;
        int bannerX = groupLeft;
        int dyeX = groupLeft + 26 + 42;
        int templateX = groupLeft + 136;
        drawFurnaceSlot(guiGraphics, loomBannerStack, bannerX, slotY, mouseX, mouseY);
        drawFurnaceSlot(guiGraphics, loomDyeStack, dyeX, slotY, mouseX, mouseY);
        drawFurnaceSlot(guiGraphics, loomTemplateStack, templateX, slotY, mouseX, mouseY);
        drawCenteredLoomSlotLabel(guiGraphics, tr("screen.zoneinventory.banner"), bannerX, slotY + 31);
        drawCenteredLoomSlotLabel(guiGraphics, tr("screen.zoneinventory.dye"), dyeX, slotY + 31);
        drawCenteredLoomSlotLabel(guiGraphics, tr("screen.zoneinventory.template"), templateX, slotY + 31);
    }

    private void drawCenteredLoomSlotLabel(GuiGraphics guiGraphics, String label, int slotX, int y) {
        // Centers the label over a 26-wide slot. A label wider than 26 gets a negative offset and
        // overhangs to the left.
        guiGraphics.m_280056_(f_96547_, label, slotX + (26 - f_96547_.m_92895_(label)) / 2, y, 0xFF9EA59F, false);
    }

    private void drawLoomPreviewAndLayers(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int previewLeft = left + 12 + 8;
        int previewTop = top + 102;
        int previewWidth = 100;
        int previewHeight = 96;
        ItemStack preview = getLoomPreviewStack();
        guiGraphics.m_280509_(previewLeft, previewTop, previewLeft + previewWidth, previewTop + previewHeight, 0x66222522);
        drawBorder(guiGraphics, previewLeft, previewTop, previewWidth, previewHeight, selectedLoomPatternId != null ? 0xFFB6C5B9 : 0xFF777F79);
        if (!preview.m_41619_()) {
            // The 16-pixel item is scaled 2.6x to about 41.6 pixels. An offset of 29 puts its
            // center near 50, the middle of the 100-wide box. The pose is popped afterwards so
            // later draws are unscaled.
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(previewLeft + 29, previewTop + 19, 0.0F);
            guiGraphics.m_280168_().m_85841_(2.6F, 2.6F, 1.0F);
            guiGraphics.m_280480_(preview, 0, 0);
            guiGraphics.m_280168_().m_85849_();
        }
        String previewLabel = tr("screen.zoneinventory.preview");
        guiGraphics.m_280056_(f_96547_, previewLabel, previewLeft + (previewWidth - f_96547_.m_92895_(previewLabel)) / 2, previewTop + previewHeight - 15, 0xFF9EA59F, false);
        int layersLeft = previewLeft + previewWidth + 18;
        int layersTop = previewTop;
        // An empty banner slot counts as zero layers without asking the banner for its pattern
        // count.
        int layerCount = loomBannerStack.m_41619_() ? 0 : BannerBlockEntity.m_58504_(loomBannerStack);
        String layersTitle = tr("screen.zoneinventory.layers_count", layerCount, 6);
        guiGraphics.m_280056_(f_96547_, layersTitle, layersLeft, layersTop, 0xFFE2E7E3, false);
        ListTag patterns = getBannerPatternList(loomBannerStack);
        // At most 6 layers are drawn in a 3x2 grid, even if the tag list holds more. Cells are
        // 22x24 on a 28x30 pitch.
        for (int index = 0; index < Math.min(patterns.size(), 6); index++) {
            CompoundTag patternTag = patterns.m_128728_(index);
            // The stored integer Color is mapped to a DyeColor for both the swatch and the layer
            // preview.
            DyeColor color = DyeColor.m_41053_(patternTag.m_128451_("Color"));
            String hashName = patternTag.m_128461_("Pattern");
            int column = index % 3;
            int row = index / 3;
            int slotX = layersLeft + column * 28;
            int slotY = layersTop + 18 + row * 30;
            boolean hovered = isMouseInside(mouseX, mouseY, slotX, slotY, 22, 24);
            guiGraphics.m_280509_(slotX, slotY, slotX + 22, slotY + 24, hovered ? 0xFF343B35 : 0xFF242923);
            drawBorder(guiGraphics, slotX, slotY, 22, 24, hovered ? 0xFFE0E7E1 : 0xFF777F79);
            // OR-ing in 0xFF000000 forces full alpha so the swatch is opaque.
            guiGraphics.m_280509_(slotX + 2, slotY + 2, slotX + 7, slotY + 7, 0xFF000000 | color.m_41071_());
            ItemStack layerPreview = createLoomLayerPreviewStack(hashName, color);
            guiGraphics.m_280480_(layerPreview, slotX + 3, slotY + 6);
            guiGraphics.m_280056_(f_96547_, Integer.toString(index + 1), slotX + 15, slotY + 2, 0xFF9EA59F, false);
            if (hovered) {
                guiGraphics.m_280557_(f_96547_, Component.m_237113_((index + 1) + ". " + getPatternDisplayName(hashName)), mouseX, mouseY);
            }
        }
        // The warning appears from 6 layers on, matching the 6 shown in the title.
        if (layerCount >= 6) {
            guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.pattern_limit"), layersLeft, layersTop + 96, 0xFFE07A7A, false);
        }
    }

    private void drawLoomPatternGrid(GuiGraphics guiGraphics, List<LoomPatternOption> options, int left, int top, int mouseX, int mouseY) {
        int gridLeft = left + 12 + 8;
        int gridTop = top + 224;
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.patterns_title"), gridLeft, gridTop - 14, 0xFFE2E7E3, false);
        // 4 rows of 7 give 28 cells. Options past index 27 are not drawn here. Cells without an
        // option are still drawn, with a dim border.
        int visible = 4 * 7;
        for (int index = 0; index < visible; index++) {
            int column = index % 7;
            int row = index / 7;
            int slotX = gridLeft + column * 25;
            int slotY = gridTop + row * 25;
            boolean hasOption = index < options.size();
            // A null selection never equals an option id, so nothing is highlighted until a
            // pattern is picked.
            boolean selected = hasOption && options.get(index).id.equals(selectedLoomPatternId);
            boolean hovered = isMouseInside(mouseX, mouseY, slotX, slotY, 22, 22);
            guiGraphics.m_280509_(slotX, slotY, slotX + 22, slotY + 22, hovered ? 0xFF343B35 : 0xFF242923);
            drawBorder(guiGraphics, slotX, slotY, 22, 22, selected ? 0xFFE0E7E1 : hasOption ? 0xFF687169 : 0xFF404640);
            if (hasOption) {
                // Each pattern is previewed in the current dye color, so the grid recolors when
                // the dye changes.
                ItemStack patternPreview = createLoomSinglePatternPreviewStack(options.get(index).hashName, getLoomDyeColor());
                guiGraphics.m_280480_(patternPreview, slotX + 3, slotY + 3);
                if (hovered) {
                    guiGraphics.m_280557_(f_96547_, Component.m_237113_(options.get(index).name), mouseX, mouseY);
                }
            }
        }
    }

    private void drawLoomApplyArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int areaTop = top + 342;
        int buttonWidth = 92;
        int buttonHeight = 20;
        int buttonLeft = left + (getCraftPanelWidth() - buttonWidth) / 2;
        // The button starts 10 above the area offset, at top + 332.
        int buttonTop = areaTop - 10;
        boolean available = isLoomApplyAvailable();
        // Hover only counts while applying is available, so a disabled button never lights up.
        boolean hovered = available && isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        guiGraphics.m_280509_(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight, available ? (hovered ? 0xFF4B5E4F : 0xFF35483A) : 0xFF2A2E2A);
        drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight, available ? 0xFF9AA79D : 0xFF565D57);
        String label = tr("screen.zoneinventory.apply");
        guiGraphics.m_280056_(f_96547_, label, buttonLeft + (buttonWidth - f_96547_.m_92895_(label)) / 2, buttonTop + 6, available ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawCartographyPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        // After syncing, the first option becomes the default selection. It stays null when there
        // are no options.
        syncCartographySelection();
        List<CartographyOption> options = getCartographyOptions();
        if (selectedCartographyOperation == null && !options.isEmpty()) {
            selectedCartographyOperation = options.get(0).operationType;
        }
        guiGraphics.m_280509_(left, top, left + panelWidth, top + panelHeight, 0xEE171917);
        drawBorder(guiGraphics, left, top, panelWidth, panelHeight, 0xFF858D87);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.cartography"), left + 12, top + 10, 0xFFE2E7E3, false);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.operations", options.size()), left + panelWidth - 12 - f_96547_.m_92895_(tr("screen.zoneinventory.operations", options.size())), top + 10, 0xFF9EA59F, false);
        drawCartographyWorkArea(guiGraphics, left, top, mouseX, mouseY);
        // The toggle is at top + 190 and the list starts 19 below it.
        int toggleTop = top + 28 + 162;
        drawCartographyOnlyAvailableToggle(guiGraphics, left, toggleTop, mouseX, mouseY);
        int listLeft = left + 12;
        int listTop = toggleTop + 14 + 5;
        // Exactly three cards on a 63-pixel pitch. Slots past the option count get empty
        // placeholder cards so the layout stays fixed.
        int visible = 3;
        for (int index = 0; index < visible; index++) {
            int cardTop = listTop + index * 63;
            if (index >= options.size()) {
                drawEmptyCartographyCard(guiGraphics, listLeft, cardTop);
            } else {
                drawCartographyOptionCard(guiGraphics, options.get(index), listLeft, cardTop, mouseX, mouseY);
            }
        }
    }

    private void drawCartographyWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int slotX = left + (getCraftPanelWidth() - 26) / 2;
        int slotY = top + 40;
        drawFurnaceSlot(guiGraphics, cartographyMapStack, slotX, slotY, mouseX, mouseY);
        drawCenteredLoomSlotLabel(guiGraphics, tr("screen.zoneinventory.map"), slotX, slotY + 31);
        int previewLeft = left + 12 + 8;
        int previewTop = top + 92;
        int previewWidth = getCraftListWidth() - 16;
        int previewHeight = 78;
        guiGraphics.m_280509_(previewLeft, previewTop, previewLeft + previewWidth, previewTop + previewHeight, 0x66222522);
        drawBorder(guiGraphics, previewLeft, previewTop, previewWidth, previewHeight, 0xFF777F79);
        // With no map in the slot, only the placeholder text is drawn and the map info is skipped.
        if (cartographyMapStack.m_41619_()) {
            String label = tr("screen.zoneinventory.map_preview");
            guiGraphics.m_280056_(f_96547_, label, previewLeft + (previewWidth - f_96547_.m_92895_(label)) / 2, previewTop + 34, 0xFF9EA59F, false);
            return;
        }
        Integer mapId = MapItem.m_151131_(cartographyMapStack);
        MapItemSavedData mapData = getClientMapData(cartographyMapStack);
        // SCALE shrinks the map to 52 so its frame, drawn 7 pixels outside, fits: 52 + 14 = 66
        // within the 78-pixel preview.
        int mapSize = selectedCartographyOperation == ApplyCartographyOperationPacket.CartographyOperationType.SCALE ? 52 : 58;
        int mapLeft = previewLeft + 12;
        int mapTop = previewTop + (previewHeight - mapSize) / 2;
        drawMapPreview(guiGraphics, mapId, mapData, mapLeft, mapTop, mapSize);
        if (selectedCartographyOperation == ApplyCartographyOperationPacket.CartographyOperationType.SCALE) {
            drawBorder(guiGraphics, mapLeft - 7, mapTop - 7, mapSize + 14, mapSize + 14, 0xFF687169);
            guiGraphics.m_280509_(mapLeft - 5, mapTop - 5, mapLeft + mapSize + 5, mapTop - 3, 0x55394339);
            guiGraphics.m_280509_(mapLeft - 5, mapTop + mapSize + 3, mapLeft + mapSize + 5, mapTop + mapSize + 5, 0x55394339);
        }
        int infoLeft = previewLeft + 104;
        if (mapData != null) {
            // The scale factor is 2 to the level, for example level 3 gives 8. The level is shown
            // out of 4.
            guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.scale_info", 1 << mapData.f_77890_), infoLeft, previewTop + 15, 0xFF9EA59F, false);
            guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.level_info", mapData.f_77890_, 4), infoLeft, previewTop + 30, 0xFF9EA59F, false);
            if (mapData.f_77892_) {
                guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.locked"), infoLeft, previewTop + 45, 0xFFE0D18A, false);
            }
        }
    }

    private void drawMapPreview(GuiGraphics guiGraphics, Integer mapId, MapItemSavedData mapData, int left, int top, int size) {
        guiGraphics.m_280509_(left, top, left + size, top + size, 0xFF1D221D);
        drawBorder(guiGraphics, left, top, size, size, 0xFF9AA79D);
        // Rendering needs both the id and client data. Otherwise the item icon is centered
        // instead, for example (58 - 16) / 2 = 21 pixels in.
        if (mapId != null && mapData != null) {
            // The map renderer draws at 128x128, so scale it down to the preview size
            float scale = size / 128.0F;
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(left, top, 1.0F);
            guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
            // 15728880 is the full-bright packed light value, so the map does not depend on world
            // lighting.
            Minecraft.m_91087_().f_91063_.m_109151_().m_168771_(guiGraphics.m_280168_(), guiGraphics.m_280091_(), mapId, mapData, true, 15728880);
            guiGraphics.m_280262_();
            guiGraphics.m_280168_().m_85849_();
            return;
        }
        drawItemWithDurability(guiGraphics, cartographyMapStack, left + (size - 16) / 2, top + (size - 16) / 2);
    }

    private void drawCartographyOnlyAvailableToggle(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int boxSize = 10;
        int boxLeft = left + 12;
        int boxTop = top + 1;
        // The hit test covers only the 10x10 box, yet it also brightens the label text.
        boolean hovered = isMouseInside(mouseX, mouseY, boxLeft, boxTop, boxSize, boxSize);
        drawBorder(guiGraphics, boxLeft, boxTop, boxSize, boxSize, cartographyOnlyAvailable ? 0xFFDCE7DE : 0xFF687169);
        if (cartographyOnlyAvailable) {
            drawCheckboxMark(guiGraphics, boxLeft, boxTop, 0xFFE2E7E3);
        }
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.only_available"), left + 12 + 16, top, hovered ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    /**
     * One loom pattern entry: its id and hash name, a display name, and the template item it may
     * require.
     */
    private record LoomPatternOption(ResourceLocation id, String hashName, String name, Item templateItem,
            boolean requiresTemplate) {}

    /**
     * One cartography operation card. The available flag is what the only-available toggle can
     * filter on.
     */
    private record CartographyOption(ApplyCartographyOperationPacket.CartographyOperationType operationType,
            String title, ItemStack ingredient, String countText, String detail, boolean available) {}

    private void drawJukeboxPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int mouseX, int mouseY) {
        int panelHeight = getJukeboxPanelHeight();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280653_(f_96547_, Component.m_237115_("screen.zoneinventory.jukebox.title"), left + panelWidth / 2, top + 10, -1906717);
        guiGraphics.m_280656_(left + 12, left + panelWidth - 13, top + 27, -8024697);
        // When the queue is non-empty, jukeboxCurrentTrackIndex must be a valid index into it, or
        // get throws.
        ItemStack current = jukeboxTracks.isEmpty() ? ItemStack.f_41583_ : jukeboxTracks.get(jukeboxCurrentTrackIndex);
        int coverLeft = left + 14;
        int coverTop = top + 38;
        guiGraphics.m_280509_(coverLeft, coverTop, coverLeft + 34, coverTop + 34, -13881299);
        drawBorder(guiGraphics, coverLeft, coverTop, 34, 34, -11182761);
        if (!current.m_41619_()) {
            guiGraphics.m_280480_(current, coverLeft + 9, coverTop + 9);
        }
        String name = current.m_41619_() ? tr("screen.zoneinventory.jukebox.empty") : current.m_41786_().getString();
        // The name is trimmed to the progress bar's width so both end at the same edge.
        guiGraphics.m_280056_(f_96547_, trimToWidth(name, panelWidth - 72), left + 58, top + 40, -1906717, false);
        guiGraphics.m_280056_(
                f_96547_,
                tr("screen.zoneinventory.jukebox.track", jukeboxTracks.isEmpty() ? 0 : jukeboxCurrentTrackIndex + 1, 11),
                left + 58,
                top + 54,
                -6380129,
                false
        );

        int progressLeft = left + 58;
        int progressTop = top + 68;
        int progressWidth = panelWidth - 72;
        int elapsed = getJukeboxElapsedTicks();
        guiGraphics.m_280509_(progressLeft, progressTop, progressLeft + progressWidth, progressTop + 4, -13223113);
        // A duration of zero or less yields an empty bar instead of dividing by zero. The min
        // guards against elapsed exceeding the duration, which happens while paused because that
        // path is not capped. With a 128 px bar, 300 of 1200 ticks fills 32 px.
        int progress = jukeboxDurationTicks <= 0
                ? 0
                : Math.min(progressWidth, elapsed * progressWidth / jukeboxDurationTicks);
        guiGraphics.m_280509_(progressLeft, progressTop, progressLeft + progress, progressTop + 4, -1972254);
        guiGraphics.m_280056_(
                f_96547_,
                formatJukeboxTime(elapsed) + "/" + formatJukeboxTime(jukeboxDurationTicks),
                progressLeft,
                progressTop + 7,
                -6380129,
                false
        );
        drawJukeboxButton(guiGraphics, left + 14, top + 88, 34, jukeboxPlaying ? "||" : ">", mouseX, mouseY);
        drawJukeboxButton(guiGraphics, left + 53, top + 88, 34, ">>", mouseX, mouseY);
        guiGraphics.m_280614_(
                f_96547_,
                Component.m_237115_("screen.zoneinventory.jukebox.queue"),
                left + 14,
                top + 113,
                -6380129,
                false
        );
        drawJukeboxTrackRow(guiGraphics, left + 14, top + 126, jukeboxTracks, mouseX, mouseY);
        guiGraphics.m_280614_(
                f_96547_,
                Component.m_237115_("screen.zoneinventory.jukebox.backpack"),
                left + 14,
                top + 158,
                -6380129,
                false
        );
        List<GridItemEntry> discs = getJukeboxBackpackDiscs();
        List<ItemStack> discStacks = discs.stream()
                .map(entry -> entry.createVanillaStack(1))
                .toList();
        drawJukeboxTrackRow(guiGraphics, left + 14, top + 171, discStacks, mouseX, mouseY);
        guiGraphics.m_280614_(
                f_96547_,
                Component.m_237115_("screen.zoneinventory.jukebox.volume"),
                left + 14,
                top + 207,
                -1906717,
                false
        );
        int sliderLeft = left + 66;
        int sliderTop = top + 204;
        int sliderWidth = panelWidth - 80;
        int sliderHeight = 13;
        int segmentCount = 12;
        int segmentGap = 2;
        int availableSegmentWidth = sliderWidth - (segmentCount - 1) * segmentGap;
        double volume = f_96541_.f_91066_.m_246669_(SoundSource.RECORDS).m_231551_();
        // Rounding up lights at least one segment for any volume above zero. A volume of 0.5
        // lights 6 segments and 0.01 lights 1.
        int activeSegments = (int) Math.ceil(volume * segmentCount);

        guiGraphics.m_280509_(sliderLeft - 2, sliderTop - 2, sliderLeft + sliderWidth + 2, sliderTop + sliderHeight + 2, -13881299);
        drawBorder(guiGraphics, sliderLeft - 2, sliderTop - 2, sliderWidth + 4, sliderHeight + 4, -11182761);

        int segmentLeft = sliderLeft;
        for (int index = 0; index < segmentCount; index++) {
            // Spreads leftover pixels over the first segments so the slider fills its width
            // exactly. With sliderWidth 120, 98 px remain after eleven 2 px gaps. That is 98 / 12
            // = 8 remainder 2, so two segments are 9 px and ten are 8 px.
            int segmentWidth = availableSegmentWidth / segmentCount + (index < availableSegmentWidth % segmentCount ? 1 : 0);
            int color = index < activeSegments ? -1972254 : -13223113;
            guiGraphics.m_280509_(segmentLeft, sliderTop, segmentLeft + segmentWidth, sliderTop + sliderHeight, color);
            segmentLeft += segmentWidth + segmentGap;
        }
    }

    private void drawJukeboxTrackRow(GuiGraphics guiGraphics, int left, int top, List<ItemStack> stacks, int mouseX, int mouseY) {
        // The queue row is recognised by reference identity with jukeboxTracks, not by equals, so
        // passing a copy of that list draws it as a backpack row. The queue row has 11 slots of 18
        // px at a 20 px pitch; the backpack row has 10 slots of 19 px at a 21 px pitch. Stacks
        // past the slot count are not drawn.
        boolean playerRow = stacks == jukeboxTracks;
        int slotCount = playerRow ? 11 : 10;
        int spacing = playerRow ? 20 : 21;
        int slotSize = playerRow ? 18 : 19;
        for (int index = 0; index < slotCount; index++) {
            int x = left + index * spacing;
            boolean hovered = isMouseInside(mouseX, mouseY, x, top, slotSize, slotSize);
            guiGraphics.m_280509_(x, top, x + slotSize, top + slotSize, hovered ? -13024967 : -13881299);
            drawBorder(
                    guiGraphics,
                    x,
                    top,
                    slotSize,
                    slotSize,
                    playerRow && index == jukeboxCurrentTrackIndex && !stacks.isEmpty() ? -2299938 : -11182761
            );
            if (index < stacks.size()) {
                ItemStack stack = stacks.get(index);
                guiGraphics.m_280480_(stack, x + 1, top + 1);
                if (hovered) {
                    guiGraphics.m_280153_(f_96547_, stack, mouseX, mouseY);
                }
            }
        }
    }

    private void drawJukeboxButton(GuiGraphics guiGraphics, int left, int top, int width, String label, int mouseX, int mouseY) {
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, width, 16);
        guiGraphics.m_280509_(left, top, left + width, top + 16, hovered ? -12761281 : -13881299);
        drawBorder(guiGraphics, left, top, width, 16, hovered ? -1906717 : -11182761);
        guiGraphics.m_280137_(f_96547_, label, left + width / 2, top + 4, -1906717);
    }

    private List<GridItemEntry> getJukeboxBackpackDiscs() {
        // Takes the first 10 record entries in backpack order, matching the 10 slots of the
        // backpack row. Each one is drawn as a single item.
        return backpackInventory.getItems().stream()
                .filter(entry -> entry.getStack().m_41720_() instanceof RecordItem)
                .limit(10)
                .toList();
    }

    private int getJukeboxElapsedTicks() {
        if (!jukeboxPlaying) {
            return jukeboxElapsedTicks;
        }
        // Extrapolates playback from wall-clock time at 50 ms per tick, so the bar moves between
        // server updates. For example, 100 stored ticks updated 1200 ms ago gives 100 + 24 = 124.
        // The result is capped at the track duration, and a negative gap is treated as zero.
        long extra = (System.currentTimeMillis() - jukeboxUpdatedAtMillis) / 50L;
        return (int) Math.min(jukeboxDurationTicks, jukeboxElapsedTicks + Math.max(0L, extra));
    }

    private String formatJukeboxTime(int ticks) {
        // Whole seconds at 20 ticks per second; negative input shows as 00:00. For example, 2470
        // ticks is 123 s, shown as "02:03". Minutes are not limited to two digits, so 6000 s
        // prints "100:00".
        int seconds = Math.max(0, ticks / 20);
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Deprecated
    private void drawLegacyCartographyOnlyAvailableToggle(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int boxSize = 10;
        int boxLeft = left + 12;
        int boxTop = top + 1;
        boolean hovered = isMouseInside(mouseX, mouseY, boxLeft, boxTop, boxSize, boxSize);
        drawBorder(guiGraphics, boxLeft, boxTop, boxSize, boxSize, cartographyOnlyAvailable ? -2299938 : -9932439);
        if (cartographyOnlyAvailable) {
            String checkMark = "\u0432\u045a\u201c";
            Font font = this.f_96547_;
            // Centres the mark horizontally with a 1 px nudge. The vertical offset assumes a 9 px
            // line height.
            int checkLeft = boxLeft + (boxSize - this.f_96547_.m_92895_(checkMark)) / 2 + 1;
            guiGraphics.m_280056_(font, checkMark, checkLeft, boxTop + (boxSize - 9) / 2, -1906717, false);
        }
        guiGraphics.m_280056_(
                this.f_96547_,
                tr("screen.zoneinventory.only_available"),
                left + 12 + 16,
                top,
                hovered ? -1906717 : -6380129,
                false
        );
    }

    private void drawEmptyCartographyCard(GuiGraphics guiGraphics, int left, int top) {
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 58, 1428301090);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 58, -12564928);
    }

    private void drawCartographyOptionCard(GuiGraphics guiGraphics, CartographyOption option, int left, int top, int mouseX, int mouseY) {
        boolean selected = selectedCartographyOperation == option.operationType;
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 58);
        // Hover takes precedence over selection for the card fill.
        guiGraphics.m_280509_(
                left,
                top,
                left + getCraftListWidth(),
                top + 58,
                hovered ? 1999911733 : selected ? 1999980602 : 1713513762
        );
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 58, selected ? -2037791 : option.available ? -9932439 : -12564928);
        guiGraphics.m_280056_(f_96547_, option.title, left + 10, top + 8, option.available ? -1906717 : -6380129, false);
        drawItemWithDurability(guiGraphics, option.ingredient, left + 10, top + 25);
        int color = option.available ? -1906717 : -2065798;
        guiGraphics.m_280056_(f_96547_, option.countText, left + 32, top + 30, color, false);
        int buttonWidth = 82;
        int buttonHeight = 18;
        // The button is anchored 6 px from the card's right and bottom edges; on a 58 px card its
        // top is 34 px down.
        int buttonLeft = left + getCraftListWidth() - buttonWidth - 6;
        int buttonTop = top + 58 - buttonHeight - 6;
        // An unavailable option never shows the hovered button state.
        boolean buttonHovered = option.available && isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        guiGraphics.m_280509_(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight,
                option.available ? (buttonHovered ? -11837873 : -13285318) : -14012886);
        drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight, option.available ? -6641763 : -11117225);
        String label = tr("screen.zoneinventory.execute");
        guiGraphics.m_280056_(
                f_96547_,
                label,
                buttonLeft + (buttonWidth - f_96547_.m_92895_(label)) / 2,
                buttonTop + 5,
                option.available ? -1906717 : -6380129,
                false
        );

    }

    private void drawMerchantPanel(
            GuiGraphics guiGraphics,
            int left,
            int top,
            int panelWidth,
            int panelHeight,
            int mouseX,
            int mouseY
    ) {
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.merchant"), left + 12, top + 10, -1906717, false);
        String countText = tr("screen.zoneinventory.trades", merchantOffers.size());
        guiGraphics.m_280056_(
                f_96547_,
                countText,
                left + panelWidth - 12 - f_96547_.m_92895_(countText),
                top + 10,
                -6380129,
                false
        );
        drawMerchantWorkArea(guiGraphics, left, top + 28, mouseX, mouseY);

        int listLeft = left + 12;
        // The trade list starts below the 28 px header, the 106 px work area and a 5 px gap, with
        // its column labels 13 px higher.
        int listTop = top + 28 + 106 + 5;
        drawMerchantTradeLabels(guiGraphics, listLeft, listTop - 13);
        // Five rows at a 39 px pitch (a 34 px card plus a 5 px gap), offset by merchantScrollRow.
        // Rows past the last offer get an empty card, so the list height stays fixed.
        for (int visibleIndex = 0; visibleIndex < 5; visibleIndex++) {
            int offerIndex = merchantScrollRow + visibleIndex;
            int cardTop = listTop + visibleIndex * 39;
            if (offerIndex >= merchantOffers.size()) {
                drawEmptyMerchantCard(guiGraphics, listLeft, cardTop);
            } else {
                drawMerchantCard(guiGraphics, merchantOffers.get(offerIndex), offerIndex, listLeft, cardTop, mouseX, mouseY);
            }
        }
        drawMerchantScrollbar(guiGraphics);
    }

    private void drawMerchantTradeLabels(GuiGraphics guiGraphics, int left, int top) {
        String receiveLabel = tr("screen.zoneinventory.receive");
        String giveLabel = tr("screen.zoneinventory.give");
        // Aligns the give label to the right side of the cards, 10 px in from their edge.
        int rightEdge = left + getCraftListWidth() - 10;
        guiGraphics.m_280056_(f_96547_, receiveLabel, left + 10, top, -6380129, false);
        guiGraphics.m_280056_(
                f_96547_,
                giveLabel,
                rightEdge - f_96547_.m_92895_(giveLabel),
                top,
                -6380129,
                false
        );
    }

    private void drawMerchantScrollbar(GuiGraphics guiGraphics) {
        ScrollbarMetrics metrics = getMerchantScrollbarMetrics();
        // A null result means no scrollbar is drawn.
        if (metrics == null) {
            return;
        }

        guiGraphics.m_280509_(
                metrics.trackX,
                metrics.trackY,
                metrics.trackX + metrics.trackWidth,
                metrics.trackY + metrics.trackHeight,
                1428301090
        );
        guiGraphics.m_280509_(
                metrics.trackX,
                metrics.thumbY(),
                metrics.trackX + metrics.trackWidth,
                metrics.thumbY() + metrics.thumbHeight(),
                -8945799
        );

    }

    private void drawMerchantWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int portraitLeft = left + 12;
        int portraitTop = top + 8;
        int portraitWidth = 70;
        int portraitHeight = 72;
        guiGraphics.m_280509_(
                portraitLeft,
                portraitTop,
                portraitLeft + portraitWidth,
                portraitTop + portraitHeight,
                1713513762
        );
        drawBorder(guiGraphics, portraitLeft, portraitTop, portraitWidth, portraitHeight, -8945799);
        drawMerchantPortrait(guiGraphics, portraitLeft, portraitTop, portraitWidth, portraitHeight, mouseX, mouseY);

        int infoLeft = portraitLeft + portraitWidth + 12;
        guiGraphics.m_280614_(f_96547_, merchantProfessionName, infoLeft, portraitTop + 10, -1906717, false);
        guiGraphics.m_280056_(
                f_96547_,
                tr("screen.zoneinventory.merchant_level", merchantLevel),
                infoLeft,
                portraitTop + 28,
                -6380129,
                false
        );
        guiGraphics.m_280056_(f_96547_, getMerchantRankName(), infoLeft, portraitTop + 44, -6380129, false);

    }

    private String getMerchantRankName() {
        // Clamping keeps the translation key within merchant_rank.1 to merchant_rank.5 for any
        // level, including the default 0.
        int rank = clamp(merchantLevel, 1, 5);
        return tr("screen.zoneinventory.merchant_rank." + rank);
    }

    private void drawMerchantPortrait(GuiGraphics guiGraphics, int left, int top, int width, int height, int mouseX, int mouseY) {
        if (f_96541_ == null || f_96541_.f_91073_ == null) {
            return;
        }

        Entity entity = f_96541_.f_91073_.m_6815_(merchantEntityId);
        // Only villager entities are drawn; any other result leaves the frame empty.
        if (entity instanceof AbstractVillager merchant) {
            int centerX = left + width / 2;
            // The baseline sits 32 px below the frame, so the model's lower part falls outside the
            // clip and the upper body fills the portrait.
            int bottomY = top + height + 32;
            int scale = 42;
            // Look targets are clamped to ±10 horizontally and ±6 vertically, then eased 18% of
            // the remaining distance per frame, so smoothing speed follows the frame rate. Moving
            // from 0 toward 10 reaches 1.8 after one frame.
            float targetLookX = Math.max(-10.0f, Math.min(10.0f, (centerX - mouseX) * 0.16f));
            float targetLookY = Math.max(-6.0f, Math.min(6.0f, (top + 18 - mouseY) * 0.12f));
            merchantPortraitLookX += (targetLookX - merchantPortraitLookX) * 0.18f;
            merchantPortraitLookY += (targetLookY - merchantPortraitLookY) * 0.18f;
            // Clips to 1 px inside the frame so the border stays visible over the model.
            enableInterfaceScissor(guiGraphics, left + 1, top + 1, left + width - 1, top + height - 1);
            InventoryScreen.m_274545_(
                    guiGraphics,
                    centerX,
                    bottomY,
                    scale,
                    merchantPortraitLookX,
                    merchantPortraitLookY,
                    merchant
            );
            guiGraphics.m_280618_();
        }
    }

    private void drawEmptyMerchantCard(GuiGraphics guiGraphics, int left, int top) {
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 34, 1428301090);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 34, -12564928);
    }

    private void drawMerchantCard(
            GuiGraphics guiGraphics,
            MerchantOffer offer,
            int offerIndex,
            int left,
            int top,
            int mouseX,
            int mouseY
    ) {
        boolean available = isMerchantOfferAvailable(offer);
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 34);
        int borderColor = available ? -7694963 : -12564928;
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 34, hovered && available ? 1999980602 : 1713513762);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 34, borderColor);

        ItemStack result = offer.m_45368_();
        ItemStack costA = offer.m_45358_();
        ItemStack costB = offer.m_45364_();
        int centerY = top + 9;
        int rightX = left + getCraftListWidth() - 22;
        drawItemWithDurability(guiGraphics, result, left + 10, centerY);
        // A count of at least 1 is shown even when the result stack reports 0.
        drawQuantityOverlay(guiGraphics, Math.max(1, result.m_41613_()), left + 10, centerY, 16, 16);
        drawMerchantExchangeArrows(guiGraphics, left + getCraftListWidth() / 2, top + 17, available ? -1906717 : -6380129);
        // With a second cost, the first cost moves 22 px left so the second takes the rightmost
        // slot; a single cost sits at rightX. The hover test below uses the same offset and must
        // stay in step.
        drawMerchantCost(guiGraphics, costA, rightX - (costB.m_41619_() ? 0 : 22), centerY);
        if (!costB.m_41619_()) {
            drawMerchantCost(guiGraphics, costB, rightX, centerY);
        }

        // Tooltip checks are exclusive, so at most one item tooltip shows per card.
        if (isMouseInside(mouseX, mouseY, left + 10, centerY, 16, 16)) {
            guiGraphics.m_280153_(f_96547_, result, mouseX, mouseY);
        } else if (isMouseInside(mouseX, mouseY, rightX - (costB.m_41619_() ? 0 : 22), centerY, 16, 16)) {
            guiGraphics.m_280153_(f_96547_, costA, mouseX, mouseY);
        } else if (!costB.m_41619_() && isMouseInside(mouseX, mouseY, rightX, centerY, 16, 16)) {
            guiGraphics.m_280153_(f_96547_, costB, mouseX, mouseY);
        }
    }

    private void drawMerchantExchangeArrows(GuiGraphics guiGraphics, int centerX, int centerY, int color) {
        guiGraphics.m_280509_(centerX - 8, centerY - 4, centerX + 7, centerY - 2, color);
        guiGraphics.m_280509_(centerX + 5, centerY - 6, centerX + 7, centerY, color);
        guiGraphics.m_280509_(centerX + 7, centerY - 4, centerX + 9, centerY - 2, color);
        guiGraphics.m_280509_(centerX - 7, centerY + 2, centerX + 8, centerY + 4, color);
        guiGraphics.m_280509_(centerX - 7, centerY, centerX - 5, centerY + 6, color);
        guiGraphics.m_280509_(centerX - 9, centerY + 2, centerX - 7, centerY + 4, color);
    }

    private void drawMerchantCost(GuiGraphics guiGraphics, ItemStack cost, int left, int top) {
        if (cost.m_41619_()) {
            return;
        }
        drawItemWithDurability(guiGraphics, cost, left, top);
        int availableCount = countMatchingBackpackItems(cost);
        String countText = String.valueOf(cost.m_41613_());
        // Uses the shortage colour when the backpack holds fewer matching items than the trade
        // asks for.
        int color = availableCount >= cost.m_41613_() ? -1906717 : -2065798;
        // Right-aligns the count to the 16 px icon edge.
        int textX = left + 16 - f_96547_.m_92895_(countText);
        int textY = top + 10;
        // The count is drawn under a z offset of 220 inside a push/pop pair so it lands in front
        // of the item icon drawn above. The pop must stay, or the offset leaks into later drawing.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 220.0f);
        guiGraphics.m_280056_(f_96547_, countText, textX, textY, color, false);
        guiGraphics.m_280168_().m_85849_();
    }

    /*
     * Screen that draws the beacon, brewing and furnace station panels from the state held in the
     * fields below. Layout offsets are absolute pixel values relative to each panel's top-left corner.
     */

    private void drawBeaconPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight,
            int mouseX, int mouseY) {
        // Runs before anything reads selectedBeaconPaymentItemId, so the border colour and the
        // item drawn in the slot below reflect the same selection.
        selectFirstBeaconPayment();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.beacon"),
                left + 12, top + 10, -1906717, false);
        // Everything right of this divider is laid out from contentLeft, which is 10 px past the
        // divider.
        int dividerX = left + 84;
        guiGraphics.m_280509_(dividerX, top + 30, dividerX + 1, top + 184, -8945799);

        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.beacon_level"),
                left + 12, top + 42, -6380129, false);
        guiGraphics.m_280509_(left + 12, top + 57, left + 72, top + 65, -14407389);
        // Multiplying before dividing keeps integer precision. For example, level 3 gives 60 * 3 /
        // 4 = 45 px, and level 0 gives 0, so nothing is drawn.
        int levelWidth = 60 * beaconLevels / 4;
        if (levelWidth > 0) {
            guiGraphics.m_280509_(left + 12, top + 57, left + 12 + levelWidth, top + 65, -7423530);
        }
        drawBorder(guiGraphics, left + 12, top + 57, 60, 8, -8945799);
        guiGraphics.m_280056_(f_96547_, beaconLevels + " / 4", left + 31, top + 70, -1906717, false);

        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.beacon_payment"),
                left + 12, top + 98, -6380129, false);
        int paymentX = left + 29;
        int paymentY = top + 114;
        boolean paymentHovered = isMouseInside(mouseX, mouseY, paymentX, paymentY, 28, 28);
        guiGraphics.m_280509_(paymentX, paymentY, paymentX + 28, paymentY + 28,
                paymentHovered ? -13354187 : -14407389);
        drawBorder(guiGraphics, paymentX, paymentY, 28, 28,
                selectedBeaconPaymentItemId != null ? -6641763 : -10602440);
        // The payment item is drawn only when a selected entry exists. An empty slot still gets
        // its frame and border.
        getSelectedBeaconPayment().ifPresent(entry -> {
            drawItemWithDurability(guiGraphics, entry.getStack(), paymentX + 6, paymentY + 6);
            drawQuantityOverlay(guiGraphics, entry.getQuantity(), paymentX + 6, paymentY + 6, 16, 16);
        });

        int contentLeft = dividerX + 10;
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.beacon_primary"),
                contentLeft, top + 34, -1906717, false);
        drawBeaconPrimaryButtons(guiGraphics, contentLeft, top + 50, mouseX, mouseY);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.beacon_secondary"),
                contentLeft, top + 116, -1906717, false);
        drawBeaconSecondaryButton(guiGraphics, contentLeft, top + 131, 0,
                tr("screen.zoneinventory.none"), mouseX, mouseY);
        drawBeaconSecondaryButton(guiGraphics, contentLeft, top + 149, 1,
                tr("effect.minecraft.regeneration"), mouseX, mouseY);
        drawBeaconSecondaryButton(guiGraphics, contentLeft, top + 167, 2,
                tr("screen.zoneinventory.beacon_amplify"), mouseX, mouseY);

        // Sits 29 px above the panel bottom, so a 20 px button leaves a 9 px margin. The two 101
        // px buttons at +12 and +127 leave a 14 px gap between them.
        int buttonTop = top + panelHeight - 29;
        drawBeaconActionButton(guiGraphics, left + 12, buttonTop, 101,
                tr("screen.zoneinventory.apply"), canApplyBeacon(), mouseX, mouseY);
        // Cancel is always enabled. Apply depends on canApplyBeacon().
        drawBeaconActionButton(guiGraphics, left + 127, buttonTop, 101,
                tr("screen.zoneinventory.cancel"), true, mouseX, mouseY);
    }

    private void drawBeaconPrimaryButtons(GuiGraphics guiGraphics, int left, int top,
            int mouseX, int mouseY) {
        MobEffect[] effects = {
                MobEffects.f_19596_,
                MobEffects.f_19598_,
                MobEffects.f_19606_,
                MobEffects.f_19603_,
                MobEffects.f_19600_
        };
        // Parallel to effects, so both arrays must stay the same length and order. The beacon
        // level must reach the value at the same index before that effect is unlocked.
        int[] requiredLevels = { 1, 1, 2, 2, 3 };
        for (int index = 0; index < effects.length; index++) {
            // Three buttons per row, so the five effects fill row 0 with three and row 1 with two.
            // The 43 px and 30 px pitch leaves a 4 px gap around each 39x26 button.
            int column = index % 3;
            int row = index / 3;
            int x = left + column * 43;
            int y = top + row * 30;
            int effectId = MobEffect.m_216882_(effects[index]);
            boolean unlocked = beaconLevels >= requiredLevels[index];
            // The selection is compared by effect id rather than by object, because only the id is
            // stored.
            boolean selected = selectedBeaconPrimaryEffectId == effectId;
            boolean hovered = isMouseInside(mouseX, mouseY, x, y, 39, 26);
            guiGraphics.m_280509_(x, y, x + 39, y + 26, unlocked
                    ? (hovered ? -13354187 : -14407389)
                    : -14933987);
            drawBorder(guiGraphics, x, y, 39, 26,
                    selected ? -2043510 : (unlocked ? -9932439 : -12762306));
            drawBeaconEffectIcon(guiGraphics, effects[index], x + 10, y + 4, 18);
            if (!unlocked) {
                guiGraphics.m_280509_(x + 10, y + 4, x + 28, y + 22, -1727197170);
            }
            if (hovered) {
                guiGraphics.m_280557_(f_96547_, effects[index].m_19482_(), mouseX, mouseY);
            }
        }
    }

    private void drawBeaconSecondaryButton(GuiGraphics guiGraphics, int left, int top,
            int mode, String label, int mouseX, int mouseY) {
        // Mode 0 ("none") is always selectable. Modes 1 and 2 require all four levels.
        boolean unlocked = mode == 0 || beaconLevels >= 4;
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, 133, 16);
        guiGraphics.m_280509_(left, top, left + 133, top + 16, unlocked
                ? (hovered ? -13354187 : -14407389)
                : -14933987);
        drawBorder(guiGraphics, left, top, 133, 16,
                selectedBeaconSecondaryMode == mode ? -2043510
                        : (unlocked ? -9932439 : -12762306));
        // Mode 2 shows the currently selected primary effect. When that id resolves to no effect,
        // no icon is drawn and the label moves left from x+22 to x+5.
        MobEffect iconEffect = mode == 1
                ? MobEffects.f_19605_
                : mode == 2 ? MobEffect.m_19453_(selectedBeaconPrimaryEffectId) : null;
        if (iconEffect != null) {
            drawBeaconEffectIcon(guiGraphics, iconEffect, left + 4, top + 1, 14);
            if (!unlocked) {
                guiGraphics.m_280509_(left + 4, top + 1, left + 18, top + 15, -1727197170);
            }
        }
        guiGraphics.m_280056_(f_96547_, (selectedBeaconSecondaryMode == mode ? "● " : "○ ") + label,
                left + (iconEffect == null ? 5 : 22), top + 4,
                unlocked ? -1906717 : -6380129, false);
    }

    private void drawBeaconEffectIcon(GuiGraphics guiGraphics, MobEffect effect, int x, int y, int size) {
        // Icons are drawn at a fixed 18x18 and scaled to the requested size. For example, size 14
        // gives a scale of about 0.78.
        float scale = size / 18.0F;
        guiGraphics.m_280168_().m_85836_();
        // Translates before scaling, so x and y stay in screen pixels and only the icon itself
        // shrinks.
        guiGraphics.m_280168_().m_252880_(x, y, 0.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280159_(0, 0, 0, 18, 18,
                f_96541_.m_91306_().m_118732_(effect));
        // Pairs with the push above. Dropping either call would leave the scale applied to
        // everything drawn afterwards.
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawBeaconActionButton(GuiGraphics guiGraphics, int left, int top, int width,
            String label, boolean enabled, int mouseX, int mouseY) {
        // A disabled button never shows a hover state.
        boolean hovered = enabled && isMouseInside(mouseX, mouseY, left, top, width, 20);
        guiGraphics.m_280509_(left, top, left + width, top + 20, enabled
                ? (hovered ? -12959173 : -14078678)
                : -14670816);
        drawBorder(guiGraphics, left, top, width, 20,
                enabled ? -7761269 : -12564928);
        // Centres the label: (width - textWidth) / 2.
        guiGraphics.m_280056_(f_96547_, label, left + (width - f_96547_.m_92895_(label)) / 2, top + 6,
                enabled ? -1906717 : -6380129, false);
    }

    private void drawBrewingPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight,
            int mouseX, int mouseY) {
        // Filtered once per frame, so the recipe count, the list and the scrollbar all see the
        // same list.
        List<BrewingOption> options = getFilteredBrewingOptions();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.brewing"),
                left + 12, top + 10, -1906717, false);
        String countText = tr("screen.zoneinventory.recipes", options.size());
        guiGraphics.m_280056_(f_96547_, countText,
                left + panelWidth - 12 - f_96547_.m_92895_(countText), top + 10, -6380129, false);
        drawBrewingWorkArea(guiGraphics, left, top, mouseX, mouseY);
        drawBrewingOnlyAvailableToggle(guiGraphics, left, top + 28 + 118, mouseX, mouseY);
        drawBrewingRecipeList(guiGraphics, options, left + 12, getBrewingRecipeListTop(), mouseX, mouseY);
        drawBrewingScrollbar(guiGraphics, options.size());
        drawBrewingSearchBox(guiGraphics);
    }

    private void drawBrewingWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        // Shifts the whole work area 10 px down, below the panel title.
        top += 10;
        int centerX = left + getCraftPanelWidth() / 2;
        int fuelX = centerX - 13;
        int fuelY = top + 34;
        int bottleY = top + 82;
        // The three bottle slots sit 34 px apart, with the middle one lined up under the fuel slot
        // at centerX - 13.
        int bottle0X = centerX - 47;
        int bottle1X = centerX - 13;
        int bottle2X = centerX + 21;
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.fuel"),
                fuelX - 4, fuelY - 12, -6380129, false);
        drawFurnaceSlot(guiGraphics, brewingFuelStack, fuelX, fuelY, mouseX, mouseY);
        // 20 fuel uses fill the 26 px gauge, and 10 uses fill 13 px. The min caps larger counts at
        // full height.
        int fuelHeight = Math.min(26, (brewingFuelUses * 26) / 20);
        guiGraphics.m_280509_(fuelX + 30, fuelY, fuelX + 36, fuelY + 26, -14012372);
        if (fuelHeight > 0) {
            // The gauge fills upward from the bottom edge.
            guiGraphics.m_280509_(fuelX + 30, fuelY + 26 - fuelHeight,
                    fuelX + 36, fuelY + 26, -4753608);
        }
        drawBorder(guiGraphics, fuelX + 30, fuelY, 6, 26, -8945799);

        drawFurnaceSlot(guiGraphics, brewingBottle0Stack, bottle0X, bottleY, mouseX, mouseY);
        drawFurnaceSlot(guiGraphics, brewingBottle1Stack, bottle1X, bottleY, mouseX, mouseY);
        drawFurnaceSlot(guiGraphics, brewingBottle2Stack, bottle2X, bottleY, mouseX, mouseY);
        // Progress grows as the brew time counts down from 400. For example, 100 remaining gives
        // 96 * 300 / 400 = 72 px. Zero or negative means no brew is running, so the bar stays
        // empty.
        int progressWidth = brewingBrewTime <= 0
                ? 0
                : 96 * (400 - Math.min(400, brewingBrewTime)) / 400;
        guiGraphics.m_280509_(centerX - 48, top + 112, centerX + 48, top + 119, -14012372);
        if (progressWidth > 0) {
            guiGraphics.m_280509_(centerX - 48, top + 112,
                    centerX - 48 + progressWidth, top + 119, -8753227);
        }
        drawBorder(guiGraphics, centerX - 48, top + 112, 96, 7, -8945799);
    }

    private void drawBrewingOnlyAvailableToggle(GuiGraphics guiGraphics, int panelLeft, int top,
            int mouseX, int mouseY) {
        int left = panelLeft + 12;
        // The hover area spans the whole list width, so the label is part of the target as well as
        // the 10 px box.
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 14);
        guiGraphics.m_280509_(left, top + 1, left + 10, top + 11, hovered ? -13486030 : -14341595);
        drawBorder(guiGraphics, left, top + 1, 10, 10, brewingOnlyAvailable ? -2299938 : -9932439);
        if (brewingOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left, top + 1, -1906717);
        }
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.only_available"),
                left + 15, top + 2, hovered ? -1906717 : -6380129, false);
    }

    private void drawBrewingRecipeList(GuiGraphics guiGraphics, List<BrewingOption> options, int left, int top,
            int mouseX, int mouseY) {
        // Always draws three 58 px cards at a 63 px pitch. Rows past the end of the options get
        // empty placeholders, so the list keeps a fixed height.
        for (int visibleIndex = 0; visibleIndex < 3; visibleIndex++) {
            int recipeIndex = brewingScrollRow + visibleIndex;
            int cardTop = top + visibleIndex * 63;
            if (recipeIndex >= options.size()) {
                guiGraphics.m_280509_(left, cardTop, left + getCraftListWidth(), cardTop + 58, 1713513762);
                drawBorder(guiGraphics, left, cardTop, getCraftListWidth(), 58, -12564928);
            } else {
                drawBrewingRecipeCard(guiGraphics, options.get(recipeIndex), left, cardTop, mouseX, mouseY);
            }
        }
    }

    private void drawBrewingRecipeCard(GuiGraphics guiGraphics, BrewingOption option, int left, int top,
            int mouseX, int mouseY) {
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 58);
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 58,
                option.available ? (hovered ? -13354187 : -14407389) : -14736865);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 58,
                option.available ? (hovered ? -6641763 : -9932439) : -12564928);

        drawItemWithDurability(guiGraphics, option.result, left + 8, top + 7);
        if (isMouseInside(mouseX, mouseY, left + 8, top + 7, 16, 16)) {
            guiGraphics.m_280153_(f_96547_, option.result, mouseX, mouseY);
        }
        // The 42 px subtracted covers the 30 px icon offset plus a 12 px right margin.
        guiGraphics.m_280056_(f_96547_, trimToWidth(option.name, getCraftListWidth() - 42),
                left + 30, top + 8, getPotionTextColor(option.result), false);

        drawBrewingRecipeFlow(guiGraphics, option, left + 30, top + 24, mouseX, mouseY);

        drawItemWithDurability(guiGraphics, option.ingredient, left + 30, top + 38);
        if (isMouseInside(mouseX, mouseY, left + 30, top + 38, 16, 16)) {
            guiGraphics.m_280153_(f_96547_, option.ingredient, mouseX, mouseY);
        }
        // A brew consumes exactly one ingredient, so the required amount is fixed at 1.
        String count = option.availableCount + " / 1";
        guiGraphics.m_280056_(f_96547_, count, left + 50, top + 42,
                option.available ? -1906717 : -2065798, false);
        drawBrewingRecipeButton(guiGraphics, option, left, top, mouseX, mouseY);
    }

    private void drawBrewingRecipeButton(GuiGraphics guiGraphics, BrewingOption option,
            int cardLeft, int cardTop, int mouseX, int mouseY) {
        int buttonWidth = 72;
        int buttonHeight = 18;
        int buttonLeft = cardLeft + getCraftListWidth() - buttonWidth - 6;
        // Bottom-right corner of the card, with a 6 px margin on both sides.
        int buttonTop = cardTop + 58 - buttonHeight - 6;
        boolean hovered = option.available
                && isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        guiGraphics.m_280509_(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight,
                option.available ? (hovered ? -11837873 : -13285318) : -14012886);
        drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight,
                option.available ? -6641763 : -11117225);
        String label = tr("screen.zoneinventory.brew");
        guiGraphics.m_280056_(f_96547_, label, buttonLeft + (buttonWidth - f_96547_.m_92895_(label)) / 2,
                buttonTop + 5, option.available ? -1906717 : -6380129, false);
    }

    private void drawBrewingRecipeFlow(GuiGraphics guiGraphics, BrewingOption option,
            int left, int top, int mouseX, int mouseY) {
        drawItemWithDurability(guiGraphics, option.source, left, top);
        guiGraphics.m_280056_(f_96547_, ">", left + 20, top + 5, -6380129, false);
        drawItemWithDurability(guiGraphics, option.result, left + 32, top);
        // The else-if means at most one tooltip is shown, even if the two hit boxes overlap.
        if (isMouseInside(mouseX, mouseY, left, top, 16, 16)) {
            guiGraphics.m_280153_(f_96547_, option.source, mouseX, mouseY);
        } else if (isMouseInside(mouseX, mouseY, left + 32, top, 16, 16)) {
            guiGraphics.m_280153_(f_96547_, option.result, mouseX, mouseY);
        }
    }

    private int getPotionTextColor(ItemStack stack) {
        Integer color = stack.m_41791_().f_43022_.m_126665_();
        // With no colour, the default text colour is used. Otherwise the top byte is forced to
        // 0xFF so the RGB value draws fully opaque.
        return color == null ? -1906717 : 0xFF000000 | color;
    }

    private void drawBrewingScrollbar(GuiGraphics guiGraphics, int recipeCount) {
        ScrollbarMetrics metrics = getBrewingScrollbarMetrics();
        // Three rows fit without scrolling, so the bar is hidden at three recipes or fewer.
        if (metrics == null || recipeCount <= 3) {
            return;
        }
        guiGraphics.m_280509_(metrics.trackX, metrics.trackY,
                metrics.trackX + metrics.trackWidth, metrics.trackY + metrics.trackHeight, -14407900);
        guiGraphics.m_280509_(metrics.trackX, metrics.thumbY,
                metrics.trackX + metrics.trackWidth, metrics.thumbY + metrics.thumbHeight, -8945799);
    }

    private void drawBrewingSearchBox(GuiGraphics guiGraphics) {
        int left = getBrewingSearchLeft();
        int top = getBrewingSearchTop();
        int boxWidth = getBrewingSearchWidth();
        int fillColor = brewingSearchFocused ? -14274518 : -14670560;
        int borderColor = brewingSearchFocused ? -2037791 : -9932439;
        guiGraphics.m_280509_(left, top, left + boxWidth, top + 18, fillColor);
        drawBorder(guiGraphics, left, top, boxWidth, 18, borderColor);
        // Placeholder text is shown only while the box is both empty and unfocused. Typing or
        // focusing switches to the real text in the brighter colour.
        String text = brewingSearchText.isEmpty() && !brewingSearchFocused
                ? tr("screen.zoneinventory.search")
                : brewingSearchText;
        int color = brewingSearchText.isEmpty() && !brewingSearchFocused
                ? -6380129
                : -1906717;
        guiGraphics.m_280056_(f_96547_, text, left + 6, top + 6, color, false);
        // Blinks the cursor: visible during even 500 ms intervals and hidden during odd ones.
        if (brewingSearchFocused && (System.currentTimeMillis() / 500L) % 2L == 0L) {
            // The cursor sits right after the full search text, so it always marks the end of the
            // input.
            int cursorX = left + 6 + f_96547_.m_92895_(brewingSearchText);
            guiGraphics.m_280509_(cursorX, top + 5, cursorX + 1, top + 18 - 5, -1906717);
        }
    }

    private void drawFurnacePanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight,
            int mouseX, int mouseY) {
        List<AbstractCookingRecipe> recipes = getFilteredFurnaceRecipes();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr(furnaceStationType.getDisplayName()),
                left + 12, top + 10, -1906717, false);
        drawFurnaceWorkArea(guiGraphics, left, top, mouseX, mouseY);
        // The toggle sits at top + 126 here, 20 px higher than in the brewing panel (top + 146),
        // because the furnace work area is shorter.
        drawFurnaceOnlyAvailableToggle(guiGraphics, left, top + 126, mouseX, mouseY);
        drawFurnaceRecipeList(guiGraphics, recipes, left + 12, getFurnaceRecipeListTop(), mouseX, mouseY);
        drawFurnaceScrollbar(guiGraphics, recipes.size());
        drawFurnaceSearchBox(guiGraphics);
    }

    /**
     * availableCount is the amount on hand. available is the flag that decides whether the card,
     * its count and its Brew button are drawn as usable.
     * One brewing choice. available is the flag the only-available filter reads.
     * ingredientId is null when no backpack item matches the ingredient, and available is then
     * false.
     */
    private record BrewingOption(UUID ingredientId, ItemStack ingredient, ItemStack source, ItemStack result,
            String name, String detail, int availableCount, boolean available) {
    }

    private void drawFurnaceWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int centerX = left + getCraftPanelWidth() / 2;
        int inputX = centerX - 13;
        int inputY = top + 38;
        int fuelX = centerX - 64;
        int fuelY = top + 82;
        int resultX = centerX + 38;
        int resultY = top + 82;
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.material"), inputX - 8, inputY - 12, -6380129, false);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.fuel"), fuelX - 4, fuelY - 12, -6380129, false);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.result"), resultX - 8, resultY - 12, -6380129, false);
        drawFurnaceSlot(guiGraphics, furnaceInputStack, inputX, inputY, mouseX, mouseY);
        drawFurnaceSlot(guiGraphics, furnaceFuelStack, fuelX, fuelY, mouseX, mouseY);
        drawFurnaceSlot(guiGraphics, furnaceResultStack, resultX, resultY, mouseX, mouseY);
        guiGraphics.m_280056_(f_96547_, ">", centerX + 16, top + 91, -6380129, false);

        // A duration of 0 or less shows no flame and avoids dividing by zero. Multiplying before
        // dividing keeps integer precision: lit 100 of 200 gives 13 of the 26 px. The fill is
        // anchored at fuelY + 26, so it grows up from the bottom.
        int burnHeight = furnaceLitDuration <= 0 ? 0 : 26 * furnaceLitTime / furnaceLitDuration;
        guiGraphics.m_280509_(fuelX + 30, fuelY, fuelX + 36, fuelY + 26, -14012372);
        if (burnHeight > 0) {
            guiGraphics.m_280509_(fuelX + 30, fuelY + 26 - burnHeight, fuelX + 36, fuelY + 26, -4753608);
        }
        drawBorder(guiGraphics, fuelX + 30, fuelY, 6, 26, -8945799);

        // The 96 px matches the bar span centerX - 48 .. centerX + 48. Progress 50 of 200 gives 24
        // px. A total time of 0 or less shows an empty bar.
        int progressWidth = furnaceCookingTotalTime <= 0 ? 0 : 96 * furnaceCookingProgress / furnaceCookingTotalTime;
        guiGraphics.m_280509_(centerX - 48, top + 116, centerX + 48, top + 123, -14012372);
        if (progressWidth > 0) {
            guiGraphics.m_280509_(centerX - 48, top + 116, centerX - 48 + progressWidth, top + 123, -9460114);
        }
    }

    private void drawFurnaceSlot(GuiGraphics guiGraphics, ItemStack stack, int x, int y, int mouseX, int mouseY) {
        guiGraphics.m_280509_(x, y, x + 26, y + 26, -14078678);
        drawBorder(guiGraphics, x, y, 26, 26, -8945799);
        if (stack.m_41619_()) {
            return;
        }
        drawItemWithDurability(guiGraphics, stack, x + 5, y + 5);
        drawStackCountOverlay(guiGraphics, stack, x + 5, y + 5);
        if (isMouseInside(mouseX, mouseY, x, y, 26, 26)) {
            guiGraphics.m_280153_(f_96547_, stack, mouseX, mouseY);
        }
    }

    private void drawFurnaceOnlyAvailableToggle(
        GuiGraphics guiGraphics,
        int panelLeft,
        int top,
        int mouseX,
        int mouseY
    ) {
        int left = panelLeft + 12;
        // The hit area uses the craft toggle's size, so this toggle responds over the same region
        // as the craft toggle and not just the 10 px box.
        boolean hovered = isMouseInside(mouseX, mouseY, left, top + 1, getCraftOnlyAvailableToggleWidth(), getCraftOnlyAvailableToggleHeight());
        guiGraphics.m_280509_(left, top + 1, left + 10, top + 11, hovered ? -13486030 : -14341595);
        drawBorder(guiGraphics, left, top + 1, 10, 10, furnaceOnlyAvailable ? -2299938 : -9932439);
        if (furnaceOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left, top + 1, -1906717);
        }
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.only_available"), left + 15, top + 2, hovered ? -1906717 : -6380129, false);
    }

    private void drawFurnaceRecipeList(GuiGraphics guiGraphics, List<AbstractCookingRecipe> recipes, int left, int top, int mouseX, int mouseY) {
        int firstIndex = furnaceScrollRow;
        // Exactly three cards are drawn, each 52 px tall on a 57 px pitch, leaving a 5 px gap.
        // Indexes past the list get an empty placeholder card, so the panel keeps its height.
        // furnaceScrollRow must not be negative, or recipes.get throws.
        for (int visibleIndex = 0; visibleIndex < 3; visibleIndex++) {
            int recipeIndex = firstIndex + visibleIndex;
            int cardTop = top + visibleIndex * 57;
            if (recipeIndex >= recipes.size()) {
                guiGraphics.m_280509_(left, cardTop, left + getCraftListWidth(), cardTop + 52, 1713513762);
                drawBorder(guiGraphics, left, cardTop, getCraftListWidth(), 52, -12564928);
            } else {
                drawFurnaceRecipeCard(guiGraphics, recipes.get(recipeIndex), left, cardTop, mouseX, mouseY);
            }
        }
    }

    private void drawFurnaceScrollbar(GuiGraphics guiGraphics, int recipeCount) {
        ScrollbarMetrics metrics = getFurnaceScrollbarMetrics();
        // With three or fewer recipes every card fits, so no track is drawn. A null metrics result
        // also skips drawing.
        if (metrics == null || recipeCount <= 3) {
            return;
        }
        guiGraphics.m_280509_(metrics.trackX, metrics.trackY, metrics.trackX + metrics.trackWidth, metrics.trackY + metrics.trackHeight, -14407900);
        guiGraphics.m_280509_(metrics.trackX, metrics.thumbY, metrics.trackX + metrics.trackWidth, metrics.thumbY + metrics.thumbHeight, -8945799);
    }

    private void drawFurnaceSearchBox(GuiGraphics guiGraphics) {
        int left = getFurnaceSearchLeft();
        int top = getFurnaceSearchTop();
        int width = getFurnaceSearchWidth();
        int fillColor = furnaceSearchFocused ? -14274518 : -14670560;
        int borderColor = furnaceSearchFocused ? -2037791 : -9932439;
        guiGraphics.m_280509_(left, top, left + width, top + 18, fillColor);
        drawBorder(guiGraphics, left, top, width, 18, borderColor);
        // The placeholder shows only while the box is empty and unfocused. Once focused, the empty
        // text leaves the cursor at the start.
        String text = furnaceSearchText.isEmpty() && !furnaceSearchFocused ? tr("screen.zoneinventory.search") : furnaceSearchText;
        guiGraphics.m_280056_(f_96547_, text, left + 6, top + 5, furnaceSearchText.isEmpty() && !furnaceSearchFocused ? -6380129 : -1906717, false);
        // Dividing by 6 and testing parity shows the cursor for 6 counts and hides it for 6. When
        // f_96541_ is null the cursor stays visible.
        if (furnaceSearchFocused && (f_96541_ == null || (f_96541_.f_91065_.m_93079_() / 6) % 2 == 0)) {
            // The cursor sits right after the typed text, using the same left + 6 offset the text
            // is drawn at.
            int cursorX = left + 6 + f_96547_.m_92895_(furnaceSearchText);
            guiGraphics.m_280509_(cursorX, top + 4, cursorX + 1, top + 18 - 4, -1906717);
        }
    }

    private void drawFurnaceRecipeCard(GuiGraphics guiGraphics, AbstractCookingRecipe recipe, int left, int top, int mouseX, int mouseY) {
        boolean available = isFurnaceRecipeAvailable(recipe);
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 52, available ? -14341595 : -1440734176);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 52, available ? -9932439 : -11775155);

        ItemStack result = recipe.m_8043_(f_96541_.f_91073_.m_9598_()).m_41777_();
        drawItemWithDurability(guiGraphics, result, left + 7, top + 7);
        guiGraphics.m_280056_(f_96547_, trimToWidth(result.m_41786_().getString(), getCraftListWidth() - 106), left + 29, top + 6, available ? -1906717 : -6380129, false);
        guiGraphics.m_280056_(f_96547_, "x" + result.m_41613_(), left + 29, top + 17, -6380129, false);

        // A recipe with no ingredients falls back to Ingredient.f_43901_, so get(0) is never
        // called on an empty list. Only the first ingredient is shown and counted.
        Ingredient ingredient = recipe.m_7527_().isEmpty() ? Ingredient.f_43901_ : recipe.m_7527_().get(0);
        ItemStack ingredientStack = getIngredientDisplayStack(ingredient);
        int owned = countIngredientAvailable(ingredient);
        drawItemWithDurability(guiGraphics, ingredientStack, left + 8, top + 30);
        // The requirement is a fixed 1 per operation. The count switches to the warning colour
        // when none is owned.
        guiGraphics.m_280056_(f_96547_, owned + " / 1", left + 29, top + 35, owned > 0 ? -6380129 : -2069910, false);

        drawFurnaceRecipeButton(guiGraphics, recipe, left, top, mouseX, mouseY, available);
    }

    private void drawFurnaceRecipeButton(
        GuiGraphics guiGraphics,
        AbstractCookingRecipe recipe,
        int cardLeft,
        int cardTop,
        int mouseX,
        int mouseY,
        boolean available
    ) {
        int buttonWidth = 78;
        int buttonHeight = 18;
        // The button is pinned to the card's bottom-right corner with a 6 px margin. With a 52 px
        // card and an 18 px button, its top is cardTop + 28.
        int buttonLeft = cardLeft + getCraftListWidth() - buttonWidth - 6;
        int buttonTop = cardTop + 52 - buttonHeight - 6;
        boolean hovered = available && isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        guiGraphics.m_280509_(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight, available ? (hovered ? -11837873 : -13285318) : -14012886);
        drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight, available ? -6641763 : -11117225);
        String label = tr(furnaceStationType.getActionLabel());
        // The label is centred as (78 - textWidth) / 2. A label wider than 78 px gives a negative
        // offset and overflows to the left.
        guiGraphics.m_280056_(f_96547_, label, buttonLeft + (buttonWidth - f_96547_.m_92895_(label)) / 2, buttonTop + 5, available ? -1906717 : -6380129, false);
    }

    private void drawEnchantingPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        syncEnchantingSelection();
        List<EnchantOption> options = getFilteredEnchantOptions();

        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.enchanting"), left + 12, top + 10, -1906717, false);
        // Shows 0 levels when there is no client or player.
        String levels = tr("screen.zoneinventory.levels", f_96541_ != null && f_96541_.f_91074_ != null ? f_96541_.f_91074_.f_36078_ : 0);
        guiGraphics.m_280056_(f_96547_, levels, left + panelWidth - 12 - f_96547_.m_92895_(levels), top + 10, -6380129, false);

        drawEnchantingWorkArea(guiGraphics, left, top, mouseX, mouseY);
        drawEnchantOnlyAvailableToggle(guiGraphics, left, top + 28 + 86, mouseX, mouseY);
        drawEnchantOptionList(guiGraphics, options, left + 12, getEnchantListTop(), mouseX, mouseY);
        drawEnchantScrollbar(guiGraphics);
        drawEnchantSearchBox(guiGraphics);
    }

    private void drawEnchantingWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int centerX = left + getCraftPanelWidth() / 2;
        int bookX = centerX - 8;
        int bookY = top + 46;
        int lapisX = centerX - 90;
        int inputX = centerX + 54;
        int inputY = top + 50;
        int magicColor = getEnchantMagicColor();
        guiGraphics.m_280480_(new ItemStack(Items.f_42517_), bookX, bookY);
        guiGraphics.m_280056_(f_96547_, "* * *", centerX - f_96547_.m_92895_("* * *") / 2, bookY + 20, magicColor, false);
        drawEnchantRunes(guiGraphics, left + 12 + 24, top + 28 + 54, getCraftPanelWidth() - 24 - 48, magicColor);

        // The shown lapis count is capped at 64 even when the backpack holds more.
        ItemStack lapisStack = new ItemStack(Items.f_42534_, Math.min(64, countBackpackLapis()));
        drawSimpleSlot(guiGraphics, lapisX, inputY, lapisStack, mouseX, mouseY);
        drawSimpleSlot(guiGraphics, inputX, inputY, enchantingItemStack, mouseX, mouseY);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.item"), inputX - 4, inputY - 12, -6380129, false);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.lapis"), lapisX - 5, inputY - 12, -6380129, false);
    }

    private void drawEnchantRunes(GuiGraphics guiGraphics, int left, int top, int width, int baseColor) {
        String[] runes = {"*", "+", "x", "o", "~", ".", ":"};
        int ticks = f_96541_ == null ? 0 : f_96541_.f_91065_.m_93079_();
        // At least 8 runes are drawn; wider bands get one per 18 px, so width 300 gives 16.
        int count = Math.max(8, width / 18);
        for (int index = 0; index < count; index++) {
            // floorMod keeps wave in 0..41 even if the sum goes negative, and index * 7 staggers
            // neighbouring runes through the cycle.
            int wave = Math.floorMod(ticks + index * 7, 42);
            // The modulus is floored at 1 because Math.floorMod throws ArithmeticException on a
            // zero divisor, which a width of 0 or less would give. Otherwise the rune x wraps
            // inside the band and drifts by one pixel every two counts.
            int x = left + Math.floorMod(index * 31 + (ticks / 2), Math.max(1, width));
            // The vertical bob is the sine scaled to ±7 px, plus a fixed 0, 4 or 8 px step from
            // index % 3 so runes in a row don't line up.
            int y = top + (int) Math.round(Math.sin((ticks + index * 13) * 0.18) * 7) + (index % 3) * 4;
            int color = mixRuneColor(baseColor, index, wave);
            guiGraphics.m_280056_(f_96547_, runes[index % runes.length], x, y, color, false);
        }
    }

    private int mixRuneColor(int baseColor, int index, int wave) {
        int[] palette = {baseColor, -8935425, -4160513, -10902, -1877414, -1577496};
        // wave / 14 is 0, 1 or 2, so each rune's palette slot moves forward by one every 14 wave
        // steps. Index 0 at wave 30 uses slot 2.
        int color = palette[Math.floorMod(index + wave / 14, palette.length)];
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        // The pulse runs from 48 (wave 0) to 171 (wave 41). Averaging it with a channel keeps each
        // channel between 24 and 213, so the cap at 255 is never reached with these inputs.
        int pulse = 48 + wave * 3;
        red = Math.min(255, (red + pulse) / 2);
        green = Math.min(255, (green + pulse) / 2);
        blue = Math.min(255, (blue + pulse) / 2);
        // Alpha is forced to opaque, and any alpha in baseColor or the palette entry is dropped.
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    private void drawSimpleSlot(GuiGraphics guiGraphics, int x, int y, ItemStack stack, int mouseX, int mouseY) {
        guiGraphics.m_280509_(x, y, x + 26, y + 26, -14078678);
        drawBorder(guiGraphics, x, y, 26, 26, -8945799);
        if (stack.m_41619_()) {
            return;
        }
        drawItemWithDurability(guiGraphics, stack, x + 5, y + 5);
        // A count is drawn only above 1 and is right-aligned to x + 25 via the text width.
        if (stack.m_41613_() > 1) {
            String quantityText = Integer.toString(stack.m_41613_());
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
            guiGraphics.m_280056_(f_96547_, quantityText, x + 25 - f_96547_.m_92895_(quantityText), y + 16, -1906717, true);
            guiGraphics.m_280168_().m_85849_();
        }
        if (isMouseInside(mouseX, mouseY, x, y, 26, 26)) {
            guiGraphics.m_280153_(f_96547_, stack, mouseX, mouseY);
        }
    }

    private void drawEnchantOnlyAvailableToggle(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        boolean hovered = isMouseInsideEnchantOnlyAvailableToggle(mouseX, mouseY);
        int boxSize = 10;
        guiGraphics.m_280509_(left + 12, top + 1, left + 12 + boxSize, top + 1 + boxSize, hovered ? -13486030 : -14341595);
        drawBorder(guiGraphics, left + 12, top + 1, boxSize, boxSize, enchantOnlyAvailable ? -2299938 : -9932439);
        if (enchantOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left + 12, top + 1, -1906717);
        }
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.only_available"), left + 12 + boxSize + 5, top + 2, hovered ? -1906717 : -6380129, false);
    }

    private void drawEnchantOptionList(GuiGraphics guiGraphics, List<EnchantOption> options, int left, int top, int mouseX, int mouseY) {
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.available_enchantments"), left, top - 12, -6380129, false);
        // Seven rows are shown on a 22 px pitch, each 20 px tall with a 2 px gap. enchantScrollRow
        // has to stay between 0 and options.size() for both loops to cover exactly seven rows.
        int maxIndex = Math.min(options.size(), enchantScrollRow + 7);
        for (int index = enchantScrollRow; index < maxIndex; index++) {
            EnchantOption option = options.get(index);
            int rowY = top + (index - enchantScrollRow) * 22;
            // The filled marker follows the last applied enchantment id, not hover or
            // availability.
            boolean selected = option.id.equals(lastAppliedEnchantmentId);
            boolean hovered = isMouseInside(mouseX, mouseY, left, rowY, getCraftListWidth(), 20);
            int color = option.available
                ? (hovered ? -13354187 : -14407389)
                : -14736865;
            guiGraphics.m_280509_(left, rowY, left + getCraftListWidth(), rowY + 22 - 2, color);
            drawBorder(guiGraphics, left, rowY, getCraftListWidth(), 20, option.available ? (hovered ? -6641763 : -9932439) : -12564928);
            String marker = selected ? "\u25CF" : "\u25CB";
            int qualityColor = getEnchantQualityColor(option.enchantment);
            int textColor = option.available ? qualityColor : dimColor(qualityColor);
            guiGraphics.m_280056_(f_96547_, marker, left + 5, rowY + 6, textColor, false);
            guiGraphics.m_280056_(f_96547_, option.name, left + 22, rowY + 6, textColor, false);
            String cost = tr("screen.zoneinventory.enchant_compact_cost", option.level, option.lapisCost);
            guiGraphics.m_280056_(
                f_96547_,
                cost,
                left + getCraftListWidth() - f_96547_.m_92895_(cost) - 6,
                rowY + 6,
                option.hasLevels && option.hasLapis ? dimColor(qualityColor) : -2065798,
                false
            );
        }
        // Empty rows fill the slots after the last option, so the list always occupies seven rows.
        for (int visibleIndex = maxIndex - enchantScrollRow; visibleIndex < 7; visibleIndex++) {
            drawEmptyEnchantRow(guiGraphics, left, top + visibleIndex * 22);
        }
    }

    private void drawEmptyEnchantRow(GuiGraphics guiGraphics, int left, int top) {
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 22 - 2, 1713513762);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 20, -12564928);
    }

    private void drawEnchantScrollbar(GuiGraphics guiGraphics) {
        ScrollbarMetrics metrics = getEnchantScrollbarMetrics();
        if (metrics == null) {
            return;
        }
        guiGraphics.m_280509_(metrics.trackX, metrics.trackY, metrics.trackX + metrics.trackWidth, metrics.trackY + metrics.trackHeight, -14407900);
        guiGraphics.m_280509_(metrics.trackX, metrics.thumbY, metrics.trackX + metrics.trackWidth, metrics.thumbY + metrics.thumbHeight, -8945799);
    }

    private void drawEnchantSearchBox(GuiGraphics guiGraphics) {
        int left = getEnchantSearchLeft();
        int top = getEnchantSearchTop();
        int width = getEnchantSearchWidth();
        int fillColor = enchantSearchFocused ? -14274518 : -14670560;
        int borderColor = enchantSearchFocused ? -2037791 : -9932439;
        guiGraphics.m_280509_(left, top, left + width, top + 18, fillColor);
        drawBorder(guiGraphics, left, top, width, 18, borderColor);
        String text = enchantSearchText.isEmpty() && !enchantSearchFocused ? tr("screen.zoneinventory.search") : enchantSearchText;
        int textColor = enchantSearchText.isEmpty() && !enchantSearchFocused ? -6380129 : -1906717;
        guiGraphics.m_280056_(f_96547_, text, left + 6, top + 5, textColor, false);
    }

    private record EnchantOption(
        ResourceLocation id,
        Enchantment enchantment,
        String name,
        int level,
        int lapisCost,
        boolean compatible,
        boolean hasLevels,
        boolean hasLapis,
        boolean available
    ) {
    }

    /**
     * The counts show how many of each ingredient are on hand. available decides the card styling.
     */
    private record SmithingOption(
            SmithingRecipe recipe,
            ItemStack resultStack,
            String resultName,
            ItemStack templateStack,
            ItemStack additionStack,
            UUID additionItemId,
            int templateAvailable,
            int additionAvailable,
            boolean available
    ) {
    }

    /**
     * cost is shown as the XP cost on the card. available selects the enabled styling and the red
     * cost text.
     */
    private record AnvilOption(
            ApplyAnvilOperationPacket.AnvilOperationType operationType,
            UUID ingredientItemId,
            ItemStack ingredientStack,
            ItemStack resultStack,
            String title,
            String detail,
            int cost,
            boolean available
    ) {
    }

    private void drawSmithingPanel(GuiGraphics graphics, int x, int y, int w, int h, int mx, int my) {
        // Selection is synced before the options are built, so the list and the work area use the
        // same state within one frame.
        syncSmithingSelection();
        List<SmithingOption> options = getFilteredSmithingOptions();
        drawPanel(graphics, x, y, w, h);
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.smithing"), x + 12, y + 10, 0xFFE2E7E3, false);
        String label = tr("screen.zoneinventory.upgrades", options.size());
        graphics.m_280056_(this.f_96547_, label, x + w - 12 - this.f_96547_.m_92895_(label), y + 10, 0xFF9EA59F, false);

        drawSmithingWorkArea(graphics, x, y, options, mx, my);
        drawSmithingOnlyAvailableToggle(graphics, x, getSmithingToggleTop(), mx, my);
        drawSmithingRecipeList(graphics, options, x + 12, getSmithingListTop(), mx, my);
        drawSmithingSearchBox(graphics);
        drawSmithingScrollbar(graphics);
    }

    private void drawSmithingWorkArea(GuiGraphics graphics, int x, int y, List<SmithingOption> options, int mx, int my) {
        int centerX = x + getCraftPanelWidth() / 2;
        int templateX = centerX - 50;
        int templateY = y + 42;
        int itemX = centerX + 24;
        int itemY = y + 42;

        drawSimpleSlot(graphics, templateX, templateY, getDisplayedSmithingTemplateStack(options), mx, my);
        drawSimpleSlot(graphics, itemX, itemY, this.smithingItemStack, mx, my);

        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.template"), templateX - 8, templateY - 12, 0xFF9EA59F, false);
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.item"), itemX, itemY - 12, 0xFF9EA59F, false);
        graphics.m_280056_(this.f_96547_, "+", centerX - this.f_96547_.m_92895_("+") / 2, templateY + 9, 0xFF9EA59F, false);
    }

    // Without a placed template, previews the first template any listed option needs.
    private ItemStack getDisplayedSmithingTemplateStack(List<SmithingOption> options) {
        if (!this.smithingTemplateStack.m_41619_()) {
            return this.smithingTemplateStack;
        }
        for (SmithingOption option : options) {
            if (!option.templateStack.m_41619_()) {
                // The count is clamped to 1..64 so the preview never shows an empty or oversized
                // stack: 0 available still shows 1, and 100 available shows 64.
                return option.templateStack.m_255036_(Math.min(64, Math.max(1, option.templateAvailable)));
            }
        }
        return ItemStack.f_41583_;
    }

    private void drawSmithingOnlyAvailableToggle(GuiGraphics graphics, int x, int y, int mx, int my) {
        boolean hovered = isMouseInsideSmithingOnlyAvailableToggle(mx, my);
        int box = 10;
        graphics.m_280509_(x + 12, y + 1, x + 12 + box, y + 1 + box, hovered ? 0xFF323832 : 0xFF252A25);
        drawBorder(graphics, x + 12, y + 1, box, box, smithingOnlyAvailable ? 0xFFDCE7DE : 0xFF687169);
        if (smithingOnlyAvailable) {
            drawCheckboxMark(graphics, x + 12, y + 1, 0xFFE2E7E3);
        }
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), x + 12 + box + 5, y + 2, hovered ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawSmithingRecipeList(GuiGraphics graphics, List<SmithingOption> options, int x, int y, int mx, int my) {
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.available_upgrades"), x, y - 12, 0xFF9EA59F, false);
        // At most four cards show, starting at smithingScrollRow. The end is capped at the list
        // size so the last page never indexes past the options.
        int end = Math.min(options.size(), this.smithingScrollRow + 4);
        for (int i = this.smithingScrollRow; i < end; i++) {
            SmithingOption option = options.get(i);
            // The 53-pixel row pitch is the 48-pixel card plus a 5-pixel gap. The empty cards
            // below use the same pitch so the column stays aligned.
            int lineY = y + (i - this.smithingScrollRow) * 53;
            boolean hovered = isMouseInside(mx, my, x, lineY, getCraftListWidth(), 48);
            // Unavailable options get a flat fill with no hover change, so only options that can
            // be applied react to the mouse.
            graphics.m_280509_(x, lineY, x + getCraftListWidth(), lineY + 48, option.available ? (hovered ? 0xFF343B35 : 0xFF242923) : 0xFF1F221F);
            drawBorder(graphics, x, lineY, getCraftListWidth(), 48, option.available ? (hovered ? 0xFF9AA79D : 0xFF687169) : 0xFF404640);
            int color = option.available ? 0xFFE2E7E3 : 0xFF9EA59F;
            drawItemWithDurability(graphics, option.resultStack, x + 8, lineY + 5);
            if (isMouseInside(mx, my, x + 8, lineY + 5, 16, 16)) {
                graphics.m_280153_(this.f_96547_, option.resultStack, mx, my);
            }
            graphics.m_280056_(this.f_96547_, trimToWidth(option.resultName, getCraftListWidth() - 42), x + 30, lineY + 9, color, false);
            int tripleY = lineY + 28;
            // Centers the 100-pixel ingredient row: icons start at 0, 42 and 84, and the last one
            // ends at 84 + 16 = 100.
            int tripleX = x + (getCraftListWidth() - 100) / 2;
            drawSmithingIngredientIcon(graphics, option.templateStack, tripleX, tripleY, mx, my);
            graphics.m_280056_(this.f_96547_, "+", tripleX + 28, tripleY + 5, 0xFF9EA59F, false);
            // The middle icon is always the placed item, the same on every card, not a per-recipe
            // stack.
            drawSmithingIngredientIcon(graphics, this.smithingItemStack, tripleX + 42, tripleY, mx, my);
            graphics.m_280056_(this.f_96547_, "+", tripleX + 70, tripleY + 5, 0xFF9EA59F, false);
            drawSmithingIngredientIcon(graphics, option.additionStack, tripleX + 84, tripleY, mx, my);
        }
        // Pads the four visible slots with empty cards. With 6 options scrolled to row 4, two real
        // cards and two empty ones are drawn.
        for (int i = end - this.smithingScrollRow; i < 4; i++) {
            int lineY = y + i * 53;
            drawEmptySmithingCard(graphics, x, lineY);
        }
    }

    /**
     * Lists the sewing recipes as smithing-style cards: the result and its name on top, base plus
     * addition below. Six cards fit the craft panel height.
     */
    private void drawLsoSewingPanel(GuiGraphics graphics, int x, int y, int w, int h, int mx, int my) {
        drawPanel(graphics, x, y, w, h);
        graphics.m_280056_(this.f_96547_, tr("block.legendarysurvivaloverhaul.sewing_table"), x + 12, y + 10, 0xFFE2E7E3, false);
        for (int row = 0; row < 6; row++) {
            int index = this.lsoSewingScrollRow + row;
            int lineY = y + 28 + row * 53;
            if (index >= this.lsoSewingRecipes.size()) {
                drawEmptySmithingCard(graphics, x + 12, lineY);
                continue;
            }
            LsoSewingClientBridge.RecipeView recipe = this.lsoSewingRecipes.get(index);
            graphics.m_280509_(x + 12, lineY, x + 12 + getCraftListWidth(), lineY + 48, 0xFF242923);
            drawBorder(graphics, x + 12, lineY, getCraftListWidth(), 48, 0xFF687169);
            drawSmithingIngredientIcon(graphics, recipe.result(), x + 20, lineY + 5, mx, my);
            graphics.m_280056_(this.f_96547_, trimToWidth(recipe.result().m_41786_().getString(), getCraftListWidth() - 42), x + 42, lineY + 9, 0xFFE2E7E3, false);
            // Centers the 58-pixel pair: icons at 0 and 42, the second ending at 42 + 16 = 58.
            int pairX = x + 12 + (getCraftListWidth() - 58) / 2;
            drawSmithingIngredientIcon(graphics, recipe.base(), pairX, lineY + 28, mx, my);
            graphics.m_280056_(this.f_96547_, "+", pairX + 28, lineY + 33, 0xFF9EA59F, false);
            drawSmithingIngredientIcon(graphics, recipe.addition(), pairX + 42, lineY + 28, mx, my);
        }
    }

    private void drawEmptySmithingCard(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + getCraftListWidth(), y + 48, 0x66222522);
        drawBorder(graphics, x, y, getCraftListWidth(), 48, 0xFF404640);
    }

    private void drawSmithingIngredientIcon(GuiGraphics graphics, ItemStack stack, int x, int y, int mx, int my) {
        if (!stack.m_41619_()) {
            drawItemWithDurability(graphics, stack, x, y);
            if (isMouseInside(mx, my, x, y, 16, 16)) {
                graphics.m_280153_(this.f_96547_, stack, mx, my);
            }
        }
    }

    private void drawSmithingSearchBox(GuiGraphics graphics) {
        int x = getSmithingSearchLeft();
        int y = getSmithingSearchTop();
        int w = getSmithingSearchWidth();
        int background = this.smithingSearchFocused ? 0xFF26302A : 0xFF202520;
        int border = this.smithingSearchFocused ? 0xFFE0E7E1 : 0xFF687169;
        graphics.m_280509_(x, y, x + w, y + 18, background);
        drawBorder(graphics, x, y, w, 18, border);
        // The placeholder appears only while the text is empty and the box is unfocused. Focusing
        // an empty box shows blank text.
        String display = this.smithingSearchText.isEmpty() && !this.smithingSearchFocused
                ? tr("screen.zoneinventory.search") : this.smithingSearchText;
        graphics.m_280056_(this.f_96547_, display, x + 6, y + 5,
                this.smithingSearchText.isEmpty() && !this.smithingSearchFocused ? 0xFF9EA59F : 0xFFE2E7E3, false);
    }

    private void drawSmithingScrollbar(GuiGraphics graphics) {
        ScrollbarMetrics metrics = getSmithingScrollbarMetrics();
        // A null result skips both the track and the thumb.
        if (metrics == null) {
            return;
        }
        graphics.m_280509_(metrics.trackX(), metrics.trackY(), metrics.trackX() + metrics.trackWidth(), metrics.trackY() + metrics.trackHeight(), 0xFF242724);
        graphics.m_280509_(metrics.trackX(), metrics.thumbY(), metrics.trackX() + metrics.trackWidth(), metrics.thumbY() + metrics.thumbHeight(), 0xFF777F79);
    }

    private void drawAnvilPanel(GuiGraphics graphics, int x, int y, int w, int h, int mx, int my) {
        // Selection is synced before filtering, so the option list matches the placed item in this
        // frame.
        syncAnvilSelection();
        List<AnvilOption> options = getFilteredAnvilOptions();
        drawPanel(graphics, x, y, w, h);
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.anvil"), x + 12, y + 10, 0xFFE2E7E3, false);
        // The level count falls back to 0 when either reference is null, so the header still
        // draws.
        String levels = tr("screen.zoneinventory.levels", this.f_96541_ != null && this.f_96541_.f_91074_ != null ? this.f_96541_.f_91074_.f_36078_ : 0);
        graphics.m_280056_(this.f_96547_, levels, x + w - 12 - this.f_96547_.m_92895_(levels), y + 10, 0xFF9EA59F, false);

        drawAnvilWorkArea(graphics, x, y, mx, my);
        drawAnvilOnlyAvailableToggle(graphics, x, getAnvilToggleTop(), mx, my);
        drawAnvilOptionList(graphics, options, x + 12, getAnvilListTop(), mx, my);
        drawAnvilSearchBox(graphics);
        drawAnvilScrollbar(graphics);
    }

    private void drawAnvilWorkArea(GuiGraphics graphics, int x, int y, int mx, int my) {
        int centerX = x + getCraftPanelWidth() / 2;
        int itemX = centerX - 13;
        int itemY = y + 42;
        drawSimpleSlot(graphics, itemX, itemY, this.anvilItemStack, mx, my);
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.item"), itemX - 6, itemY - 12, 0xFF9EA59F, false);
        drawAnvilRenameBox(graphics, mx, my);
        drawAnvilRenameButton(graphics, mx, my);
        // The rename cost shown is a fixed 1, not derived from the placed item.
        String renameCost = tr("screen.zoneinventory.rename_cost", 1);
        graphics.m_280056_(this.f_96547_, renameCost, getAnvilRenameLeft(), getAnvilRenameTop() + 18 + 4, 0xFF9EA59F, false);
    }

    private void drawAnvilRenameBox(GuiGraphics graphics, int mx, int my) {
        int x = getAnvilRenameLeft();
        int y = getAnvilRenameTop();
        int w = getAnvilRenameWidth();
        graphics.m_280509_(x, y, x + w, y + 18, this.anvilRenameFocused ? 0xFF26302A : 0xFF202520);
        drawBorder(graphics, x, y, w, 18, this.anvilRenameFocused ? 0xFFE0E7E1 : 0xFF687169);
        // Same placeholder rule as the search boxes. Unlike those, the text here is trimmed to the
        // box width.
        String display = this.anvilRenameText.isEmpty() && !this.anvilRenameFocused ? tr("screen.zoneinventory.new_name") : this.anvilRenameText;
        graphics.m_280056_(this.f_96547_, trimToWidth(display, w - 12), x + 6, y + 5,
                this.anvilRenameText.isEmpty() && !this.anvilRenameFocused ? 0xFF9EA59F : 0xFFE2E7E3, false);
    }

    private void drawAnvilRenameButton(GuiGraphics graphics, int mx, int my) {
        int x = getAnvilRenameButtonLeft();
        int y = getAnvilRenameTop();
        int w = getAnvilRenameButtonWidth();
        boolean available = isAnvilRenameAvailable();
        // Hover is only tracked while renaming is available, so a disabled button never shows the
        // hover fill.
        boolean hovered = available && isMouseInside(mx, my, x, y, w, 18);
        graphics.m_280509_(x, y, x + w, y + 18, available ? (hovered ? 0xFF4B5E4F : 0xFF35483A) : 0xFF2A2E2A);
        drawBorder(graphics, x, y, w, 18, available ? 0xFF9AA79D : 0xFF565D57);
        // A whitespace-only name counts as blank and labels the button as a reset. The box
        // placeholder checks only for empty, so typed spaces are still shown there.
        String label = this.anvilRenameText.isBlank() ? tr("screen.zoneinventory.reset_name") : tr("screen.zoneinventory.rename");
        // The label is centered by its trimmed width, so the measured text and the drawn text are
        // the same string.
        graphics.m_280056_(this.f_96547_, trimToWidth(label, w - 8), x + (w - this.f_96547_.m_92895_(trimToWidth(label, w - 8))) / 2, y + 5, available ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawAnvilOnlyAvailableToggle(GuiGraphics graphics, int x, int y, int mx, int my) {
        boolean hovered = isMouseInsideAnvilOnlyAvailableToggle(mx, my);
        int box = 10;
        graphics.m_280509_(x + 12, y + 1, x + 12 + box, y + 1 + box, hovered ? 0xFF323832 : 0xFF252A25);
        drawBorder(graphics, x + 12, y + 1, box, box, anvilOnlyAvailable ? 0xFFDCE7DE : 0xFF687169);
        if (anvilOnlyAvailable) {
            drawCheckboxMark(graphics, x + 12, y + 1, 0xFFE2E7E3);
        }
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), x + 12 + box + 5, y + 2, hovered ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawAnvilOptionList(GuiGraphics graphics, List<AnvilOption> options, int x, int y, int mx, int my) {
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.available_operations"), x, y - 12, 0xFF9EA59F, false);
        int end = Math.min(options.size(), this.anvilScrollRow + 4);
        for (int i = this.anvilScrollRow; i < end; i++) {
            AnvilOption option = options.get(i);
            // The 63-pixel row pitch is the 58-pixel card plus a 5-pixel gap, matching the empty
            // cards drawn below.
            int lineY = y + (i - this.anvilScrollRow) * 63;
            drawAnvilOptionCard(graphics, option, x, lineY, mx, my);
        }
        for (int i = end - this.anvilScrollRow; i < 4; i++) {
            drawEmptyAnvilCard(graphics, x, y + i * 63);
        }
    }

    private void drawAnvilOptionCard(GuiGraphics graphics, AnvilOption option, int x, int y, int mx, int my) {
        boolean hovered = isMouseInside(mx, my, x, y, getCraftListWidth(), 58);
        graphics.m_280509_(x, y, x + getCraftListWidth(), y + 58, option.available ? (hovered ? 0xFF343B35 : 0xFF242923) : 0xFF1F221F);
        drawBorder(graphics, x, y, getCraftListWidth(), 58, option.available ? (hovered ? 0xFF9AA79D : 0xFF687169) : 0xFF404640);
        drawItemWithDurability(graphics, option.resultStack, x + 8, y + 6);
        graphics.m_280056_(this.f_96547_, trimToWidth(option.title, getCraftListWidth() - 42), x + 30, y + 6, option.available ? 0xFFE2E7E3 : 0xFF9EA59F, false);

        drawItemWithDurability(graphics, option.ingredientStack, x + 8, y + 28);
        if (isMouseInside(mx, my, x + 8, y + 28, 16, 16)) {
            graphics.m_280153_(this.f_96547_, option.ingredientStack, mx, my);
        }
        // The detail is drawn at 0.75 scale, so its width limit is divided by 0.75 to stay in
        // unscaled text pixels. With a list width of 200, 84 screen pixels allow 112 unscaled
        // pixels.
        drawScaledText(graphics, trimToWidth(option.detail, (int) ((getCraftListWidth() - 116) / 0.75f)), x + 30, y + 29, 0.75f, 0xFF9EA59F);
        String cost = tr("screen.zoneinventory.xp_cost", option.cost);
        // The cost turns red when the option is not available.
        graphics.m_280056_(this.f_96547_, cost, x + 30, y + 40, option.available ? 0xFF9EA59F : 0xFFE07A7A, false);
        drawAnvilOptionButton(graphics, option, x, y, mx, my);
    }

    private void drawAnvilOptionButton(GuiGraphics graphics, AnvilOption option, int x, int y, int mx, int my) {
        int width = 72;
        int height = 18;
        int bx = x + getCraftListWidth() - width - 6;
        // Places the 72x18 button 6 pixels in from the right and bottom edges of the 58-pixel
        // card.
        int by = y + 58 - height - 6;
        // Hover counts only for an available option, so a disabled button keeps its flat fill.
        boolean hovered = option.available && isMouseInside(mx, my, bx, by, width, height);
        graphics.m_280509_(bx, by, bx + width, by + height, option.available ? (hovered ? 0xFF4B5E4F : 0xFF35483A) : 0xFF2A2E2A);
        drawBorder(graphics, bx, by, width, height, option.available ? 0xFF9AA79D : 0xFF565D57);
        String label = option.operationType == ApplyAnvilOperationPacket.AnvilOperationType.REPAIR
                ? tr("screen.zoneinventory.repair") : tr("screen.zoneinventory.combine");
        graphics.m_280056_(this.f_96547_, label, bx + (width - this.f_96547_.m_92895_(label)) / 2, by + 5, option.available ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    /**
     * x and y are screen positions and scale sizes only the text. Callers that trim text should
     * divide their limit by the scale, as the anvil detail line does.
     */
    private void drawScaledText(GuiGraphics graphics, String text, int x, int y, float scale, int color) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0f);
        graphics.m_280168_().m_85841_(scale, scale, 1.0f);
        graphics.m_280056_(this.f_96547_, text, 0, 0, color, false);
        graphics.m_280168_().m_85849_();
    }

    private void drawEmptyAnvilCard(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + getCraftListWidth(), y + 58, 0x66222522);
        drawBorder(graphics, x, y, getCraftListWidth(), 58, 0xFF404640);
    }

    private void drawAnvilSearchBox(GuiGraphics graphics) {
        int x = getAnvilSearchLeft();
        int y = getAnvilSearchTop();
        int w = getAnvilSearchWidth();
        graphics.m_280509_(x, y, x + w, y + 18, this.anvilSearchFocused ? 0xFF26302A : 0xFF202520);
        drawBorder(graphics, x, y, w, 18, this.anvilSearchFocused ? 0xFFE0E7E1 : 0xFF687169);
        String display = this.anvilSearchText.isEmpty() && !this.anvilSearchFocused
                ? tr("screen.zoneinventory.search") : this.anvilSearchText;
        graphics.m_280056_(this.f_96547_, display, x + 6, y + 5,
                this.anvilSearchText.isEmpty() && !this.anvilSearchFocused ? 0xFF9EA59F : 0xFFE2E7E3, false);
    }

    private void drawAnvilScrollbar(GuiGraphics graphics) {
        ScrollbarMetrics metrics = getAnvilScrollbarMetrics();
        if (metrics == null) {
            return;
        }
        graphics.m_280509_(metrics.trackX(), metrics.trackY(), metrics.trackX() + metrics.trackWidth(), metrics.trackY() + metrics.trackHeight(), 0xFF242724);
        graphics.m_280509_(metrics.trackX(), metrics.thumbY(), metrics.trackX() + metrics.trackWidth(), metrics.thumbY() + metrics.thumbHeight(), 0xFF777F79);
    }

    /**
     * The available flag drives the card colours, the red extra text, and whether the action
     * button can highlight.
     */
    private record GrindstoneOption(
            ApplyGrindstoneOperationPacket.GrindstoneOperationType operationType,
            UUID ingredientId,
            ItemStack ingredientStack,
            ItemStack resultStack,
            String title,
            String detail,
            String extra,
            List<GrindstoneEnchantLine> removedEnchantments,
            boolean available
    ) {
    }

    private void drawCraftPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX,
            int mouseY) {
        List<CraftingRecipe> recipes = getFilteredCraftRecipes();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_,
                craftingStationActive ? tr("screen.zoneinventory.craft_table") : tr("screen.zoneinventory.craft"),
                left + 12, top + 10, -1906717, false);
        // In manual-panel mode the recipes are always drawn as a grid and the view toggle is not
        // offered.
        if (Config.manualCraftingPanel) {
            String countText = tr("screen.zoneinventory.recipes", recipes.size());
            guiGraphics.m_280056_(f_96547_, countText, left + panelWidth - 12 - f_96547_.m_92895_(countText), top + 10,
                    -6380129, false);
            drawCraftCategories(guiGraphics, left, panelWidth, getCraftCategoryTop(), mouseX, mouseY);
            drawCraftSearchBox(guiGraphics);
            drawManualCraftingPanel(guiGraphics, left, top, mouseX, mouseY);
            drawCraftOnlyAvailableToggle(guiGraphics, mouseX, mouseY);
            drawCraftRecipeGrid(guiGraphics, recipes, mouseX, mouseY);
            return;
        }
        String countText = tr("screen.zoneinventory.recipes", recipes.size());
        guiGraphics.m_280056_(f_96547_, countText, left + panelWidth - 12 - f_96547_.m_92895_(countText), top + 10,
                -6380129, false);
        drawCraftCategories(guiGraphics, left, panelWidth, getCraftCategoryTop(), mouseX, mouseY);
        drawCraftOnlyAvailableToggle(guiGraphics, mouseX, mouseY);
        drawCraftViewToggle(guiGraphics, mouseX, mouseY);
        if (craftGridView) {
            drawCraftRecipeGrid(guiGraphics, recipes, mouseX, mouseY);
        } else {
            drawCraftRecipeList(guiGraphics, recipes, mouseX, mouseY);
        }
        drawCraftSearchBox(guiGraphics);
    }

    private void drawManualCraftingPanel(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int gridLeft = getManualCraftGridLeft();
        int gridTop = getManualCraftGridTop();
        List<ItemStack> grid = PlayerInventory.getManualCraftingGrid();
        for (int slot = 0; slot < 9; slot++) {
            int column = slot % 3;
            int row = slot / 3;
            // Without a crafting table only the 2x2 corner is usable
            boolean enabled = craftingStationActive || column < 2 && row < 2;
            int x = gridLeft + column * 28;
            int y = gridTop + row * 28;
            boolean hovered = enabled && isMouseInside(mouseX, mouseY, x, y, 28, 28);
            // A slot that would receive items from the current drag is highlighted.
            boolean previewTarget = getManualCraftPreviewAdded(slot, grid.get(slot)) > 0;
            guiGraphics.m_280509_(x, y, x + 28, y + 28,
                    enabled ? previewTarget ? -12560572 : hovered ? -12959685 : -13881299 : -15197415);
            drawBorder(guiGraphics, x, y, 28, 28, enabled ? previewTarget ? -5711953 : -11182761 : -13354955);
            // The slot being dragged from is drawn empty, so its item shows only under the cursor.
            ItemStack stack = slot == draggedManualCraftSlot ? ItemStack.f_41583_
                    : getManualCraftPreviewStack(slot, grid.get(slot));
            if (!stack.m_41619_()) {
                guiGraphics.m_280480_(stack, x + 6, y + 6);
                guiGraphics.m_280370_(f_96547_, stack, x + 6, y + 6);
            }
        }
        drawCraftingTweaksButtons(guiGraphics, mouseX, mouseY);
        guiGraphics.m_280056_(f_96547_, "\u2192", gridLeft + 98, gridTop + 36, -6380129, false);
        int resultLeft = getManualCraftResultLeft();
        int resultTop = getManualCraftResultTop();
        boolean resultHovered = isMouseInside(mouseX, mouseY, resultLeft, resultTop, 28, 28);
        guiGraphics.m_280509_(resultLeft, resultTop, resultLeft + 28, resultTop + 28,
                resultHovered ? -12562364 : -13881299);
        drawBorder(guiGraphics, resultLeft, resultTop, 28, 28, resultHovered ? -2037791 : -11182761);
        ItemStack result = getManualCraftResult();
        if (!result.m_41619_()) {
            guiGraphics.m_280480_(result, resultLeft + 6, resultTop + 6);
            guiGraphics.m_280370_(f_96547_, result, resultLeft + 6, resultTop + 6);
            if (resultHovered) {
                guiGraphics.m_280153_(f_96547_, result, mouseX, mouseY);
            }
        }
    }

    private boolean isCraftingTweaksAvailable() {
        return ModList.get().isLoaded("craftingtweaks");
    }

    private void drawCraftingTweaksButtons(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!isCraftingTweaksAvailable()) {
            return;
        }
        // The middle button's label and tooltip switch with this state.
        boolean spreadMode = m_96638_();
        String[] labels = {"R", spreadMode ? "S" : "=", "X"};
        String[] tooltipKeys = {"screen.zoneinventory.crafting_tweaks.rotate",
                spreadMode ? "screen.zoneinventory.crafting_tweaks.spread"
                        : "screen.zoneinventory.crafting_tweaks.balance",
                "screen.zoneinventory.crafting_tweaks.clear"};
        for (int index = 0; index < 3; index++) {
            int left = getCraftingTweakButtonLeft();
            int top = getCraftingTweakButtonTop(index);
            boolean hovered = isMouseInside(mouseX, mouseY, left, top, 16, 16);
            guiGraphics.m_280509_(left, top, left + 16, top + 16, hovered ? -12959685 : -13881299);
            drawBorder(guiGraphics, left, top, 16, 16, hovered ? -5711953 : -11182761);
            guiGraphics.m_280137_(f_96547_, labels[index], left + 8, top + 4, hovered ? -1906717 : -6380129);
            // Tooltips are suppressed while slots are being painted, so they do not cover the
            // grid.
            if (hovered && !manualCraftDragActive) {
                guiGraphics.m_280557_(f_96547_, Component.m_237115_(tooltipKeys[index]), mouseX, mouseY);
            }
        }
    }

    private int getCraftingTweakButtonLeft() {
        // The button column sits 4 pixels left of the grid.
        return getManualCraftGridLeft() - 16 - 4;
    }

    private int getCraftingTweakButtonTop(int index) {
        // The buttons are 16 pixels tall, so a 20-pixel step leaves a 4-pixel gap.
        return getManualCraftGridTop() + index * 20;
    }

    private int getCraftingTweakButtonAt(int mouseX, int mouseY) {
        if (!isCraftingTweaksAvailable()) {
            return -1;
        }
        for (int index = 0; index < 3; index++) {
            if (isMouseInside(mouseX, mouseY, getCraftingTweakButtonLeft(), getCraftingTweakButtonTop(index), 16, 16)) {
                return index;
            }
        }
        return -1;
    }

    private int getManualCraftGridLeft() {
        return getCraftLeft() + 24;
    }

    private boolean isManualCraftPanelVisible() {
        // The manual grid is hidden whenever any station, external container or creative panel
        // takes the area.
        return Config.manualCraftingPanel && !externalContainerVisible && !jukeboxStationVisible
                && !furnaceStationVisible && !brewingStationVisible && !enchantingStationVisible
                && !smithingStationVisible && !anvilStationVisible && !grindstoneStationVisible && !loomStationVisible
                && !cartographyStationVisible && !stonecutterStationVisible && !merchantTradeVisible
                && !beaconStationVisible && !lsoSewingStationVisible && !isCreativePanelVisible();
    }

    private int getManualCraftGridTop() {
        return getCraftTop() + 76;
    }

    private int getManualCraftResultLeft() {
        // The grid is 84 pixels wide (3 x 28) and the arrow sits at +98, so the result slot lies
        // to the right of the arrow.
        return getManualCraftGridLeft() + 126;
    }

    private int getManualCraftResultTop() {
        // Offset by one slot height, the result lines up with the middle row.
        return getManualCraftGridTop() + 28;
    }

    private int getManualCraftSlotAt(int mouseX, int mouseY) {
        if (!Config.manualCraftingPanel) {
            return -1;
        }
        // Integer division rounds toward zero, so up to 27 pixels left of or above the grid still
        // gives column or row 0. The explicit >= checks below reject those positions.
        int column = (mouseX - getManualCraftGridLeft()) / 28;
        int row = (mouseY - getManualCraftGridTop()) / 28;
        if (mouseX >= getManualCraftGridLeft() && mouseY >= getManualCraftGridTop() && column >= 0 && column < 3
                && row >= 0 && row < 3 && (craftingStationActive || column < 2 && row < 2)) {
            return row * 3 + column;
        }
        return -1;
    }

    private void paintManualCraftSlot(int slot) {
        // Painting happens only while a stack or a grid slot is being dragged, and never while the
        // dragged item comes from an external container.
        if (slot >= 0 && (draggedItemId != null || draggedManualCraftSlot >= 0)
                && (draggedItemId == null || !draggedFromExternal)) {
            // Dragging back over an already painted slot drops every slot painted after it
            if (manualCraftDragSlots.contains(slot)) {
                boolean removeFollowing = false;
                Iterator<Integer> iterator = manualCraftDragSlots.iterator();
                while (iterator.hasNext()) {
                    int current = iterator.next();
                    if (removeFollowing) {
                        iterator.remove();
                        continue;
                    }
                    if (current == slot) {
                        removeFollowing = true;
                    }
                }
                // The revisited slot itself stays painted. Only the later slots are dropped.
                return;
            }
            manualCraftDragSlots.add(slot);
        }
    }

    // Packs the painted slots in order, 4 bits each, stored as slot + 1 so that 0 means "none"
    private long encodeManualCraftSlotOrder() {
        long encoded = 0L;
        int index = 0;
        for (int slot : manualCraftDragSlots) {
            // Each slot is 0..8, so slot + 1 is 1..9 and fits in 4 bits. Example: slots 0,4,8
            // encode as 1 | 5<<4 | 9<<8 = 0x951.
            encoded |= (long) (slot + 1) << index * 4;
            index++;
        }
        return encoded;
    }

    private void startDraggingManualCraftSlot(int slot, ItemStack stack, int mouseX, int mouseY) {
        // Any earlier drag state is cleared before this slot's pickup is recorded.
        clearDraggedItem();
        draggedManualCraftSlot = slot;
        draggedItemStack = stack.m_41777_();
        draggedItemQuantity = stack.m_41613_();
        // The pickup starts with the mouse down, and its start position is kept so later movement
        // can be measured from it.
        manualCraftPickupMouseDown = true;
        manualCraftPickupStartX = mouseX;
        manualCraftPickupStartY = mouseY;
        // An offset of 8 centres the 16-pixel item icon on the cursor.
        draggedOffsetX = 8;
        draggedOffsetY = 8;
    }

    private void moveManualCraftingStack(int sourceSlot, int targetSlot) {
        // Out-of-range or identical slots are ignored. The local grid is updated first, then the
        // server is told.
        if (sourceSlot >= 0 && sourceSlot < 9 && targetSlot >= 0 && targetSlot < 9 && sourceSlot != targetSlot) {
            PlayerInventory.moveManualCraftingStack(sourceSlot, targetSlot);
            ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.MOVE_SLOT,
                    sourceSlot << 4 | targetSlot, null, false, 0L));
        }
    }

    private void returnManualCraftingStackToBackpack(int slot) {
        if (slot >= 0 && slot < 9) {
            PlayerInventory.returnManualCraftingStack(slot);
            ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.RETURN_SLOT, slot, null, false,
                    0L));
        }
    }

    private ItemStack getManualCraftPreviewStack(int slot, ItemStack current) {
        int added = getManualCraftPreviewAdded(slot, current);
        if (added <= 0) {
            return current;
        }
        // An empty slot previews the dragged item's type. An occupied slot keeps its own stack.
        ItemStack preview = current.m_41619_() ? draggedItemStack.m_41777_() : current.m_41777_();
        int currentCount = current.m_41619_() ? 0 : current.m_41613_();
        preview.m_41764_(Math.min(preview.m_41741_(), currentCount + added));
        return preview;
    }

    // How many dragged items would land in this slot if the drag were released now
    private int getManualCraftPreviewAdded(int slot, ItemStack current) {
        if (manualCraftDragActive && manualCraftDragSlots.contains(slot) && !draggedItemStack.m_41619_()
                && (current.m_41619_() || ItemStack.m_150942_(current, draggedItemStack))) {
            List<ItemStack> grid = PlayerInventory.getManualCraftingGrid();
            List<Integer> eligibleSlots = new ArrayList<>();
            for (int candidate : manualCraftDragSlots) {
                ItemStack target = grid.get(candidate);
                // Slots holding a different item get no share, so they are left out of the ranking
                // and the split.
                if (!target.m_41619_() && !ItemStack.m_150942_(target, draggedItemStack)) {
                    continue;
                }
                eligibleSlots.add(candidate);
            }
            int eligibleCount = eligibleSlots.size();
            int rank = eligibleSlots.indexOf(slot);
            if (eligibleCount <= 0) {
                return 0;
            }
            // A negative dragged quantity is treated as zero.
            int availableQuantity = Math.max(0, draggedItemQuantity);
            if (availableQuantity < eligibleCount) {
                if (availableQuantity <= 0) {
                    return 0;
                }
                // With fewer items than eligible slots, one item goes to each of the first
                // quantity-1 slots and the last goes to the final painted slot. Example: 2 items
                // over 4 slots gives 1,0,0,1.
                return rank >= availableQuantity - 1 && rank != eligibleCount - 1 ? 0 : 1;
            }
            // Enough items for every slot: split evenly, with the remainder going to the earliest
            // painted slots. Example: 10 items over 3 slots gives 4,3,3. The preview caps the
            // result at the maximum stack size.
            int base = availableQuantity / eligibleCount;
            int remainder = availableQuantity % eligibleCount;
            return base + (rank < remainder ? 1 : 0);
        }
        return 0;
    }

    private ItemStack getManualCraftResult() {
        // The result is empty until these client fields are set.
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            TransientCraftingContainer container = new TransientCraftingContainer(f_96541_.f_91074_.f_36095_, 3, 3);
            List<ItemStack> grid = PlayerInventory.getManualCraftingGrid();
            if (!craftingStationActive) {
                // Slots outside the 2x2 corner must be empty without a crafting table
                for (int slot : new int[]{2, 5, 6, 7, 8}) {
                    if (!grid.get(slot).m_41619_()) {
                        return ItemStack.f_41583_;
                    }
                }
            }
            for (int slot = 0; slot < 9; slot++) {
                // Copies are passed so that recipe matching and assembly cannot change the stacks
                // held in the grid.
                container.m_6836_(slot, grid.get(slot).m_41777_());
            }
            // This gives the first matching crafting recipe's result, or empty when none matches.
            return f_96541_.f_91073_.m_7465_().m_44015_(RecipeType.f_44107_, container, f_96541_.f_91073_)
                    .map(recipe -> recipe.m_5874_(container, f_96541_.f_91073_.m_9598_())).orElse(ItemStack.f_41583_);
        }
        return ItemStack.f_41583_;
    }

    private void drawGrindstonePanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight,
            int mouseX, int mouseY) {
        // The selection is synced first, so the listed operations match the current item.
        syncGrindstoneSelection();
        List<GrindstoneOption> options = getFilteredGrindstoneOptions();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.grindstone"), left + 12, top + 10, -1906717, false);
        String countText = tr("screen.zoneinventory.operations", options.size());
        guiGraphics.m_280056_(f_96547_, countText, left + panelWidth - 12 - f_96547_.m_92895_(countText), top + 10,
                -6380129, false);
        drawGrindstoneWorkArea(guiGraphics, left, top, mouseX, mouseY);
        drawGrindstoneOnlyAvailableToggle(guiGraphics, left, getGrindstoneToggleTop(), mouseX, mouseY);
        drawGrindstoneOptionList(guiGraphics, options, left + 12, getGrindstoneListTop(), mouseX, mouseY);
    }

    private void drawGrindstoneOnlyAvailableToggle(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        boolean hovered = isMouseInsideGrindstoneOnlyAvailableToggle(mouseX, mouseY);
        int checkboxSize = 10;
        guiGraphics.m_280509_(left + 12, top + 1, left + 12 + checkboxSize, top + 1 + checkboxSize,
                hovered ? -13486030 : -14341595);
        drawBorder(guiGraphics, left + 12, top + 1, checkboxSize, checkboxSize,
                grindstoneOnlyAvailable ? -2299938 : -9932439);
        if (grindstoneOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left + 12, top + 1, -1906717);
        }
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.only_available"), left + 12 + checkboxSize + 5,
                top + 2, hovered ? -1906717 : -6380129, false);
    }

    private void drawGrindstoneWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int slotX = left + 12;
        int slotY = top + 44;
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.selected_item"), slotX, slotY - 14, -6380129, false);
        drawSimpleSlot(guiGraphics, slotX, slotY, grindstoneItemStack, mouseX, mouseY);
        if (grindstoneItemStack.m_41619_()) {
            return;
        }
        int textLeft = slotX + 36;
        guiGraphics.m_280056_(f_96547_,
                trimToWidth(grindstoneItemStack.m_41786_().getString(), getCraftListWidth() - 44), textLeft, slotY,
                -1906717, false);
        String durability = tr("screen.zoneinventory.condition", getDurabilityPercent(grindstoneItemStack));
        guiGraphics.m_280056_(f_96547_, durability, textLeft, slotY + 13, -6380129, false);
        drawGrindstoneDurabilityBar(guiGraphics, textLeft, slotY + 25, getCraftListWidth() - 44, 5,
                grindstoneItemStack);
    }

    private void drawGrindstoneDurabilityBar(GuiGraphics guiGraphics, int left, int top, int width, int height,
            ItemStack stack) {
        guiGraphics.m_280509_(left, top, left + width, top + height, -14802145);
        // Items without durability show a full bar in a separate colour.
        if (!stack.m_41763_()) {
            guiGraphics.m_280509_(left, top, left + width, top + height, -9793675);
            return;
        }
        int percent = getDurabilityPercent(stack);
        // Integer math truncates. Example: a width of 100 at 37% fills 37 pixels.
        int filled = width * percent / 100;
        // Above 65% uses one colour, above 30% a second, and 30% or less a third.
        int color = percent > 65 ? -10111889 : percent > 30 ? -2968741 : -2528673;
        guiGraphics.m_280509_(left, top, left + filled, top + height, color);
    }

    private void drawGrindstoneOptionList(GuiGraphics guiGraphics, List<GrindstoneOption> options, int left, int top,
            int mouseX, int mouseY) {
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.available_operations"), left, top - 12, -6380129,
                false);
        // Three cards are visible, each 73 pixels tall. Example: scroll row 2 with 4 options draws
        // options 2 and 3 plus one empty card.
        int maxIndex = Math.min(options.size(), grindstoneScrollRow + 3);
        for (int index = grindstoneScrollRow; index < maxIndex; index++) {
            drawGrindstoneOptionCard(guiGraphics, options.get(index), left, top + (index - grindstoneScrollRow) * 73,
                    mouseX, mouseY);
        }
        // Fill the remaining visible rows with empty cards
        for (int visibleIndex = maxIndex - grindstoneScrollRow; visibleIndex < 3; visibleIndex++) {
            drawEmptyGrindstoneCard(guiGraphics, left, top + visibleIndex * 73);
        }
    }

    private record GrindstoneEnchantLine(
            Enchantment enchantment,
            String name
    ) {
    }

    private void drawGrindstoneOptionCard(
            GuiGraphics guiGraphics,
            GrindstoneOption option,
            int left,
            int top,
            int mouseX,
            int mouseY
    ) {
        // The card height of 68 is repeated in the fill, border, button and extra-text positions.
        // Changing it means updating all of them together.
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 68);
        // An unavailable option ignores hover and always uses the dimmest fill.
        guiGraphics.m_280509_(
                left,
                top,
                left + getCraftListWidth(),
                top + 68,
                option.available ? hovered ? 0xFF343B35 : 0xFF242923 : 0xFF1F221F
        );

        drawBorder(
                guiGraphics,
                left,
                top,
                getCraftListWidth(),
                68,
                option.available ? hovered ? 0xFF9AA79D : 0xFF687169 : 0xFF404640
        );

        drawItemWithDurability(guiGraphics, option.resultStack, left + 8, top + 7);
        // The title starts 30 px in, so trimming to width - 42 keeps a 12 px right margin.
        guiGraphics.m_280056_(f_96547_, trimToWidth(option.title, getCraftListWidth() - 42), left + 30, top + 7, option.available ? 0xFFE2E7E3 : 0xFF9EA59F, false);

        // A disenchant card lists the removed enchantments instead of the ingredient, detail and
        // extra lines, then returns before the shared rendering below.
        if (option.operationType == ApplyGrindstoneOperationPacket.GrindstoneOperationType.DISENCHANT) {
            drawGrindstoneDisenchantDetails(guiGraphics, option, left, top);
            drawGrindstoneOptionButton(guiGraphics, option, left, top, mouseX, mouseY);
            return;
        }

        // An empty ingredient stack gets neither an icon nor a hover tooltip.
        if (!option.ingredientStack.m_41619_()) {
            drawItemWithDurability(guiGraphics, option.ingredientStack, left + 8, top + 32);
            if (isMouseInside(mouseX, mouseY, left + 8, top + 32, 16, 16)) {
                guiGraphics.m_280153_(f_96547_, option.ingredientStack, mouseX, mouseY);
            }
        }

        // Detail text is drawn at 0.75 scale, so the on-screen budget of getCraftListWidth() - 116
        // is divided by 0.75 to get the unscaled width to trim to. For example, a 200 px list
        // leaves 84 px on screen, which is 112 unscaled.
        drawScaledText(guiGraphics, trimToWidth(option.detail, (int) ((getCraftListWidth() - 116) / 0.75f)), left + 30, top + 28, 0.75f, 0xFF9EA59F);

        // The extra line switches to red when the option is unavailable.
        if (!option.extra.isEmpty()) {
            drawScaledText(
                    guiGraphics,
                    trimToWidth(option.extra, (int) ((getCraftListWidth() - 116) / 0.75f)),
                    left + 30,
                    top + 40,
                    0.75f,
                    option.available ? 0xFF9EA59F : 0xFFE07A7A
            );
        }

        drawGrindstoneOptionButton(guiGraphics, option, left, top, mouseX, mouseY);
    }

    private void drawGrindstoneDisenchantDetails(
            GuiGraphics guiGraphics,
            GrindstoneOption option,
            int left,
            int top
    ) {
        int lineY = top + 25;
        int maxTextWidth = getCraftListWidth() - 122;
        // At most six lines are shown at a 7 px pitch, starting at top + 25.
        int visibleLines = Math.min(6, option.removedEnchantments.size());

        for (int index = 0; index < visibleLines; index++) {
            GrindstoneEnchantLine line = option.removedEnchantments.get(index);
            drawScaledText(
                    guiGraphics,
                    trimToWidth(line.name, maxTextWidth * 2),
                    left + 30,
                    lineY + index * 7,
                    0.6f,
                    getEnchantQualityColor(line.enchantment)
            );
        }

        // The ellipsis only appears when some enchantments were cut off. It takes the slot after
        // the last visible line.
        if (option.removedEnchantments.size() > visibleLines) {
            drawScaledText(guiGraphics, "...", left + 30, lineY + visibleLines * 7, 0.6f, 0xFF9EA59F);
        }

        if (!option.extra.isEmpty()) {
            // The extra text is right-aligned 10 px inside the card at top + 34. With the button
            // top at top + 44, the text sits just above the button.
            guiGraphics.m_280056_(
                    f_96547_,
                    option.extra,
                    left + getCraftListWidth() - f_96547_.m_92895_(option.extra) - 10,
                    top + 68 - 34,
                    0xFF79D989,
                    false
            );
        }
    }

    private void drawEmptyGrindstoneCard(GuiGraphics guiGraphics, int left, int top) {
        // An empty card uses a translucent fill with the disabled border colour, so it reads as a
        // blank slot.
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 68, 0x66222522);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 68, 0xFF404640);
    }

    private void drawGrindstoneOptionButton(GuiGraphics guiGraphics, GrindstoneOption option, int cardLeft, int cardTop, int mouseX, int mouseY) {
        int buttonWidth = 72;
        int buttonHeight = 18;
        // The button is anchored to the card's bottom-right corner with a 6 px margin. For a 200
        // px list it spans left + 122..194 and top + 44..62.
        int buttonLeft = cardLeft + getCraftListWidth() - buttonWidth - 6;
        int buttonTop = cardTop + 68 - buttonHeight - 6;
        // Hover is only tracked for available options, so a disabled button never lights up.
        boolean hovered = option.available && isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);

        guiGraphics.m_280509_(
                buttonLeft,
                buttonTop,
                buttonLeft + buttonWidth,
                buttonTop + buttonHeight,
                option.available ? hovered ? 0xFF4B5E4F : 0xFF35483A : 0xFF2A2E2A
        );
        drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight, option.available ? 0xFF9AA79D : 0xFF565D57);

        String label = option.operationType == ApplyGrindstoneOperationPacket.GrindstoneOperationType.DISENCHANT
                ? tr("screen.zoneinventory.clean")
                : tr("screen.zoneinventory.combine");

        guiGraphics.m_280056_(
                f_96547_,
                label,
                buttonLeft + (buttonWidth - f_96547_.m_92895_(label)) / 2,
                buttonTop + 5,
                option.available ? 0xFFE2E7E3 : 0xFF9EA59F,
                false
        );
    }

    private void drawStonecutterPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        // The filtered list is built once per frame. The count text and the drawn cards therefore
        // use the same result.
        List<StonecutterRecipe> recipes = getFilteredStonecutterRecipes();

        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);

        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.stonecutter"), left + 12, top + 10, 0xFFE2E7E3, false);

        String countText = tr("screen.zoneinventory.recipes", recipes.size());
        guiGraphics.m_280056_(f_96547_, countText, left + panelWidth - 12 - f_96547_.m_92895_(countText), top + 10, 0xFF9EA59F, false);

        drawStonecutterOnlyAvailableToggle(guiGraphics, mouseX, mouseY);
        drawStonecutterRecipeList(guiGraphics, recipes, mouseX, mouseY);
        drawStonecutterSearchBox(guiGraphics);
    }

    private void drawStonecutterOnlyAvailableToggle(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int left = getCraftToggleLeft();
        // The stonecutter toggle sits in the row the craft panel uses for its category buttons, 4
        // px lower.
        int top = getCraftCategoryTop() + 4;
        // The hover area spans the whole list width, not just the checkbox, so it covers the label
        // too.
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 14);
        int boxSize = 10;

        guiGraphics.m_280509_(
                left,
                top + 1,
                left + boxSize,
                top + 1 + boxSize,
                hovered ? 0xFF323832 : 0xFF252A25
        );

        drawBorder(guiGraphics, left, top + 1, boxSize, boxSize, stonecutterOnlyAvailable ? 0xFFDCE7DE : 0xFF687169);
        if (stonecutterOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left, top + 1, 0xFFE2E7E3);
        }

        guiGraphics.m_280056_(
                f_96547_,
                tr("screen.zoneinventory.only_available"),
                left + boxSize + 5,
                top + 2,
                hovered ? 0xFFE2E7E3 : 0xFF9EA59F,
                false
        );
    }

    private void drawStonecutterRecipeList(GuiGraphics guiGraphics, List<StonecutterRecipe> recipes, int mouseX, int mouseY) {
        int listLeft = getCraftListLeft();
        int listTop = getStonecutterListTop();

        for (int visibleIndex = 0; visibleIndex < 4; visibleIndex++) {
            // Cards are placed on a 73 px pitch, so the fourth card starts at listTop + 219.
            int cardTop = listTop + visibleIndex * 73;
            int recipeIndex = stonecutterScrollRow + visibleIndex;

            // Rows past the end still draw an empty card, so the list always shows four frames.
            if (recipeIndex >= recipes.size()) {
                drawEmptyCraftCard(guiGraphics, listLeft, cardTop);
                continue;
            }

            StonecutterRecipe recipe = recipes.get(recipeIndex);
            drawRecipeCard(
                    guiGraphics,
                    getStonecutterResult(recipe),
                    getStonecutterMaterialLines(recipe),
                    isStonecutterRecipeAvailable(recipe),
                    listLeft,
                    cardTop,
                    mouseX,
                    mouseY
            );
        }

        drawStonecutterScrollbar(guiGraphics, recipes.size(), listLeft, listTop);
    }

    private void drawStonecutterScrollbar(GuiGraphics guiGraphics, int recipeCount, int listLeft, int listTop) {
        // The stonecutter list reuses the craft list's scroll limit, because both show four cards
        // at a time.
        int maxScroll = getMaxCraftScrollRow(recipeCount);

        // When everything fits, no scrollbar is drawn at all.
        if (maxScroll <= 0) {
            return;
        }

        int trackX = listLeft + getCraftListWidth() + 3;
        int trackHeight = getCraftListHeight();
        // The thumb is sized for four visible cards out of recipeCount, but never shorter than 12
        // px. For example, a 290 px track with 20 recipes gives 58.
        int thumbHeight = Math.max(12, trackHeight * 4 / recipeCount);
        // The thumb moves linearly with the scroll row and reaches the bottom of the track at
        // maxScroll. The early return above keeps this division away from zero.
        int thumbY = listTop + (trackHeight - thumbHeight) * stonecutterScrollRow / maxScroll;

        guiGraphics.m_280509_(trackX, listTop, trackX + 4, listTop + trackHeight, 0xFF242724);
        guiGraphics.m_280509_(trackX, thumbY, trackX + 4, thumbY + thumbHeight, 0xFF777F79);
    }

    private void drawStonecutterSearchBox(GuiGraphics guiGraphics) {
        drawSearchBox(
                guiGraphics,
                getCraftSearchLeft(),
                getStonecutterSearchTop(),
                getCraftSearchWidth(),
                stonecutterSearchText,
                stonecutterSearchFocused
        );
    }

    private void drawCraftCategories(GuiGraphics guiGraphics, int panelLeft, int panelWidth, int top, int mouseX, int mouseY) {
        CraftCategory[] categories = CraftCategory.values();

        int availableWidth = panelWidth - 24;
        int totalGaps = (categories.length - 1) * 2;
        // The width left after the 12 px side margins and the 2 px gaps is split evenly, and
        // integer division drops any remainder. For example, panelWidth 300 gives (276 - 8) / 5 =
        // 53, which leaves 3 px unused on the right.
        int buttonWidth = (availableWidth - totalGaps) / categories.length;
        int buttonHeight = 18;
        int startX = panelLeft + 12;

        for (int index = 0; index < categories.length; index++) {
            CraftCategory category = categories[index];
            int buttonX = startX + index * (buttonWidth + 2);
            // The selected state takes precedence over hover in both the fill and the border
            // colours.
            boolean selected = category == selectedCraftCategory;
            boolean hovered = isMouseInside(mouseX, mouseY, buttonX, top, buttonWidth, buttonHeight);

            guiGraphics.m_280509_(
                    buttonX,
                    top,
                    buttonX + buttonWidth,
                    top + buttonHeight,
                    selected ? 0xFF3A4A3E : hovered ? 0xFF323832 : 0xFF252A25
            );

            drawBorder(guiGraphics, buttonX, top, buttonWidth, buttonHeight, selected ? 0xFFDCE7DE : hovered ? 0xFF89918B : 0xFF687169);

            String label = category.getShortName();

            guiGraphics.m_280056_(
                    f_96547_,
                    label,
                    buttonX + (buttonWidth - f_96547_.m_92895_(label)) / 2,
                    top + 5,
                    selected ? 0xFFE2E7E3 : 0xFF9EA59F,
                    false
            );
        }
    }

    private void drawCraftOnlyAvailableToggle(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int left = getCraftToggleLeft();
        int top = getCraftToggleTop();
        boolean hovered = isMouseInsideCraftOnlyAvailableToggle(mouseX, mouseY);
        int boxSize = 10;

        guiGraphics.m_280509_(
                left,
                top + 1,
                left + boxSize,
                top + 1 + boxSize,
                hovered ? 0xFF323832 : 0xFF252A25
        );

        drawBorder(guiGraphics, left, top + 1, boxSize, boxSize, craftOnlyAvailable ? 0xFFDCE7DE : 0xFF687169);

        if (craftOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left, top + 1, 0xFFE2E7E3);
        }

        guiGraphics.m_280056_(
                f_96547_,
                tr("screen.zoneinventory.only_available"),
                left + boxSize + 5,
                top + 2,
                hovered ? 0xFFE2E7E3 : 0xFF9EA59F,
                false
        );
    }

    private void drawCraftViewToggle(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int top = getCraftToggleTop();
        int gridLeft = getCraftViewGridToggleLeft();
        int listLeft = getCraftViewListToggleLeft();

        drawCraftViewToggleButton(
                guiGraphics,
                listLeft,
                top,
                !craftGridView,
                isMouseInsideCraftListViewToggle(mouseX, mouseY),
                false
        );
        drawCraftViewToggleButton(
                guiGraphics,
                gridLeft,
                top,
                craftGridView,
                isMouseInsideCraftGridViewToggle(mouseX, mouseY),
                true
        );

        // The tooltips are drawn after both buttons so neither button paints over them. The
        // else-if ensures at most one tooltip shows.
        if (isMouseInsideCraftListViewToggle(mouseX, mouseY)) {
            guiGraphics.m_280557_(f_96547_, Component.m_237115_("screen.zoneinventory.view_list"), mouseX, mouseY);
        } else if (isMouseInsideCraftGridViewToggle(mouseX, mouseY)) {
            guiGraphics.m_280557_(f_96547_, Component.m_237115_("screen.zoneinventory.view_grid"), mouseX, mouseY);
        }
    }

    private void drawCraftViewToggleButton(GuiGraphics guiGraphics, int left, int top, boolean selected, boolean hovered, boolean gridIcon) {
        guiGraphics.m_280509_(
                left,
                top,
                left + 14,
                top + 14,
                selected ? 0xFF35483A : hovered ? 0xFF323832 : 0xFF252A25
        );

        drawBorder(guiGraphics, left, top, 14, 14, selected ? 0xFFE0E9E2 : 0xFF687169);
        drawCraftViewIcon(guiGraphics, left, top, gridIcon, selected ? 0xFFE2E7E3 : 0xFF9EA59F, hovered);
    }

    private void drawCraftViewIcon(GuiGraphics guiGraphics, int left, int top, boolean gridIcon, int color, boolean hovered) {
        int innerLeft = left + 1;
        int innerTop = top + 1;
        int innerWidth = 12;
        int innerHeight = 12;

        if (gridIcon) {
            int dotSize = 2;
            int gap = 1;
            int columns = 4;
            int rows = 4;
            // Sixteen 2 px dots with 1 px gaps make an 11 px square. Centring it in the 12 px
            // interior gives an offset of 0.
            int groupWidth = dotSize * columns + gap * (columns - 1);
            int groupHeight = dotSize * rows + gap * (rows - 1);
            int startX = innerLeft + (innerWidth - groupWidth) / 2;
            int startY = innerTop + (innerHeight - groupHeight) / 2;

            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    int dotX = startX + column * (dotSize + gap);
                    int dotY = startY + row * (dotSize + gap);
                    guiGraphics.m_280509_(dotX, dotY, dotX + dotSize, dotY + dotSize, color);
                }
            }

            return;
        }

        int lineWidth = 8;
        int lineHeight = 2;
        int lineGap = 2;
        // Three 2 px bars with 2 px gaps are 10 px tall. This centres them with a 1 px top offset
        // and a 2 px side offset.
        int groupHeight = lineHeight * 3 + lineGap * 2;
        int startX = innerLeft + (innerWidth - lineWidth) / 2;
        int startY = innerTop + (innerHeight - groupHeight) / 2;

        for (int line = 0; line < 3; line++) {
            int lineY = startY + line * (lineHeight + lineGap);
            guiGraphics.m_280509_(startX, lineY, startX + lineWidth, lineY + lineHeight, color);
        }
    }

    private void drawCraftRecipeList(GuiGraphics guiGraphics, List<CraftingRecipe> recipes, int mouseX, int mouseY) {
        int listLeft = getCraftListLeft();
        int listTop = getCraftListTop();
        int firstRecipeIndex = craftScrollRow;
        // lastRecipeIndex clamps the window to the list size. Indices at or past it draw empty
        // cards.
        int lastRecipeIndex = Math.min(recipes.size(), firstRecipeIndex + 4);

        for (int visibleIndex = 0; visibleIndex < 4; visibleIndex++) {
            int cardTop = listTop + visibleIndex * 73;
            int recipeIndex = firstRecipeIndex + visibleIndex;

            if (recipeIndex >= lastRecipeIndex) {
                drawEmptyCraftCard(guiGraphics, listLeft, cardTop);
                continue;
            }

            drawCraftRecipeCard(
                    guiGraphics,
                    recipes.get(recipeIndex),
                    listLeft,
                    cardTop,
                    mouseX,
                    mouseY
            );
        }

        drawCraftScrollbar(guiGraphics, recipes.size(), listLeft, listTop);
    }

    private void drawCraftRecipeGrid(GuiGraphics guiGraphics, List<CraftingRecipe> recipes, int mouseX, int mouseY) {
        int gridLeft = getCraftListLeft();
        int gridTop = getCraftListTop();
        // Grid view shows seven recipes per row; the scroll position counts whole rows.
        int firstRecipeIndex = craftScrollRow * 7;
        CraftingRecipe hoveredRecipe = null;
        int rowCount = getCraftGridRowCount();

        for (int row = 0; row < rowCount; row++) {
            for (int column = 0; column < 7; column++) {
                // The index runs row-major from the first visible row. For example, with scroll
                // row 1, row 2, column 3 is 7 + 14 + 3 = 24.
                int recipeIndex = firstRecipeIndex + row * 7 + column;
                // Slots are 26 px with a 31 px pitch, which leaves a 5 px gap between slots.
                int slotLeft = gridLeft + column * 31;
                int slotTop = gridTop + row * 31;

                if (recipeIndex >= recipes.size()) {
                    drawEmptyCraftGridSlot(guiGraphics, slotLeft, slotTop);
                    continue;
                }

                CraftingRecipe recipe = recipes.get(recipeIndex);
                ItemStack result = getRecipeResult(recipe);
                boolean available = isCraftRecipeAvailable(recipe);
                boolean hovered = isMouseInside(mouseX, mouseY, slotLeft, slotTop, 26, 26);

                guiGraphics.m_280509_(
                        slotLeft,
                        slotTop,
                        slotLeft + 26,
                        slotTop + 26,
                        available
                                ? hovered ? 0xFF303730 : 0xFF252A25
                                : 0xAA202420
                );

                drawBorder(
                        guiGraphics,
                        slotLeft,
                        slotTop,
                        26,
                        26,
                        available
                                ? hovered ? 0xFF9BA79E : 0xFF687169
                                : hovered ? 0xFF8A4D4D : 0xFF5E3838
                );

                int iconLeft = slotLeft + 5;
                int iconTop = slotTop + 5;
                drawItemWithDurability(guiGraphics, result, iconLeft, iconTop);
                // The count overlay shows at least 1, even when the result stack reports a count
                // of zero.
                drawQuantityOverlay(guiGraphics, Math.max(1, result.m_41613_()), iconLeft, iconTop, 16, 16);

                if (hovered) {
                    // The hovered recipe is remembered and its tooltip is drawn after the
                    // scrollbar, so it appears above every slot.
                    hoveredRecipe = recipe;
                }
            }
        }

        drawCraftScrollbar(guiGraphics, recipes.size(), gridLeft, gridTop);

        if (hoveredRecipe != null) {
            drawCraftGridRecipeTooltip(guiGraphics, hoveredRecipe, mouseX, mouseY);
        }
    }

    /*
     * Screen holding the crafting, stonecutter, furnace, brewing and loom lists. Each list has its own
     * scroll row, search text and only-available toggle, so switching panels keeps each panel's state.
     */

    private void drawCraftGridRecipeTooltip(GuiGraphics guiGraphics, CraftingRecipe recipe, int mouseX, int mouseY) {
        final var result = this.getRecipeResult(recipe);
        // The tooltip lists only materials with a visible stack and a positive requirement. If
        // none remain, the header is left out too.
        final var materials = this.getCraftMaterialLines(recipe).stream().filter(material -> !material.displayStack.m_41619_() && material.required > 0).toList();
        final var title = result.m_41786_().getString();
        final var requiredTitle = tr("screen.zoneinventory.required_resources");

        int width = Math.max(this.f_96547_.m_92895_(title), this.f_96547_.m_92895_(requiredTitle));
        for (var material : materials) {
            // A row is a 16px icon plus a gap (text starts at 21), the name, 8px of space, then
            // the "xN" amount. For a 40px name and "x3" at 12px, the row needs 21 + 40 + 8 + 12 =
            // 81.
            width = Math.max(width, 21 + this.f_96547_.m_92895_(material.name) + 8 + this.f_96547_.m_92895_("x" + material.required));
        }

        final int paddingX = 6;
        final int paddingY = 4;
        int tooltipWidth = width + paddingX * 2;
        // Title line, plus a 5px gap, the header line and 18px per material when there are any.
        // With a font height of 9 and two materials: 8 + 9 + 5 + 9 + 36 = 67.
        int tooltipHeight = paddingY * 2 + this.f_96547_.f_92720_ + (materials.isEmpty() ? 0 : 5 + this.f_96547_.f_92720_ + materials.size() * 18);

        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - 12;

        // The default is to the right of the cursor. If it would cross the 4px right margin, it
        // flips to the left side.
        if (tooltipX + tooltipWidth > this.f_96543_ - 4) {
            tooltipX = mouseX - tooltipWidth - 12;
        }

        if (tooltipY + tooltipHeight > this.f_96544_ - 4) {
            tooltipY = this.f_96544_ - tooltipHeight - 4;
        }

        // These clamps run last, so when the tooltip is larger than the screen, the top-left
        // corner stays on screen and the right or bottom edge is cut off.
        tooltipX = Math.max(4, tooltipX);
        tooltipY = Math.max(4, tooltipY);

        // Lift the tooltip above the rendered item icons
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 500.0F);
        guiGraphics.m_280509_(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xF0101410);
        this.drawBorder(guiGraphics, tooltipX, tooltipY, tooltipWidth, tooltipHeight, 0xFF7E8A80);

        final int contentX = tooltipX + paddingX;
        int contentY = tooltipY + paddingY;
        guiGraphics.m_280614_(this.f_96547_, result.m_41786_(), contentX, contentY, 0xFFE2E7E3, false);
        contentY += this.f_96547_.f_92720_ + 5;

        if (!materials.isEmpty()) {
            guiGraphics.m_280056_(this.f_96547_, requiredTitle, contentX, contentY, 0xFF9EA59F, false);
            contentY += this.f_96547_.f_92720_ + 2;
            for (var material : materials) {
                this.drawItemWithDurability(guiGraphics, material.displayStack, contentX, contentY);
                guiGraphics.m_280056_(this.f_96547_, material.name, contentX + 21, contentY + 4, 0xFFE2E7E3, false);
                final var amount = "x" + material.required;
                // Right-aligned to the inner edge so amounts line up. Red when the inventory holds
                // fewer than required.
                guiGraphics.m_280056_(this.f_96547_, amount, tooltipX + tooltipWidth - paddingX - this.f_96547_.m_92895_(amount), contentY + 4, material.available >= material.required ? 0xFF9EA59F : 0xFFFF7D7D, false);
                contentY += 18;
            }
        }
        // Pops the pose pushed above. Without it, the 500 z offset would apply to everything drawn
        // afterwards.
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawEmptyCraftGridSlot(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280509_(x, y, x + 26, y + 26, 0x66222522);
        this.drawBorder(guiGraphics, x, y, 26, 26, 0x664A514B);
    }

    private void drawEmptyCraftCard(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280509_(x, y, x + this.getCraftListWidth(), y + 68, 0x66222522);
        this.drawBorder(guiGraphics, x, y, this.getCraftListWidth(), 68, 0x664A514B);
    }

    private void drawCraftRecipeCard(GuiGraphics guiGraphics, CraftingRecipe recipe, int x, int y, int mouseX, int mouseY) {
        this.drawRecipeCard(guiGraphics, this.getRecipeResult(recipe), this.getCraftMaterialLines(recipe), this.isCraftRecipeAvailable(recipe), x, y, mouseX, mouseY);
    }

    private void drawRecipeCard(GuiGraphics guiGraphics, ItemStack result, List<CraftMaterialLine> materials, boolean available, int x, int y, int mouseX, int mouseY) {
        final boolean hovered = this.isMouseInside(mouseX, mouseY, x, y, this.getCraftListWidth(), 68);
        guiGraphics.m_280509_(x, y, x + this.getCraftListWidth(), y + 68, available ? (hovered ? 0xFF303730 : 0xFF252A25) : 0xAA202420);
        this.drawBorder(guiGraphics, x, y, this.getCraftListWidth(), 68, available ? (hovered ? 0xFF9BA79E : 0xFF687169) : 0xFF4C534D);

        ItemStack hoveredTooltipStack = ItemStack.f_41583_;

        final int itemX = x + 6;
        final int itemY = y + 7;
        this.drawItemWithDurability(guiGraphics, result, itemX, itemY);
        if (this.isMouseInside(mouseX, mouseY, itemX, itemY, 16, 16)) {
            hoveredTooltipStack = result;
        }

        final var name = result.m_41786_().getString();
        final int titleColor = available ? 0xFFE2E7E3 : 0xFF9EA59F;
        guiGraphics.m_280056_(this.f_96547_, this.trimToWidth(name, this.getCraftListWidth() - 98), x + 28, y + 6, titleColor, false);
        final var countText = "x" + result.m_41613_();
        guiGraphics.m_280056_(this.f_96547_, countText, x + 28, y + 17, 0xFF9EA59F, false);

        final int materialsX = x + 7;
        final int materialsY = y + 31;
        final int columnWidth = 50;
        final int rowHeight = 18;
        // 76px of the card width is kept clear for the create button and margins. At a list width
        // of 226 this gives (226 - 76) / 50 = 3 columns. The result is at least 1, even for very
        // narrow cards.
        final int maxColumns = Math.max(1, (this.getCraftListWidth() - 76) / columnWidth);
        // Never more than two rows of materials, so 6 at most in the example above.
        final int shown = Math.min(maxColumns * 2, materials.size());
        for (int i = 0; i < shown; i++) {
            final var material = materials.get(i);
            int column = i % maxColumns;
            int row = i / maxColumns;
            final int itemCellX = materialsX + column * columnWidth;
            final int itemCellY = materialsY + row * rowHeight;
            final int color = material.available >= material.required ? 0xFF9EA59F : 0xFFE06A6A;
            this.drawItemWithDurability(guiGraphics, material.displayStack, itemCellX, itemCellY);
            // The shown count is capped at the requirement, so 5 owned of 3 needed reads "3 / 3".
            final int available2 = Math.min(material.available, material.required);
            guiGraphics.m_280056_(this.f_96547_, available2 + " / " + material.required, itemCellX + 19, itemCellY + 5, color, false);
            if (!material.displayStack.m_41619_() && this.isMouseInside(mouseX, mouseY, itemCellX, itemCellY, 16, 16)) {
                hoveredTooltipStack = material.displayStack;
            }
        }

        if (materials.size() > shown) {
            final var more = "+" + (materials.size() - shown);
            // Overflow only happens when all 2 * maxColumns cells are used. The modulo is then 0,
            // so the "+N" label lands in the first column near the card bottom.
            guiGraphics.m_280056_(this.f_96547_, more, materialsX + shown % maxColumns * columnWidth, y + 68 - 12, 0xFF9EA59F, false);
        }
        this.drawCraftCreateButton(guiGraphics, x, y, mouseX, mouseY, available);

        // Drawn last so the item tooltip covers the whole card. When several areas qualify, the
        // last hovered one assigned wins.
        if (!hoveredTooltipStack.m_41619_()) {
            guiGraphics.m_280153_(this.f_96547_, hoveredTooltipStack, mouseX, mouseY);
        }
    }

    private void drawCraftCreateButton(GuiGraphics guiGraphics, int cardX, int cardY, int mouseX, int mouseY, boolean available) {
        final int buttonWidth = 56;
        final int buttonHeight = 18;
        final int buttonX = cardX + this.getCraftListWidth() - buttonWidth - 6;
        // Anchored to the card's bottom-right corner with a 6px inset, matching the 68px card
        // height.
        final int buttonY = cardY + 68 - buttonHeight - 6;
        // A disabled button never shows a hover state.
        final boolean hovered = available && this.isMouseInside(mouseX, mouseY, buttonX, buttonY, buttonWidth, buttonHeight);

        guiGraphics.m_280509_(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight, available ? (hovered ? 0xFF4B5E4F : 0xFF35483A) : 0xFF2A2E2A);
        this.drawBorder(guiGraphics, buttonX, buttonY, buttonWidth, buttonHeight, available ? (hovered ? 0xFFE0E9E2 : 0xFF9AA79D) : 0xFF565D57);

        final var text = tr("screen.zoneinventory.create");
        guiGraphics.m_280056_(this.f_96547_, text, buttonX + (buttonWidth - this.f_96547_.m_92895_(text)) / 2, buttonY + 5, available ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawCraftScrollbar(GuiGraphics guiGraphics, int total, int listLeft, int y) {
        final int maxRows = this.getMaxCurrentCraftScrollRow(total);
        // No scrollbar when everything fits. This also keeps maxRows from being a zero divisor
        // below.
        if (maxRows <= 0) {
            return;
        }

        final int x = listLeft + this.getCraftListWidth() + 3;
        final int trackHeight = this.getCraftListHeight();
        guiGraphics.m_280509_(x, y, x + 4, y + trackHeight, 0xFF242724);

        // The thumb is proportional to the visible share, with a minimum of 12px. A 200px track
        // showing 3 of 12 recipes gives a 50px thumb.
        final int thumbHeight = Math.max(12, trackHeight * this.getCurrentCraftVisibleRecipeCount() / total);
        final int thumbTravel = trackHeight - thumbHeight;
        // Maps the scroll row linearly onto the travel: row 0 is at the top, maxRows is at the
        // bottom.
        final int thumbY = y + thumbTravel * this.craftScrollRow / maxRows;
        guiGraphics.m_280509_(x, thumbY, x + 4, thumbY + thumbHeight, 0xFF777F79);
    }

    private void drawCraftSearchBox(GuiGraphics guiGraphics) {
        this.drawSearchBox(guiGraphics, this.getCraftSearchLeft(), this.getCraftSearchTop(), this.getCraftSearchWidth(), this.craftSearchText, this.craftSearchFocused);
    }

    private void drawSearchBox(GuiGraphics guiGraphics, int x, int y, int width, String value, boolean focused) {
        final int background = focused ? 0xFF26302A : 0xFF202520;
        final int border = focused ? 0xFFE0E7E1 : 0xFF687169;
        guiGraphics.m_280509_(x, y, x + width, y + 18, background);
        this.drawBorder(guiGraphics, x, y, width, 18, border);
        final var text = value.isEmpty() && !focused ? tr("screen.zoneinventory.search") : value;
        final int color = value.isEmpty() && !focused ? 0xFF9EA59F : 0xFFE2E7E3;
        guiGraphics.m_280056_(this.f_96547_, text, x + 6, y + 5, color, false);
        // Blinking caret
        if (focused && (this.f_96541_ == null || this.f_96541_.f_91065_.m_93079_() / 6 % 2 == 0)) {
            // The caret always sits after the full text, with no cursor position inside it.
            int caretX = x + 6 + this.f_96547_.m_92895_(value);
            guiGraphics.m_280509_(caretX, y + 4, caretX + 1, y + 18 - 4, 0xFFE2E7E3);
        }
    }

    private List<CraftingRecipe> getFilteredCraftRecipes() {
        final List<CraftingRecipe> recipes = new ArrayList<CraftingRecipe>();
        // Without a client level, the list is empty.
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return recipes;
        }

        // Lowercasing with Locale.ROOT keeps matching independent of the user's locale rules, such
        // as the Turkish dotted i.
        final var needle = this.craftSearchText.trim().toLowerCase(Locale.ROOT);
        for (var recipe : this.f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44107_)) {
            // The grid size passed is 3 by 3 when the crafting station is active, otherwise 2 by
            // 2. Recipes that fail that check or report true from m_5598_ are skipped.
            if (recipe.m_5598_() || !recipe.m_8004_(this.craftingStationActive ? 3 : 2, this.craftingStationActive ? 3 : 2)) {
                continue;
            }

            final var result = this.getRecipeResult(recipe);
            if (result.m_41619_()) {
                continue;
            }
            // The category applies only with an empty search. A search looks across every
            // category.
            if (needle.isEmpty() && !matchesCraftCategory(result, this.selectedCraftCategory)) {
                continue;
            }
            if (!needle.isEmpty() && !this.matchesCraftSearch(recipe, result, needle)) {
                continue;
            }
            if (this.craftOnlyAvailable && !this.isCraftRecipeAvailable(recipe)) {
                continue;
            }
            recipes.add(recipe);
        }
        // A side effect on purpose: when filtering shrinks the list, the scroll row is pulled back
        // so the view never starts past the end.
        final int maxScrollRow = this.getMaxCurrentCraftScrollRow(recipes.size());
        if (this.craftScrollRow > maxScrollRow) {
            this.craftScrollRow = maxScrollRow;
        }
        return recipes;
    }

    private List<StonecutterRecipe> getFilteredStonecutterRecipes() {
        final List<StonecutterRecipe> recipes = new ArrayList<StonecutterRecipe>();
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return recipes;
        }

        final String needle = this.stonecutterSearchText.trim().toLowerCase(Locale.ROOT);
        for (final StonecutterRecipe recipe : this.f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44112_)) {
            final ItemStack result = this.getStonecutterResult(recipe);
            if (result.m_41619_()) {
                continue;
            }
            if (!needle.isEmpty() && !this.matchesStonecutterSearch(recipe, result, needle)) {
                continue;
            }
            if (this.stonecutterOnlyAvailable && !this.isStonecutterRecipeAvailable(recipe)) {
                continue;
            }
            recipes.add(recipe);
        }
        // The same clamp, using the plain craft maximum rather than the current-panel one.
        this.stonecutterScrollRow = Math.min(this.stonecutterScrollRow, this.getMaxCraftScrollRow(recipes.size()));
        return recipes;
    }

    private boolean matchesStonecutterSearch(StonecutterRecipe recipe, ItemStack result, String needle) {
        // && binds tighter than ||. This matches the display name, or the recipe id when one
        // exists.
        return result.m_41786_().getString().toLowerCase(Locale.ROOT).contains(needle) || recipe.m_6423_() != null && recipe.m_6423_().toString().toLowerCase(Locale.ROOT).contains(needle);
    }

    private ItemStack getStonecutterResult(StonecutterRecipe recipe) {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return ItemStack.f_41583_;
        }
        return recipe.m_8043_(this.f_96541_.f_91073_.m_9598_()).m_41777_();
    }

    private boolean isStonecutterRecipeAvailable(StonecutterRecipe recipe) {
        // Only the first ingredient is checked, and a single matching item counts as available. A
        // recipe with no ingredients is never available.
        return !recipe.m_7527_().isEmpty() && this.countIngredientAvailable(recipe.m_7527_().get(0)) > 0;
    }

    private List<CraftMaterialLine> getStonecutterMaterialLines(StonecutterRecipe recipe) {
        if (recipe.m_7527_().isEmpty()) {
            return List.of();
        }
        final var ingredient = recipe.m_7527_().get(0);
        final var stack = this.getIngredientDisplayStack(ingredient);
        final var name = stack.m_41619_() ? tr("screen.zoneinventory.material") : stack.m_41786_().getString();
        // The requirement is fixed at 1 per stonecutter recipe.
        return List.of(new CraftMaterialLine(stack, name, this.countIngredientAvailable(ingredient), 1));
    }

    private List<AbstractCookingRecipe> getFilteredFurnaceRecipes() {
        final List<AbstractCookingRecipe> recipes = new ArrayList<AbstractCookingRecipe>();
        // Without a station type, there is no recipe type to match, so the list stays empty.
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null || this.furnaceStationType == null) {
            return recipes;
        }

        final RecipeType<?> recipeType = this.furnaceStationType.getRecipeType();
        final String needle = this.furnaceSearchText.trim().toLowerCase(Locale.ROOT);
        // Scans every recipe because the wanted type depends on the station. Recipes of that type
        // that are not cooking recipes are skipped as well.
        for (final Recipe<?> recipe : this.f_96541_.f_91073_.m_7465_().m_44051_()) {
            if (recipe.m_6671_() != recipeType || !(recipe instanceof AbstractCookingRecipe cookingRecipe)) {
                continue;
            }
            if (!needle.isEmpty() && !this.matchesFurnaceSearch(cookingRecipe, needle)) {
                continue;
            }
            if (this.furnaceOnlyAvailable && !this.isFurnaceRecipeAvailable(cookingRecipe)) {
                continue;
            }
            recipes.add(cookingRecipe);
        }
        final int maxScrollRow = this.getMaxFurnaceScrollRow(recipes.size());
        if (this.furnaceScrollRow > maxScrollRow) {
            this.furnaceScrollRow = maxScrollRow;
        }
        return recipes;
    }

    private List<BrewingOption> getFilteredBrewingOptions() {
        final List<BrewingOption> options = new ArrayList<BrewingOption>();
        final List<ItemStack> bottles = this.getBrewingBottleStacks();
        final String needle = this.brewingSearchText.trim().toLowerCase(Locale.ROOT);
        // One seen-set is shared with whichever add method runs below.
        final Set<String> seen = new HashSet<String>();

        // Without bottles every known brew is listed
        if (bottles.isEmpty()) {
            this.addAllKnownBrewingOptions(options, seen);
        } else {
            this.addBottleBrewingOptions(options, seen, bottles);
        }

        // Search runs before the availability filter, and both run after the full list is built.
        if (!needle.isEmpty()) {
            options.removeIf(option -> !this.matchesBrewingSearch(option, needle));
        }

        if (this.brewingOnlyAvailable) {
            options.removeIf(option -> !option.available);
        }

        final int maxScrollRow = this.getMaxBrewingScrollRow(options.size());
        if (this.brewingScrollRow > maxScrollRow) {
            this.brewingScrollRow = maxScrollRow;
        }
        return options;
    }

    private List<LoomPatternOption> getFilteredLoomPatterns() {
        final List<LoomPatternOption> options = new ArrayList<LoomPatternOption>();
        final String needle = this.loomSearchText.trim().toLowerCase(Locale.ROOT);
        for (final LoomPatternOption option : this.getAllLoomPatterns()) {
            // Template patterns stay hidden unless the template slot holds exactly their item.
            if (option.requiresTemplate && (this.loomTemplateStack.m_41619_() || !this.loomTemplateStack.m_150930_(option.templateItem))) {
                continue;
            }
            if (!needle.isEmpty() && !option.name.toLowerCase(Locale.ROOT).contains(needle) && !option.id.toString().toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            options.add(option);
        }
        // A side effect: a selection filtered out by the search or template is cleared, so the
        // selected id always refers to a listed pattern.
        if (this.selectedLoomPatternId != null && options.stream().noneMatch(option -> option.id.equals(this.selectedLoomPatternId))) {
            this.selectedLoomPatternId = null;
        }
        return options;
    }

    private List<LoomPatternOption> getAllLoomPatterns() {
        final List<LoomPatternOption> options = new ArrayList<LoomPatternOption>();
        // Built fresh on each call. The call order here is the display order.
        this.addLoomPattern(options, "square_bottom_left", "bl");
        this.addLoomPattern(options, "square_bottom_right", "br");
        this.addLoomPattern(options, "square_top_left", "tl");
        this.addLoomPattern(options, "square_top_right", "tr");
        this.addLoomPattern(options, "stripe_bottom", "bs");
        this.addLoomPattern(options, "stripe_top", "ts");
        this.addLoomPattern(options, "stripe_left", "ls");
        this.addLoomPattern(options, "stripe_right", "rs");
        this.addLoomPattern(options, "stripe_center", "cs");
        this.addLoomPattern(options, "stripe_middle", "ms");
        this.addLoomPattern(options, "stripe_downright", "drs");
        this.addLoomPattern(options, "stripe_downleft", "dls");
        this.addLoomPattern(options, "stripe_small", "ss");
        this.addLoomPattern(options, "cross", "cr");
        this.addLoomPattern(options, "straight_cross", "sc");
        this.addLoomPattern(options, "triangle_bottom", "bt");
        this.addLoomPattern(options, "triangle_top", "tt");
        this.addLoomPattern(options, "triangles_bottom", "bts");
        this.addLoomPattern(options, "triangles_top", "tts");
        this.addLoomPattern(options, "diagonal_left", "ld");
        this.addLoomPattern(options, "diagonal_right", "rd");
        this.addLoomPattern(options, "diagonal_left_mirror", "lud");
        this.addLoomPattern(options, "diagonal_right_mirror", "rud");
        this.addLoomPattern(options, "circle_middle", "mc");
        this.addLoomPattern(options, "rhombus_middle", "mr");
        this.addLoomPattern(options, "half_vertical", "vh");
        this.addLoomPattern(options, "half_horizontal", "hh");
        this.addLoomPattern(options, "half_vertical_mirror", "vhr");
        this.addLoomPattern(options, "half_horizontal_mirror", "hhb");
        this.addLoomPattern(options, "border", "bo");
        this.addLoomPattern(options, "curly_border", "cbo");
        this.addLoomPattern(options, "gradient", "gra");
        this.addLoomPattern(options, "gradient_up", "gru");
        this.addLoomPattern(options, "bricks", "bri");
        // Patterns below need their banner pattern item in the template slot
        this.addLoomPattern(options, "flower", "flo", Items.f_42720_);
        this.addLoomPattern(options, "creeper", "cre", Items.f_42721_);
        this.addLoomPattern(options, "skull", "sku", Items.f_42722_);
        this.addLoomPattern(options, "mojang", "moj", Items.f_42723_);
        this.addLoomPattern(options, "globe", "glb", Items.f_186364_);
        this.addLoomPattern(options, "piglin", "pig", Items.f_42725_);
        return options;
    }

    /**
     * One material row for a card or tooltip. required is the only mutable field and can be
     * changed after construction.
     * required starts at 0 and is counted up once per matching ingredient while the lines are
     * built.
     */
    private static final class CraftMaterialLine {
        private final ItemStack displayStack;
        private final String name;
        private final int available;
        private int required;

        private CraftMaterialLine(ItemStack displayStack, String name, int available, int required) {
            this.displayStack = displayStack;
            this.name = name;
            this.available = available;
            this.required = required;
        }
    }

    private record BrewingRecipeCandidate(ItemStack ingredient, ItemStack source, ItemStack result) {
    }

    private void addLoomPattern(List<LoomPatternOption> options, String id, String hashName) {
        addLoomPattern(options, id, hashName, null);
    }

    private void addLoomPattern(List<LoomPatternOption> options, String id, String hashName, Item templateItem) {
        // The display name is computed once here and uses the dye in the loom at that moment.
        // requiresTemplate is true exactly when a template item is given, so the three-argument
        // overload adds patterns that need no template.
        options.add(new LoomPatternOption(ResourceLocation.withDefaultNamespace(id), hashName, getPatternDisplayName(hashName), templateItem, templateItem != null));
    }

    private ItemStack getLoomPreviewStack() {
        LoomPatternOption selectedOption = getSelectedLoomPattern();
        if (selectedOption == null) {
            // With no pattern selected, the preview is the loom banner as it is, or empty when the
            // slot is empty.
            return loomBannerStack.m_41619_() ? ItemStack.f_41583_ : loomBannerStack.m_41777_();
        }
        return createLoomPreviewStack(selectedOption);
    }

    private ItemStack createLoomPreviewStack(LoomPatternOption option) {
        // Unlike the layer previews, this starts from the loom banner with its existing layers, so
        // the chosen pattern is shown on top of them.
        ItemStack preview = loomBannerStack.m_41619_() ? new ItemStack(Items.f_42660_) : loomBannerStack.m_41777_();

        DyeColor selectedDye = getLoomDyeColor();
        // A missing dye defaults to white so the preview always has a pattern colour.
        if (selectedDye == null) {
            selectedDye = DyeColor.WHITE;
        }
        appendBannerPattern(preview, option.hashName, selectedDye);
        return preview;
    }

    /**
     * dyeColor must not be null here; unlike the single-pattern preview, there is no white
     * fallback.
     */
    private ItemStack createLoomLayerPreviewStack(String hashName, DyeColor dyeColor) {
        ItemStack stack = createLoomBaseBannerStack();
        appendBannerPattern(stack, hashName, dyeColor);
        return stack;
    }

    private ItemStack createLoomSinglePatternPreviewStack(String hashName, DyeColor dyeColor) {
        ItemStack stack = createLoomBaseBannerStack();
        appendBannerPattern(stack, hashName, dyeColor == null ? DyeColor.WHITE : dyeColor);
        return stack;
    }

    /**
     * Only the loom banner's colour carries over, never its existing patterns, so layer previews
     * show one pattern on a plain banner. A missing or non-banner item gives white.
     */
    private ItemStack createLoomBaseBannerStack() {
        DyeColor bannerColor = DyeColor.WHITE;
        if (!loomBannerStack.m_41619_() && loomBannerStack.m_41720_() instanceof BannerItem bannerItem) {
            bannerColor = bannerItem.m_40545_();
        }
        return new ItemStack(BannerBlock.m_49014_(bannerColor).m_5456_());
    }

    /**
     * Patterns is a list of compound tags (NBT type 10), each holding a Pattern code and a Color
     * id. Appending puts the new layer last, above the earlier ones.
     */
    private void appendBannerPattern(ItemStack stack, String hashName, DyeColor dyeColor) {
        CompoundTag blockEntityTag = stack.m_41698_("BlockEntityTag");
        ListTag patterns = blockEntityTag.m_128437_("Patterns", 10);
        CompoundTag pattern = new CompoundTag();
        pattern.m_128359_("Pattern", hashName);
        pattern.m_128405_("Color", dyeColor.m_41060_());
        patterns.add(pattern);
        // Storing the list back keeps a newly created list in the tag.
        blockEntityTag.m_128365_("Patterns", patterns);
    }

    /**
     * Never returns null. When the stack is empty or has no block entity tag, a new empty list is
     * returned, and changes to that list do not reach the stack.
     */
    private ListTag getBannerPatternList(ItemStack stack) {
        if (stack.m_41619_()) {
            return new ListTag();
        }
        CompoundTag blockEntityTag = stack.m_41737_("BlockEntityTag");
        return blockEntityTag == null ? new ListTag() : blockEntityTag.m_128437_("Patterns", 10);
    }

    /**
     * Null when the dye slot is empty or holds anything but a DyeItem; callers treat that as
     * white.
     */
    private DyeColor getLoomDyeColor() {
        return loomDyeStack.m_41720_() instanceof DyeItem dyeItem ? dyeItem.m_41089_() : null;
    }

    /**
     * Null when nothing is selected or when the stored id no longer matches any listed pattern.
     */
    private LoomPatternOption getSelectedLoomPattern() {
        if (selectedLoomPatternId == null) {
            return null;
        }
        for (LoomPatternOption option : getAllLoomPatterns()) {
            if (option.id.equals(selectedLoomPatternId)) {
                return option;
            }
        }
        return null;
    }

    private String getPatternDisplayName(String hashName) {
        String vanillaPatternPath = getVanillaBannerPatternPath(hashName);
        if (vanillaPatternPath != null) {
            DyeColor dyeColor = getLoomDyeColor();
            if (dyeColor == null) {
                dyeColor = DyeColor.WHITE;
            }
            // The key has the form "block.minecraft.banner.<path>.<dye>", so the label follows the
            // current dye, with white used when no dye is present.
            String translationKey = "block.minecraft.banner." + vanillaPatternPath + "." + dyeColor.m_41065_();
            if (I18n.m_118936_(translationKey)) {
                return I18n.m_118938_(translationKey);
            }
            // An untranslated key falls back to the path text, e.g. "square_bottom_left" becomes
            // "Square bottom left".
            return humanizeIdentifier(vanillaPatternPath);
        }

        if (hashName == null || hashName.isBlank()) {
            return switch (hashName) {
                case "bl" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u00bb\u0420\u00b5\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "br" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "tl" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u00bb\u0420\u00b5\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "tr" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "bs" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "ts" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "ls" -> "\u0420\u203a\u0420\u00b5\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "rs" -> "\u0420\u045f\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "cs" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u201a\u0420\u0451\u0420\u0454\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "ms" -> "\u0420\u201c\u0420\u0455\u0421\u0402\u0420\u0451\u0420\u00b7\u0420\u0455\u0420\u0405\u0421\u201a\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "drs" -> "\u0420\u201d\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "dls" -> "\u0420\u045b\u0420\u00b1\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "ss" -> "\u0420\u045f\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0421\u2039";
                case "cr" -> "\u0420\u0459\u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u201a";
                case "sc" -> "\u0420\u045f\u0421\u0402\u0421\u040f\u0420\u0458\u0420\u0455\u0420\u2116 \u0420\u0454\u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u201a";
                case "bt" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u2116 \u0421\u201a\u0421\u0402\u0420\u00b5\u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u0451\u0420\u0454";
                case "tt" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u2116 \u0421\u201a\u0421\u0402\u0420\u00b5\u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u0451\u0420\u0454";
                case "bts" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u00b7\u0421\u0453\u0420\u00b1\u0421\u2020\u0421\u2039";
                case "tts" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u00b7\u0421\u0453\u0420\u00b1\u0421\u2020\u0421\u2039";
                case "ld" -> "\u0420\u203a\u0420\u00b5\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "rd" -> "\u0420\u045f\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "lud" -> "\u0420\u2014\u0420\u00b5\u0421\u0402\u0420\u0454\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "rud" -> "\u0420\u2014\u0420\u00b5\u0421\u0402\u0420\u0454\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "mc" -> "\u0420\u0459\u0421\u0402\u0421\u0453\u0420\u0456";
                case "mr" -> "\u0420\u00a0\u0420\u0455\u0420\u0458\u0420\u00b1";
                case "vh" -> "\u0420\u203a\u0420\u00b5\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "hh" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "vhr" -> "\u0420\u045f\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "hhb" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "bo" -> "\u0420\u0459\u0420\u00b0\u0420\u2116\u0420\u0458\u0420\u00b0";
                case "cbo" -> "\u0420\u2014\u0421\u0453\u0420\u00b1\u0421\u2021\u0420\u00b0\u0421\u201a\u0420\u00b0\u0421\u040f \u0420\u0454\u0420\u00b0\u0420\u2116\u0420\u0458\u0420\u00b0";
                case "gra" -> "\u0420\u201c\u0421\u0402\u0420\u00b0\u0420\u0491\u0420\u0451\u0420\u00b5\u0420\u0405\u0421\u201a";
                case "gru" -> "\u0420\u045b\u0420\u00b1\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0405\u0421\u2039\u0420\u2116 \u0420\u0456\u0421\u0402\u0420\u00b0\u0420\u0491\u0420\u0451\u0420\u00b5\u0420\u0405\u0421\u201a";
                case "bri" -> "\u0420\u0459\u0420\u0451\u0421\u0402\u0420\u0457\u0420\u0451\u0421\u2021\u0420\u0451";
                case "flo" -> "\u0420\u00a6\u0420\u0406\u0420\u00b5\u0421\u201a\u0420\u0455\u0420\u0454";
                case "cre" -> "\u0420\u045a\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u00b0 \u0420\u0454\u0421\u0402\u0420\u0451\u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b0";
                case "sku" -> "\u0420\u00a7\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0457";
                case "moj" -> "\u0420\u0401\u0421\u201a\u0421\u0453\u0420\u0454\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "glb" -> "\u0420\u201c\u0420\u00bb\u0420\u0455\u0420\u00b1\u0421\u0453\u0421\u0403";
                case "pig" -> "\u0420\u045a\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u00b0 \u0420\u0457\u0420\u0451\u0420\u0456\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u00b0";
                default -> hashName;
            };
        }
        // Codes without a vanilla path are shown with underscores turned into spaces and the first
        // letter capitalised, e.g. "my_pattern" becomes "My pattern".
        return humanizeIdentifier(hashName);
    }

    /**
     * Maps a short pattern code to its vanilla path; unknown codes give null. hashName must not be
     * null, because a switch on a null String throws NullPointerException.
     */
    private String getVanillaBannerPatternPath(String hashName) {
        return switch (hashName) {
            case "bl" -> "square_bottom_left";
            case "br" -> "square_bottom_right";
            case "tl" -> "square_top_left";
            case "tr" -> "square_top_right";
            case "bs" -> "stripe_bottom";
            case "ts" -> "stripe_top";
            case "ls" -> "stripe_left";
            case "rs" -> "stripe_right";
            case "cs" -> "stripe_center";
            case "ms" -> "stripe_middle";
            case "drs" -> "stripe_downright";
            case "dls" -> "stripe_downleft";
            case "ss" -> "stripe_small";
            case "cr" -> "cross";
            case "sc" -> "straight_cross";
            case "bt" -> "triangle_bottom";
            case "tt" -> "triangle_top";
            case "bts" -> "triangles_bottom";
            case "tts" -> "triangles_top";
            case "ld" -> "diagonal_left";
            case "rd" -> "diagonal_right";
            case "lud" -> "diagonal_left_mirror";
            case "rud" -> "diagonal_right_mirror";
            case "mc" -> "circle";
            case "mr" -> "rhombus";
            case "vh" -> "half_vertical";
            case "hh" -> "half_horizontal";
            case "vhr" -> "half_vertical_right";
            case "hhb" -> "half_horizontal_bottom";
            case "bo" -> "border";
            case "cbo" -> "curly_border";
            case "gra" -> "gradient";
            case "gru" -> "gradient_up";
            case "bri" -> "bricks";
            case "flo" -> "flower";
            case "cre" -> "creeper";
            case "sku" -> "skull";
            case "moj" -> "mojang";
            case "glb" -> "globe";
            case "pig" -> "piglin";
            default -> null;
        };
    }

    /**
     * A null or blank identifier gives ""; only the first character is upper-cased and the rest
     * are kept as they are.
     */
    private String humanizeIdentifier(String identifier) {
        if (identifier == null || identifier.isBlank()) {
            return "";
        }
        String value = identifier.replace('_', ' ');
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * Every registered candidate is tried against every bottle. Bottles the recipe check rejects
     * are skipped, and identical bottle and ingredient pairs collapse into one option through
     * seenOptionKeys.
     */
    private void addBottleBrewingOptions(List<BrewingOption> options, Set<String> seenOptionKeys, List<ItemStack> bottles) {
        for (BrewingRecipeCandidate candidate : getRegisteredBrewingCandidates()) {
            for (ItemStack bottle : bottles) {
                if (!PotionBrewing.m_43508_(bottle, candidate.ingredient)) {
                    continue;
                }
                ItemStack result = PotionBrewing.m_43529_(candidate.ingredient, bottle.m_41777_());
                addBrewingOption(options, seenOptionKeys, candidate.ingredient, bottle.m_41777_(), result);
            }
        }
    }

    /**
     * Lists every registered recipe whatever the inventory holds; availability is still worked out
     * per option when it is added.
     */
    private void addAllKnownBrewingOptions(List<BrewingOption> options, Set<String> seenOptionKeys) {
        for (BrewingRecipeCandidate candidate : getRegisteredBrewingCandidates()) {
            addBrewingOption(options, seenOptionKeys, candidate.ingredient, candidate.source, candidate.result);
        }
    }

    /**
     * An option with an empty ingredient, source or result is dropped before any availability
     * lookup.
     */
    private void addBrewingOption(List<BrewingOption> options, Set<String> seenOptionKeys, ItemStack ingredient, ItemStack source, ItemStack result) {
        if (ingredient.m_41619_() || source.m_41619_() || result.m_41619_()) {
            return;
        }
        int availableCount = countBackpackStackAvailable(ingredient);
        UUID ingredientId = getFirstMatchingBackpackItemId(ingredient);
        // Available only when all hold: a backpack item matches the ingredient, its count is
        // positive, bottles are present and one matches, the ingredient can be inserted, and fuel
        // is present.
        boolean available = ingredientId != null
                && availableCount > 0
                && !getBrewingBottleStacks().isEmpty()
                && hasMatchingBrewingBottle(ingredient)
                && canInsertBrewingIngredient(ingredient)
                && hasBrewingFuelAvailable();
        // Deduplicate options by ingredient, source and result item plus their tags
        String optionKey = ForgeRegistries.ITEMS.getKey(ingredient.m_41720_())
                + "|"
                + ingredient.m_41783_()
                + "|"
                + source.m_41720_()
                + "|"
                + source.m_41783_()
                + "|"
                + result.m_41720_()
                + "|"
                + result.m_41783_();
        // Only the first option for a key is kept; later duplicates are dropped even when their
        // availability or count differs, so the order in which options are added decides which one
        // stays.
        if (!seenOptionKeys.add(optionKey)) {
            return;
        }
        options.add(new BrewingOption(
                ingredientId,
                ingredient.m_41777_(),
                source.m_41777_(),
                result.m_41777_(),
                result.m_41786_().getString(),
                source.m_41786_().getString() + " -> " + result.m_41786_().getString(),
                availableCount,
                available
        ));
    }

    /*
     * Client screen for the grid backpack that builds filtered, searchable option lists for brewing,
     * enchanting and smithing from the backpack contents and the game registries.
     */

    /**
     * Keeps slot order 0, 1, 2 and leaves out slots for which m_41619_ holds, so the list can have
     * fewer than three entries.
     */
    private List<ItemStack> getBrewingBottleStacks() {
        List<ItemStack> bottles = new ArrayList<>();
        if (!brewingBottle0Stack.m_41619_()) {
            bottles.add(brewingBottle0Stack);
        }
        if (!brewingBottle1Stack.m_41619_()) {
            bottles.add(brewingBottle1Stack);
        }
        if (!brewingBottle2Stack.m_41619_()) {
            bottles.add(brewingBottle2Stack);
        }
        return bottles;
    }

    /**
     * searchText must already be lower-cased with Locale.ROOT; only the option side is lower-cased
     * here.
     */
    private boolean matchesBrewingSearch(BrewingOption option, String searchText) {
        return option.name.toLowerCase(Locale.ROOT).contains(searchText)
                || option.detail.toLowerCase(Locale.ROOT).contains(searchText)
                || option.ingredient.m_41786_().getString().toLowerCase(Locale.ROOT).contains(searchText);
    }

    /**
     * A bottle slot counts only when m_41619_ is false for it and PotionBrewing.m_43508_ accepts
     * the ingredient for that bottle.
     */
    private boolean hasMatchingBrewingBottle(ItemStack ingredient) {
        return !brewingBottle0Stack.m_41619_() && PotionBrewing.m_43508_(brewingBottle0Stack, ingredient)
                || !brewingBottle1Stack.m_41619_() && PotionBrewing.m_43508_(brewingBottle1Stack, ingredient)
                || !brewingBottle2Stack.m_41619_() && PotionBrewing.m_43508_(brewingBottle2Stack, ingredient);
    }

    /**
     * Accepts the ingredient when m_41619_ holds for the ingredient slot, or when m_150942_
     * matches and m_41613_ is still below m_41741_.
     */
    private boolean canInsertBrewingIngredient(ItemStack ingredient) {
        return brewingIngredientStack.m_41619_()
                || (ItemStack.m_150942_(brewingIngredientStack, ingredient)
                && brewingIngredientStack.m_41613_() < brewingIngredientStack.m_41741_());
    }

    /**
     * A fuel-slot stack is enough; otherwise any backpack entry of Items.f_42593_ counts.
     */
    private boolean hasBrewingFuelAvailable() {
        return !brewingFuelStack.m_41619_()
                || backpackInventory.getItems().stream().anyMatch(entry -> entry.getStack().m_150930_(Items.f_42593_));
    }

    /**
     * Potion mixes are added before container mixes, so candidates keep that order.
     */
    private List<BrewingRecipeCandidate> getRegisteredBrewingCandidates() {
        List<BrewingRecipeCandidate> candidates = new ArrayList<>();
        addRegisteredPotionMixCandidates(candidates);
        addRegisteredContainerMixCandidates(candidates);
        return candidates;
    }

    /**
     * A mix whose fields cannot be read or cast is skipped alone; the remaining mixes are still
     * processed.
     */
    private void addRegisteredPotionMixCandidates(List<BrewingRecipeCandidate> candidates) {
        for (Object mix : getBrewingMixes("POTION_MIXES")) {
            try {
                Object fromHolder = getBrewingMixField("from").get(mix);
                Object toHolder = getBrewingMixField("to").get(mix);
                Ingredient ingredient = (Ingredient) getBrewingMixField("ingredient").get(mix);
                Potion fromPotion = (Potion) ((Holder<?>) fromHolder).m_203334_();
                Potion toPotion = (Potion) ((Holder<?>) toHolder).m_203334_();
                ItemStack source = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), fromPotion);
                ItemStack result = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), toPotion);
                addIngredientCandidates(candidates, ingredient, source, result);
            } catch (ReflectiveOperationException | ClassCastException ignored) {
            }
        }
    }

    /**
     * Source and result both carry Potions.f_43599_, so the two stacks differ only in the
     * container item.
     */
    private void addRegisteredContainerMixCandidates(List<BrewingRecipeCandidate> candidates) {
        for (Object mix : getBrewingMixes("CONTAINER_MIXES")) {
            try {
                Object fromHolder = getBrewingMixField("from").get(mix);
                Object toHolder = getBrewingMixField("to").get(mix);
                Ingredient ingredient = (Ingredient) getBrewingMixField("ingredient").get(mix);
                Item fromItem = (Item) ((Holder<?>) fromHolder).m_203334_();
                Item toItem = (Item) ((Holder<?>) toHolder).m_203334_();
                ItemStack source = PotionUtils.m_43549_(new ItemStack(fromItem), Potions.f_43599_);
                ItemStack result = PotionUtils.m_43549_(new ItemStack(toItem), Potions.f_43599_);
                addIngredientCandidates(candidates, ingredient, source, result);
            } catch (ReflectiveOperationException | ClassCastException ignored) {
            }
        }
    }

    /**
     * Adds one candidate per stack listed by the ingredient and skips stacks for which m_41619_
     * holds. Each record gets its own m_41777_ results, not the shared source and result.
     */
    private void addIngredientCandidates(
            List<BrewingRecipeCandidate> candidates,
            Ingredient ingredient,
            ItemStack source,
            ItemStack result
    ) {
        for (ItemStack ingredientStack : ingredient.m_43908_()) {
            if (!ingredientStack.m_41619_()) {
                candidates.add(new BrewingRecipeCandidate(ingredientStack.m_41777_(), source.m_41777_(), result.m_41777_()));
            }
        }
    }

    /**
     * Returns an empty list when the field is missing, inaccessible or not a List. Callers then
     * add no candidates.
     */
    private List<?> getBrewingMixes(String fieldName) {
        try {
            Field field = PotionBrewing.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(null);
            return value instanceof List<?> list ? list : List.of();
        } catch (ReflectiveOperationException ignored) {
            return List.of();
        }
    }

    /**
     * Only "from", "ingredient" and "to" are cached in the static fields. Any other name is looked
     * up again on every call.
     */
    private Field getBrewingMixField(String name) throws ReflectiveOperationException {
        if ("from".equals(name) && brewingMixFromField != null) {
            return brewingMixFromField;
        }
        if ("ingredient".equals(name) && brewingMixIngredientField != null) {
            return brewingMixIngredientField;
        }
        if ("to".equals(name) && brewingMixToField != null) {
            return brewingMixToField;
        }

        Field field = Class.forName("net.minecraft.world.item.alchemy.PotionBrewing$Mix").getDeclaredField(name);
        field.setAccessible(true);
        if ("from".equals(name)) {
            brewingMixFromField = field;
        } else if ("ingredient".equals(name)) {
            brewingMixIngredientField = field;
        } else if ("to".equals(name)) {
            brewingMixToField = field;
        }
        return field;
    }

    /**
     * Returns an empty list when no item is placed or there is no player. Each enchantment is
     * offered at the single level m_6586_ returns, and the lapis cost comes from that level.
     */
    private List<EnchantOption> getFilteredEnchantOptions() {
        List<EnchantOption> options = new ArrayList<>();
        if (enchantingItemStack.m_41619_() || f_96541_ == null || f_96541_.f_91074_ == null) {
            return options;
        }

        int playerLevels = f_96541_.f_91074_.f_36078_;
        int lapisCount = countBackpackLapis();
        String searchText = enchantSearchText.trim().toLowerCase(Locale.ROOT);
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if (!enchantment.m_6081_(enchantingItemStack)) {
                continue;
            }

            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
            if (id == null) {
                continue;
            }

            int level = enchantment.m_6586_();
            boolean compatible = isEnchantCompatibleWithExisting(enchantment);
            // The ability flag f_35937_ waives both the level check and the lapis check.
            boolean hasLevels = playerLevels >= level || f_96541_.f_91074_.m_150110_().f_35937_;
            int lapisCost = getEnchantLapisCost(level);
            boolean hasLapis = lapisCount >= lapisCost || f_96541_.f_91074_.m_150110_().f_35937_;
            boolean matchesSearch = searchText.isEmpty()
                    || enchantment.m_44700_(level).getString().toLowerCase(Locale.ROOT).contains(searchText)
                    || id.toString().toLowerCase(Locale.ROOT).contains(searchText);
            // Search filtering runs before the availability filter, so a search can hide available
            // entries even when only-available is off.
            if (!matchesSearch) {
                continue;
            }

            boolean available = compatible && hasLevels && hasLapis;
            if (enchantOnlyAvailable && !available) {
                continue;
            }

            options.add(new EnchantOption(
                    id,
                    enchantment,
                    enchantment.m_44700_(level).getString(),
                    level,
                    lapisCost,
                    compatible,
                    hasLevels,
                    hasLapis,
                    available
            ));
        }

        // Sorting and clamping happen on every call, so this method also moves enchantScrollRow
        // back into range. Example: 3 options give a maximum scroll of 0.
        options.sort((first, second) -> first.name.compareToIgnoreCase(second.name));
        // Seven rows are visible at once
        int maxScroll = Math.max(0, options.size() - 7);
        if (enchantScrollRow > maxScroll) {
            enchantScrollRow = maxScroll;
        }
        return options;
    }

    /**
     * Like the enchant list, this clamps smithingScrollRow as a side effect. Search matches the
     * result name or the recipe id.
     */
    private List<SmithingOption> getFilteredSmithingOptions() {
        List<SmithingOption> options = new ArrayList<>();
        if (smithingItemStack.m_41619_() || f_96541_ == null || f_96541_.f_91073_ == null) {
            return options;
        }

        String searchText = smithingSearchText.trim().toLowerCase(Locale.ROOT);
        for (SmithingRecipe recipe : f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44113_)) {
            if (!recipe.m_266343_(smithingItemStack)) {
                continue;
            }

            for (SmithingOption option : createSmithingOptions(recipe)) {
                if (!searchText.isEmpty()
                        && !option.resultName.toLowerCase(Locale.ROOT).contains(searchText)
                        && !option.recipe.m_6423_().toString().toLowerCase(Locale.ROOT).contains(searchText)) {
                    continue;
                }
                if (smithingOnlyAvailable && !option.available) {
                    continue;
                }
                options.add(option);
            }
        }
        options.sort((first, second) -> first.resultName.compareToIgnoreCase(second.resultName));
        int maxScroll = getMaxSmithingScrollRow(options.size());
        if (smithingScrollRow > maxScroll) {
            smithingScrollRow = maxScroll;
        }
        return options;
    }

    /**
     * The template is resolved once per recipe, and each distinct addition stack yields one
     * option. An option is available only when the backpack holds at least one template and one
     * addition. The base item is not counted.
     */
    private List<SmithingOption> createSmithingOptions(SmithingRecipe recipe) {
        List<SmithingOption> options = new ArrayList<>();
        ItemStack templateStack = getSelectedSmithingTemplateStack(recipe);
        if (templateStack.m_41619_()) {
            return options;
        }

        int templateAvailable = countBackpackStackAvailable(templateStack);
        for (ItemStack additionStack : getMatchingSmithingAdditionStacks(recipe)) {
            int additionAvailable = countBackpackStackAvailable(additionStack);
            ItemStack result = getSmithingResultStack(recipe, templateStack, additionStack);
            if (result.m_41619_()) {
                continue;
            }

            options.add(new SmithingOption(
                    recipe,
                    result,
                    getSmithingOptionName(recipe, result, templateStack),
                    templateStack,
                    additionStack,
                    getFirstMatchingBackpackItemId(additionStack),
                    templateAvailable,
                    additionAvailable,
                    templateAvailable > 0 && additionAvailable > 0
            ));
        }
        return options;
    }

    /**
     * Trim recipes are named after the pattern. Example: template id
     * "minecraft:coast_armor_trim_smithing_template" gives the key "trim_pattern.minecraft.coast".
     * A translation equal to the key counts as untranslated and falls back to the result name.
     */
    private String getSmithingOptionName(SmithingRecipe recipe, ItemStack result, ItemStack templateStack) {
        if (isSmithingTrimRecipe(recipe)) {
            ResourceLocation templateId = ForgeRegistries.ITEMS.getKey(templateStack.m_41720_());
            if (templateId != null) {
                String path = templateId.m_135815_();
                String patternName = path;
                if (patternName.endsWith("_armor_trim_smithing_template")) {
                    patternName = patternName.substring(0, patternName.length() - "_armor_trim_smithing_template".length());
                }
                String key = "trim_pattern." + templateId.m_135827_() + "." + patternName;
                String translated = tr(key);
                if (!translated.equals(key)) {
                    return translated;
                }
            }
        }
        return result.m_41786_().getString();
    }

    /**
     * Name-based check: a recipe counts as a trim recipe when its class simple name or its id path
     * contains "trim".
     */
    private boolean isSmithingTrimRecipe(SmithingRecipe recipe) {
        String className = recipe.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        if (className.contains("trim")) {
            return true;
        }

        ResourceLocation recipeId = recipe.m_6423_();
        return recipeId != null && recipeId.m_135815_().toLowerCase(Locale.ROOT).contains("trim");
    }

    /**
     * Returns ItemStack.f_41583_ when any input is missing, no level is loaded, or m_5818_ rejects
     * the filled container.
     */
    private ItemStack getSmithingResultStack(SmithingRecipe recipe, ItemStack templateStack, ItemStack additionStack) {
        if (templateStack.m_41619_() || smithingItemStack.m_41619_() || additionStack.m_41619_()
                || f_96541_ == null || f_96541_.f_91073_ == null) {
            return ItemStack.f_41583_;
        }

        // Slots: template, base item, addition
        SimpleContainer container = new SimpleContainer(3);
        container.m_6836_(0, templateStack.m_255036_(1));
        container.m_6836_(1, smithingItemStack.m_255036_(1));
        container.m_6836_(2, additionStack.m_255036_(1));
        if (!recipe.m_5818_(container, f_96541_.f_91073_)) {
            return ItemStack.f_41583_;
        }
        return recipe.m_5874_(container, f_96541_.f_91073_.m_9598_());
    }

    /**
     * Backpack stacks are scanned before registry items, so when two stacks match under m_150942_,
     * the backpack one is kept.
     */
    private List<ItemStack> getMatchingSmithingAdditionStacks(SmithingRecipe recipe) {
        List<ItemStack> stacks = new ArrayList<>();
        for (GridItemEntry entry : backpackInventory.getItems()) {
            ItemStack stack = entry.getStack();
            if (recipe.m_266253_(stack)) {
                addUniqueSmithingStack(stacks, stack);
            }
        }
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ItemStack stack = new ItemStack(item);
            if (!stack.m_41619_() && recipe.m_266253_(stack)) {
                addUniqueSmithingStack(stacks, stack);
            }
        }
        return stacks;
    }

    private void addUniqueSmithingStack(List<ItemStack> stacks, ItemStack stack) {
        for (ItemStack existingStack : stacks) {
            if (ItemStack.m_150942_(existingStack, stack)) {
                return;
            }
        }
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(1);
        stacks.add(copy);
    }

    /**
     * An explicit template selection wins. If it does not fit this recipe, the recipe gets no
     * options and nothing is used as a fallback. Without a selection, the first backpack match is
     * used, then the first registry item. In the registry case the option still shows, but its
     * template count is 0.
     */
    private ItemStack getSelectedSmithingTemplateStack(SmithingRecipe recipe) {
        if (!smithingTemplateStack.m_41619_()) {
            return recipe.m_266166_(smithingTemplateStack) ? smithingTemplateStack : ItemStack.f_41583_;
        }

        ItemStack backpackStack = getFirstMatchingBackpackStack(recipe::m_266166_);
        if (!backpackStack.m_41619_()) {
            return backpackStack;
        }
        return getFirstMatchingItemStack(recipe::m_266166_);
    }

    private int countSmithingIngredientAvailable(Predicate<ItemStack> predicate) {
        int count = 0;
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (predicate.test(entry.getStack())) {
                count += entry.getQuantity();
            }
        }
        return count;
    }

    /**
     * Sums quantities over every backpack entry that matches under m_150942_, not just the first.
     */
    private int countBackpackStackAvailable(ItemStack targetStack) {
        int count = 0;
        if (targetStack.m_41619_()) {
            return count;
        }
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (ItemStack.m_150942_(entry.getStack(), targetStack)) {
                count += entry.getQuantity();
            }
        }
        return count;
    }

    /**
     * Returns null when nothing matches; SmithingOption.additionItemId is then null.
     */
    private UUID getFirstMatchingBackpackItemId(ItemStack targetStack) {
        if (targetStack.m_41619_()) {
            return null;
        }
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (ItemStack.m_150942_(entry.getStack(), targetStack)) {
                return entry.getId();
            }
        }
        return null;
    }

    private ItemStack getFirstMatchingBackpackStack(Predicate<ItemStack> predicate) {
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (predicate.test(entry.getStack())) {
                return entry.copyStack();
            }
        }
        return ItemStack.f_41583_;
    }

    private ItemStack getFirstMatchingItemStack(Predicate<ItemStack> predicate) {
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ItemStack stack = new ItemStack(item);
            if (!stack.m_41619_() && predicate.test(stack)) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Re-reads the selected stacks from PlayerInventory by id or slot. A selection whose entry is
     * gone, or whose base item no longer qualifies, is cleared. The equipment slot is checked
     * before smithingItemId.
     */
    private void syncSmithingSelection() {
        if (smithingTemplateId == null) {
            smithingTemplateStack = ItemStack.f_41583_;
        } else {
            PlayerInventory.getBackpack().findItem(smithingTemplateId).ifPresentOrElse(
                    entry -> smithingTemplateStack = entry.copyStack(),
                    () -> {
                        smithingTemplateId = null;
                        smithingTemplateStack = ItemStack.f_41583_;
                    }
            );
        }

        if (smithingEquipmentSlot != null) {
            PlayerInventory.getEquipmentStack(smithingEquipmentSlot).ifPresentOrElse(
                    stack -> {
                        if (isSmithingBaseCandidate(stack)) {
                            smithingItemStack = stack.m_41777_();
                        } else {
                            smithingEquipmentSlot = null;
                            smithingItemStack = ItemStack.f_41583_;
                        }
                    },
                    () -> {
                        smithingEquipmentSlot = null;
                        smithingItemStack = ItemStack.f_41583_;
                    }
            );
        } else if (smithingItemId == null) {
            smithingItemStack = ItemStack.f_41583_;
        } else {
            PlayerInventory.getBackpack().findItem(smithingItemId).ifPresentOrElse(
                    entry -> {
                        if (isSmithingBaseCandidate(entry.getStack())) {
                            smithingItemStack = entry.copyStack();
                        } else {
                            smithingItemId = null;
                            smithingItemStack = ItemStack.f_41583_;
                        }
                    },
                    () -> {
                        smithingItemId = null;
                        smithingItemStack = ItemStack.f_41583_;
                    }
            );
        }
    }

    /**
     * The template check comes first. isSmithingBaseCandidate also rejects templates, so a stack
     * can never become both template and base.
     */
    private void selectSmithingBackpackItem(GridItemEntry item) {
        if (isSmithingTemplateStack(item.getStack())) {
            smithingTemplateId = item.getId();
            smithingTemplateStack = item.copyStack();
            smithingScrollRow = 0;
            return;
        }

        if (!isSmithingBaseCandidate(item.getStack())) {
            return;
        }

        smithingItemId = item.getId();
        smithingEquipmentSlot = null;
        smithingItemStack = item.copyStack();
        smithingScrollRow = 0;
    }

    private void selectSmithingEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        if (!isSmithingBaseCandidate(stack)) {
            return;
        }

        smithingEquipmentSlot = slotType;
        smithingItemId = null;
        smithingItemStack = stack.m_41777_();
        smithingScrollRow = 0;
    }

    /**
     * Returns true when any loaded smithing recipe accepts the stack as its template. Returns
     * false when no level is loaded.
     */
    private boolean isSmithingTemplateStack(ItemStack stack) {
        if (stack.m_41619_() || f_96541_ == null || f_96541_.f_91073_ == null) {
            return false;
        }
        for (SmithingRecipe recipe : f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44113_)) {
            if (recipe.m_266166_(stack)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSmithingBaseCandidate(ItemStack stack) {
        if (stack.m_41619_() || f_96541_ == null || f_96541_.f_91073_ == null || isSmithingTemplateStack(stack)) {
            return false;
        }
        for (SmithingRecipe recipe : f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44113_)) {
            if (recipe.m_266343_(stack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Four rows are visible at once. Example: 10 options allow scrolling to row 6.
     */
    private int getMaxSmithingScrollRow(int optionCount) {
        return Math.max(0, optionCount - 4);
    }

    private int getSmithingListTop() {
        // Example: with a smithing top of 0, the list starts at 107, which is 31 below the toggle
        // at 76.
        return getSmithingTop() + 28 + 74 - 16 + 14 + 5 + 2;
    }

    private int getSmithingToggleTop() {
        return getSmithingTop() + 28 + 74 - 26;
    }

    private int getSmithingSearchLeft() {
        return getCraftLeft() + 12;
    }

    private int getSmithingSearchTop() {
        // The list top plus 213, which is 320 below the smithing top.
        return getSmithingListTop() + 192 + 15 + 6;
    }

    private int getSmithingSearchWidth() {
        return getCraftListWidth();
    }

    private boolean isMouseInsideSmithingSearch(int mouseX, int mouseY) {
        return isMouseInside(
                mouseX,
                mouseY,
                getSmithingSearchLeft(),
                getSmithingSearchTop(),
                getSmithingSearchWidth(),
                18
        );
    }

    private boolean isMouseInsideSmithingOnlyAvailableToggle(int mouseX, int mouseY) {
        int toggleX = getCraftLeft() + 12;
        int toggleY = getSmithingToggleTop();
        // The hit area is as wide as the option list and 14 pixels tall.
        return isMouseInside(mouseX, mouseY, toggleX, toggleY, getCraftListWidth(), 14);
    }

    private boolean isMouseInsideSmithingInputSlot(int mouseX, int mouseY) {
        int centerX = getCraftLeft() + getCraftPanelWidth() / 2;
        // The input and template slots share one row, 26 pixels square. The input is at 24 right
        // of the panel centre and the template at 50 left of it.
        return isMouseInside(mouseX, mouseY, centerX + 24, getSmithingTop() + 42, 26, 26);
    }

    private boolean isMouseInsideSmithingTemplateSlot(int mouseX, int mouseY) {
        int centerX = getCraftLeft() + getCraftPanelWidth() / 2;
        return isMouseInside(mouseX, mouseY, centerX - 50, getSmithingTop() + 42, 26, 26);
    }

    private int getSmithingOptionAt(int mouseX, int mouseY, List<SmithingOption> options) {
        int left = getCraftLeft() + 12;
        int top = getSmithingListTop();
        int listHeight = 207;
        if (!isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), listHeight)) {
            return -1;
        }
        // Each row is 53 pixels tall; the bottom part of a row is spacing, not a hit target.
        int visibleIndex = (mouseY - top) / 53;
        int rowOffset = (mouseY - top) % 53;
        // With rows 53 pixels apart, mouseY - top = 110 gives row 2 at offset 4, which is a hit.
        // An offset of 48 to 52 falls in the spacing and returns -1.
        if (rowOffset >= 48) {
            return -1;
        }
        // The 207-pixel list can contain a partial row, so the index is still checked against
        // options.size().
        int index = smithingScrollRow + visibleIndex;
        return index >= 0 && index < options.size() ? index : -1;
    }

    /**
     * An equipment-slot selection takes priority over a backpack id. The select methods keep only
     * one of the two set. If the item is gone, the selection is cleared instead of keeping a stale
     * stack.
     */
    private void syncGrindstoneSelection() {
        if (grindstoneEquipmentSlot != null) {
            PlayerInventory.getEquipmentStack(grindstoneEquipmentSlot)
                    .ifPresentOrElse(stack -> grindstoneItemStack = stack.m_41777_(), () -> {
                grindstoneEquipmentSlot = null;
                grindstoneItemStack = ItemStack.f_41583_;
            });
            return;
        }

        if (grindstoneItemId == null) {
            grindstoneItemStack = ItemStack.f_41583_;
            return;
        }

        PlayerInventory.getBackpack().findItem(grindstoneItemId)
                .ifPresentOrElse(entry -> grindstoneItemStack = entry.copyStack(), () -> {
            grindstoneItemId = null;
            grindstoneItemStack = ItemStack.f_41583_;
        });
    }

    /**
     * Each of the three loom inputs is checked separately. An id is cleared when its entry is
     * missing or now holds the wrong kind of item.
     */
    private void syncLoomSelection() {
        if (loomBannerItemId == null) {
            loomBannerStack = ItemStack.f_41583_;
        } else {
            PlayerInventory.getBackpack().findItem(loomBannerItemId).ifPresentOrElse(entry -> {
                if (isLoomBannerStack(entry.getStack())) {
                    loomBannerStack = entry.copyStack();
                } else {
                    loomBannerItemId = null;
                    loomBannerStack = ItemStack.f_41583_;
                }
            }, () -> {
                loomBannerItemId = null;
                loomBannerStack = ItemStack.f_41583_;
            });
        }

        if (loomDyeItemId == null) {
            loomDyeStack = ItemStack.f_41583_;
            // Runs only while no dye is selected. The attempt flag limits it to one try.
            autoSelectInitialLoomDye();
        } else {
            PlayerInventory.getBackpack().findItem(loomDyeItemId).ifPresentOrElse(entry -> {
                if (isLoomDyeStack(entry.getStack())) {
                    loomDyeStack = entry.copyStack();
                } else {
                    loomDyeItemId = null;
                    loomDyeStack = ItemStack.f_41583_;
                }
            }, () -> {
                loomDyeItemId = null;
                loomDyeStack = ItemStack.f_41583_;
            });
        }

        if (loomTemplateItemId == null) {
            loomTemplateStack = ItemStack.f_41583_;
        } else {
            PlayerInventory.getBackpack().findItem(loomTemplateItemId).ifPresentOrElse(entry -> {
                if (isLoomTemplateStack(entry.getStack())) {
                    loomTemplateStack = entry.copyStack();
                } else {
                    loomTemplateItemId = null;
                    loomTemplateStack = ItemStack.f_41583_;
                }
            }, () -> {
                loomTemplateItemId = null;
                loomTemplateStack = ItemStack.f_41583_;
            });
        }
    }

    /**
     * The flag is set before scanning, so a backpack with no dye is not scanned again on every
     * sync. A dye that is cleared later is not replaced automatically.
     */
    private void autoSelectInitialLoomDye() {
        if (loomAutoDyeAttempted) {
            return;
        }
        loomAutoDyeAttempted = true;
        List<GridItemEntry> dyes = new ArrayList<>();
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (isLoomDyeStack(entry.getStack())) {
                dyes.add(entry);
            }
        }
        if (dyes.isEmpty()) {
            return;
        }
        // Picks one dye entry uniformly at random. With three dye entries, each has a one-in-three
        // chance.
        GridItemEntry selected = dyes.get(ThreadLocalRandom.current().nextInt(dyes.size()));
        loomDyeItemId = selected.getId();
        loomDyeStack = selected.copyStack();
    }

    /**
     * At most one branch matches, and they are tested in this order. Changing the banner or
     * template resets the chosen pattern. Changing the dye keeps it.
     */
    private void selectLoomBackpackItem(GridItemEntry item) {
        if (isLoomBannerStack(item.getStack())) {
            loomBannerItemId = item.getId();
            loomBannerStack = item.copyStack();
            selectedLoomPatternId = null;
        } else if (isLoomDyeStack(item.getStack())) {
            loomDyeItemId = item.getId();
            loomDyeStack = item.copyStack();
        } else if (isLoomTemplateStack(item.getStack())) {
            loomTemplateItemId = item.getId();
            loomTemplateStack = item.copyStack();
            selectedLoomPatternId = null;
        }
    }

    private boolean isLoomBannerStack(ItemStack stack) {
        return stack.m_41720_() instanceof BannerItem;
    }

    private boolean isLoomDyeStack(ItemStack stack) {
        return stack.m_41720_() instanceof DyeItem;
    }

    private boolean isLoomTemplateStack(ItemStack stack) {
        return stack.m_41720_() instanceof BannerPatternItem;
    }

    private boolean isLoomApplyAvailable() {
        LoomPatternOption option = getSelectedLoomPattern();
        return loomStationPos != null
                && loomBannerItemId != null
                && loomDyeItemId != null
                && option != null
                && !loomBannerStack.m_41619_()
                && !loomDyeStack.m_41619_()
                && BannerBlockEntity.m_58504_(loomBannerStack) < 6
                && (!option.requiresTemplate || loomTemplateItemId != null && !loomTemplateStack.m_41619_()
                && loomTemplateStack.m_150930_(option.templateItem));
    }

    /**
     * The selected operation depends on the map, so it is cleared whenever the map selection is
     * dropped.
     */
    private void syncCartographySelection() {
        if (cartographyMapItemId == null) {
            cartographyMapStack = ItemStack.f_41583_;
            selectedCartographyOperation = null;
            return;
        }

        PlayerInventory.getBackpack().findItem(cartographyMapItemId)
                .ifPresentOrElse(entry -> {
                    if (isCartographyMapStack(entry.getStack())) {
                        cartographyMapStack = entry.copyStack();
                    } else {
                        cartographyMapItemId = null;
                        cartographyMapStack = ItemStack.f_41583_;
                        selectedCartographyOperation = null;
                    }
                }, () -> {
                    cartographyMapItemId = null;
                    cartographyMapStack = ItemStack.f_41583_;
                    selectedCartographyOperation = null;
                });
    }

    /**
     * Choosing a new map resets the operation and may ask the server for its data.
     */
    private void selectCartographyBackpackItem(GridItemEntry item) {
        if (isCartographyMapStack(item.getStack())) {
            cartographyMapItemId = item.getId();
            cartographyMapStack = item.copyStack();
            selectedCartographyOperation = null;
            requestMapDataIfNeeded(item);
        }
    }

    private boolean isCartographyMapStack(ItemStack stack) {
        return stack.m_150930_(Items.f_42573_);
    }

    /**
     * Sends at most one request per map id for each screen instance. Nothing is sent when the
     * stack has no id or its data is already available.
     */
    private void requestMapDataIfNeeded(GridItemEntry item) {
        if (!isCartographyMapStack(item.getStack())) {
            return;
        }
        Integer mapId = MapItem.m_151131_(item.getStack());
        if (mapId == null || getClientMapData(item.getStack()) != null || requestedMapDataIds.contains(mapId)) {
            return;
        }
        // The id is recorded before sending, so repeated selection of the same map does not send a
        // second packet.
        requestedMapDataIds.add(mapId);
        ModNetwork.sendToServer(new RequestMapDataPacket(item.getId(), mapId));
    }

    /**
     * Returns null when the stack is not a map, there is no client level, or no map id can be
     * read. Otherwise data from the level is used first.
     */
    private MapItemSavedData getClientMapData(ItemStack stack) {
        if (!stack.m_150930_(Items.f_42573_) || Minecraft.m_91087_().f_91073_ == null) {
            return null;
        }
        Integer mapId = MapItem.m_151131_(stack);
        if (mapId == null) {
            return null;
        }
        MapItemSavedData mapData = MapItem.m_42853_(stack, Minecraft.m_91087_().f_91073_);
        if (mapData != null) {
            return mapData;
        }
        // Fall back to map data received from the server.
        return SYNCED_MAP_DATA.get(mapId);
    }

    private List<CartographyOption> getCartographyOptions() {
        List<CartographyOption> options = new ArrayList<>();
        MapItemSavedData mapData = cartographyMapStack.m_41619_() ? null : getClientMapData(cartographyMapStack);
        // The detail text shows the size change. mapData.f_77890_ = 2 gives "4" and "8". Math.min
        // keeps the second value at 16 once f_77890_ reaches 4, although scaling is already
        // refused at that point.
        addCartographyOption(options, ApplyCartographyOperationPacket.CartographyOperationType.SCALE,
                tr("screen.zoneinventory.scale_map"),
                new ItemStack(Items.f_42516_), countBackpackItem(Items.f_42516_),
                mapData != null && !mapData.f_77892_ && mapData.f_77890_ < 4,
                mapData == null ? "" : tr("screen.zoneinventory.scale_change",
                        1 << mapData.f_77890_, 1 << Math.min(4, mapData.f_77890_ + 1)));
        addCartographyOption(options, ApplyCartographyOperationPacket.CartographyOperationType.COPY,
                tr("screen.zoneinventory.copy_map"),
                new ItemStack(Items.f_42676_), countBackpackItem(Items.f_42676_),
                mapData != null, tr("screen.zoneinventory.copy_map_detail"));
        addCartographyOption(options, ApplyCartographyOperationPacket.CartographyOperationType.LOCK,
                tr("screen.zoneinventory.lock_map"),
                new ItemStack(Items.f_42027_), countBackpackItem(Items.f_42027_),
                mapData != null && !mapData.f_77892_, tr("screen.zoneinventory.lock_map_detail"));
        // A selection that the only-available filter hid is dropped, so the screen never keeps an
        // operation it does not list.
        if (selectedCartographyOperation != null
                && options.stream().noneMatch(option -> option.operationType == selectedCartographyOperation)) {
            selectedCartographyOperation = null;
        }
        return options;
    }

    private void addCartographyOption(List<CartographyOption> options,
            ApplyCartographyOperationPacket.CartographyOperationType operationType,
            String title,
            ItemStack ingredient,
            int availableCount,
            boolean mapAllowsOperation,
            String detail) {
        // Every operation costs one ingredient. With 3 in the backpack the count text reads "3 /
        // 1", and with none it reads "0 / 1" and the option is unavailable.
        boolean available = cartographyMapItemId != null
                && !cartographyMapStack.m_41619_()
                && mapAllowsOperation
                && availableCount > 0;
        // With the filter on, unavailable operations are left out entirely rather than shown
        // disabled.
        if (cartographyOnlyAvailable && !available) {
            return;
        }
        options.add(new CartographyOption(operationType, title, ingredient, availableCount + " / 1", detail, available));
    }

    /**
     * Adds quantities across all matching entries, so two entries of 5 and 3 count as 8. Returns 0
     * when nothing matches.
     */
    private int countBackpackItem(Item item) {
        int total = 0;
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (entry.getStack().m_150930_(item)) {
                total += entry.getQuantity();
            }
        }
        return total;
    }

    private boolean isMerchantOfferAvailable(MerchantOffer offer) {
        if (offer.m_45380_()) {
            return false;
        }
        ItemStack costA = offer.m_45358_();
        ItemStack costB = offer.m_45364_();
        // When both costs are the same item they draw on one pool. Costs of 5 and 3 then need 8
        // matching items, not 5 and 3 counted from the same items twice.
        if (areSameMerchantCost(costA, costB)) {
            return countMatchingBackpackItems(costA) >= costA.m_41613_() + costB.m_41613_();
        }
        return countMatchingBackpackItems(costA) >= costA.m_41613_()
                && countMatchingBackpackItems(costB) >= costB.m_41613_();
    }

    private int countMatchingBackpackItems(ItemStack cost) {
        if (cost.m_41619_()) {
            return 0;
        }

        int total = 0;
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (matchesMerchantCost(entry.getStack(), cost)) {
                total += entry.getQuantity();
            }
        }
        return total;
    }

    private boolean areSameMerchantCost(ItemStack first, ItemStack second) {
        return !first.m_41619_() && !second.m_41619_() && matchesMerchantCost(first, second);
    }

    /**
     * A cost with a tag requires a candidate with a matching tag. A cost without a tag accepts
     * candidates with or without one.
     */
    private boolean matchesMerchantCost(ItemStack candidate, ItemStack cost) {
        return !candidate.m_41619_()
                && !cost.m_41619_()
                && ItemStack.m_41656_(candidate, cost)
                && (!cost.m_41782_() || candidate.m_41782_()
                    && NbtUtils.m_129235_(cost.m_41783_(), candidate.m_41783_(), false));
    }

    private void selectGrindstoneBackpackItem(GridItemEntry item) {
        if (!isGrindstoneCandidate(item.getStack())) {
            return;
        }
        // A backpack selection clears any equipment slot and scrolls the option list back to the
        // top.
        grindstoneItemId = item.getId();
        grindstoneEquipmentSlot = null;
        grindstoneItemStack = item.copyStack();
        grindstoneScrollRow = 0;
    }

    private void selectGrindstoneEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        if (!isGrindstoneCandidate(stack)) {
            return;
        }
        // An equipment selection clears any backpack id and scrolls the option list back to the
        // top.
        grindstoneEquipmentSlot = slotType;
        grindstoneItemId = null;
        grindstoneItemStack = stack.m_41777_();
        grindstoneScrollRow = 0;
    }

    private boolean isGrindstoneCandidate(ItemStack stack) {
        return !stack.m_41619_() && (stack.m_41793_() || stack.m_150930_(Items.f_42690_) || stack.m_41763_());
    }

    private List<GrindstoneOption> getFilteredGrindstoneOptions() {
        List<GrindstoneOption> options = new ArrayList<>();
        if (grindstoneItemStack.m_41619_()) {
            return options;
        }

        ApplyGrindstoneOperationPacket.OperationResult cleanResult =
                ApplyGrindstoneOperationPacket.simulate(grindstoneItemStack, ItemStack.f_41583_,
                        ApplyGrindstoneOperationPacket.GrindstoneOperationType.DISENCHANT);
        if (!cleanResult.stack().m_41619_()) {
            options.add(new GrindstoneOption(ApplyGrindstoneOperationPacket.GrindstoneOperationType.DISENCHANT,
                    null, ItemStack.f_41583_, cleanResult.stack(), tr("screen.zoneinventory.remove_enchantments"), "",
                    tr("screen.zoneinventory.receive_xp_about", cleanResult.experience()),
                    getRemovedEnchantLines(grindstoneItemStack), true));
        }

        // The selected item itself is skipped so it is never offered as its own ingredient.
        // Entries whose simulated combine is empty are left out.
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (grindstoneItemId != null && grindstoneItemId.equals(entry.getId())) {
                continue;
            }

            ItemStack ingredient = entry.copyStack();
            ApplyGrindstoneOperationPacket.OperationResult result =
                    ApplyGrindstoneOperationPacket.simulate(grindstoneItemStack, ingredient,
                            ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE);
            if (result.stack().m_41619_()) {
                continue;
            }

            options.add(new GrindstoneOption(ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE,
                    entry.getId(), ingredient, result.stack(), tr("screen.zoneinventory.combine"),
                    tr("screen.zoneinventory.durability_combo",
                            getDurabilityPercent(grindstoneItemStack),
                            getDurabilityPercent(ingredient),
                            getDurabilityPercent(result.stack())),
                    getRemovedExperienceText(result.experience()), List.of(), true));
        }
        // Potential options are added only when the filter is off. They are always marked
        // unavailable.
        if (!grindstoneOnlyAvailable) {
            addPotentialGrindstoneOptions(options);
        }

        // Options are ordered by result durability, highest first. List.sort is stable, so ties
        // keep the order in which they were added.
        options.sort((first, second) -> Integer.compare(
                getDurabilityPercent(second.resultStack),
                getDurabilityPercent(first.resultStack)));
        // Clamped after filtering because the option count can shrink between calls.
        grindstoneScrollRow = clamp(grindstoneScrollRow, 0, getMaxGrindstoneScrollRow(options.size()));
        return options;
    }

    private void addPotentialGrindstoneOptions(List<GrindstoneOption> options) {
        // The preview appears only if no real combine is available. For a stack whose m_41776_()
        // returns 250, the copy gets 125.
        if (grindstoneItemStack.m_41763_() && hasNoAvailableGrindstoneCombine(options)) {
            // Preview a combine with a half-damaged copy of the same item.
            ItemStack sameItem = grindstoneItemStack.m_41777_();
            sameItem.m_41721_(Math.min(sameItem.m_41776_(), sameItem.m_41776_() / 2));

            ApplyGrindstoneOperationPacket.OperationResult result =
                    ApplyGrindstoneOperationPacket.simulate(grindstoneItemStack, sameItem,
                            ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE);
            if (!result.stack().m_41619_()) {
                options.add(new GrindstoneOption(ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE,
                        null, sameItem, result.stack(), tr("screen.zoneinventory.combine"),
                        tr("screen.zoneinventory.durability_combo",
                                getDurabilityPercent(grindstoneItemStack),
                                getDurabilityPercent(sameItem),
                                getDurabilityPercent(result.stack())),
                        tr("screen.zoneinventory.need_same_item"), List.of(), false));
            }
        }
    }

    private boolean hasNoAvailableGrindstoneCombine(List<GrindstoneOption> options) {
        return options.stream().noneMatch(option ->
                option.operationType == ApplyGrindstoneOperationPacket.GrindstoneOperationType.COMBINE
                        && option.available);
    }

    private String getRemovedExperienceText(int experience) {
        // Zero or negative experience shows the plain removal text instead of an experience
        // amount.
        return experience <= 0
                ? tr("screen.zoneinventory.normal_enchants_removed")
                : tr("screen.zoneinventory.receive_xp_about", experience);
    }

    private List<GrindstoneEnchantLine> getRemovedEnchantLines(ItemStack stack) {
        List<GrindstoneEnchantLine> removed = new ArrayList<>();
        getGrindstoneEnchantments(stack).forEach((enchantment, level) -> {
            // Curses are kept by the grindstone.
            if (!enchantment.m_6589_()) {
                removed.add(new GrindstoneEnchantLine(enchantment, enchantment.m_44700_(level).getString()));
            }
        });
        return removed;
    }

    private Map<Enchantment, Integer> getGrindstoneEnchantments(ItemStack stack) {
        // Stacks matching Items.f_42690_ are read through EnchantedBookItem. isGrindstoneCandidate
        // accepts them even when m_41793_() is false.
        if (stack.m_150930_(Items.f_42690_)) {
            return EnchantmentHelper.m_44882_(EnchantedBookItem.m_41163_(stack));
        }
        return EnchantmentHelper.m_44831_(stack);
    }

    private int getGrindstoneListTop() {
        // Works out to getGrindstoneTop() + 119.
        return getGrindstoneTop() + 28 + 84 + 14 + 5 - 12;
    }

    private int getGrindstoneToggleTop() {
        // Works out to getGrindstoneTop() + 90, which places the toggle 29 pixels above the list
        // top.
        return getGrindstoneTop() + 28 + 84 - 10 - 12;
    }

    /*
     * Screen with enchanting, anvil, grindstone, furnace and brewing panels. Each panel tracks its
     * selected item either by backpack id or by equipment slot, and the select methods always clear
     * the other of the two.
     */

    /**
     * Three grindstone rows fit in the list, so ten options give a maximum scroll row of 7.
     */
    private int getMaxGrindstoneScrollRow(int optionCount) {
        return Math.max(0, optionCount - 3);
    }

    private boolean isMouseInsideGrindstoneInputSlot(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftLeft() + 12, getGrindstoneTop() + 44, 26, 26);
    }

    private boolean isMouseInsideGrindstoneOnlyAvailableToggle(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftLeft() + 12, getGrindstoneToggleTop(), getCraftListWidth(), 14);
    }

    private int getGrindstoneOptionAt(int mouseX, int mouseY, List<GrindstoneOption> options) {
        int left = getCraftLeft() + 12;
        int top = getGrindstoneListTop();
        int width = getCraftListWidth();
        // 214 is three rows: two full 73 px pitches plus one 68 px row.
        int height = 214;
        if (!isMouseInside(mouseX, mouseY, left, top, width, height)) {
            return -1;
        }

        // Rows are 68 px tall on a 73 px pitch. For example, 150 px below the top gives visible
        // row 2 at offset 4.
        int visibleIndex = (mouseY - top) / 73;
        int rowOffset = (mouseY - top) % 73;
        // The gap between rows does not belong to any option
        if (rowOffset >= 68) {
            return -1;
        }
        int index = grindstoneScrollRow + visibleIndex;
        return index >= 0 && index < options.size() ? index : -1;
    }

    /**
     * The equipment slot wins over the backpack id. When the tracked item is gone, the selection
     * is cleared instead of showing a stale stack.
     */
    private void syncAnvilSelection() {
        if (anvilEquipmentSlot != null) {
            PlayerInventory.getEquipmentStack(anvilEquipmentSlot).ifPresentOrElse(stack -> {
                anvilItemStack = stack.m_41777_();
                syncAnvilRenameTextToSelection();
            }, () -> {
                anvilEquipmentSlot = null;
                anvilItemStack = ItemStack.f_41583_;
            });
            return;
        }
        if (anvilItemId == null) {
            anvilItemStack = ItemStack.f_41583_;
            return;
        }
        PlayerInventory.getBackpack().findItem(anvilItemId).ifPresentOrElse(entry -> {
            anvilItemStack = entry.copyStack();
            syncAnvilRenameTextToSelection();
        }, () -> {
            anvilItemId = null;
            anvilItemStack = ItemStack.f_41583_;
        });
    }

    private void syncAnvilRenameTextToSelection() {
        // Text the user is typing is not overwritten. An item without a custom name yields an
        // empty rename field.
        if (anvilRenameFocused || anvilItemStack.m_41619_()) {
            return;
        }
        anvilRenameText = anvilItemStack.m_41788_() ? anvilItemStack.m_41786_().getString() : "";
    }

    private void selectAnvilBackpackItem(GridItemEntry item) {
        anvilItemId = item.getId();
        anvilEquipmentSlot = null;
        anvilItemStack = item.copyStack();
        // Unlike the sync path, this resets the rename text even while the box is focused, because
        // a new item was picked.
        anvilRenameText = anvilItemStack.m_41788_() ? anvilItemStack.m_41786_().getString() : "";
        anvilScrollRow = 0;
    }

    private void selectAnvilEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        anvilEquipmentSlot = slotType;
        anvilItemId = null;
        anvilItemStack = stack.m_41777_();
        anvilRenameText = anvilItemStack.m_41788_() ? anvilItemStack.m_41786_().getString() : "";
        anvilScrollRow = 0;
    }

    private List<AnvilOption> getFilteredAnvilOptions() {
        List<AnvilOption> options = new ArrayList<>();
        if (anvilItemStack.m_41619_()) {
            return options;
        }

        // levels falls back to 0 when there is no player, so only options the f_35937_ flag covers
        // can count as available.
        String search = anvilSearchText.trim().toLowerCase(Locale.ROOT);
        int levels = f_96541_ != null && f_96541_.f_91074_ != null ? f_96541_.f_91074_.f_36078_ : 0;
        Set<String> seenPotentialOptions = new HashSet<>();
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            // The selected item cannot be its own ingredient.
            if (anvilItemId != null && anvilItemId.equals(entry.getId())) {
                continue;
            }
            ItemStack ingredient = entry.copyStack();
            addAnvilOptionIfPresent(options, entry.getId(), ingredient, ApplyAnvilOperationPacket.AnvilOperationType.REPAIR, levels, search, seenPotentialOptions);
            addAnvilOptionIfPresent(options, entry.getId(), ingredient, ApplyAnvilOperationPacket.AnvilOperationType.COMBINE, levels, search, seenPotentialOptions);
            addAnvilOptionIfPresent(options, entry.getId(), ingredient, ApplyAnvilOperationPacket.AnvilOperationType.BOOK, levels, search, seenPotentialOptions);
        }
        // Owned ingredients are processed first so their keys are already recorded. A potential
        // option with the same key is then suppressed.
        if (!anvilOnlyAvailable) {
            addPotentialAnvilOptions(options, levels, search, seenPotentialOptions);
        }
        // Clamps the scroll as a side effect, so a list that shrank never leaves the view past its
        // end.
        anvilScrollRow = clamp(anvilScrollRow, 0, getMaxAnvilScrollRow(options.size()));
        return options;
    }

    private void addAnvilOptionIfPresent(
            List<AnvilOption> options,
            UUID ingredientId,
            ItemStack ingredient,
            ApplyAnvilOperationPacket.AnvilOperationType operationType,
            int levels,
            String search,
            Set<String> seenPotentialOptions
    ) {
        ApplyAnvilOperationPacket.OperationResult result = ApplyAnvilOperationPacket.simulate(anvilItemStack, ingredient, operationType, f_96541_ == null ? null : f_96541_.f_91074_);
        // An empty simulated result means this operation does not apply to the pair.
        if (result.stack().m_41619_()) {
            return;
        }
        String title = getAnvilOperationTitle(operationType, result.stack());
        String detail = getAnvilOperationDetail(operationType, ingredient, result.stack());
        // A search matches the title, the detail or the ingredient's name. An empty search matches
        // everything.
        if (!search.isEmpty()
                && !title.toLowerCase(Locale.ROOT).contains(search)
                && !detail.toLowerCase(Locale.ROOT).contains(search)
                && !ingredient.m_41786_().getString().toLowerCase(Locale.ROOT).contains(search)) {
            return;
        }
        // Only owned ingredients (non-null id) can be available. The cost check is skipped when
        // the player's f_35937_ flag is set.
        boolean available = ingredientId != null
                && f_96541_ != null
                && f_96541_.f_91074_ != null
                && (f_96541_.f_91074_.m_150110_().f_35937_ || levels >= result.cost());
        if (anvilOnlyAvailable && !available) {
            return;
        }
        String optionKey = getAnvilOptionKey(operationType, ingredient);
        // Potential (not owned) options are shown once per key; owned ingredients are always listed
        if (!seenPotentialOptions.add(optionKey) && ingredientId == null) {
            return;
        }
        options.add(new AnvilOption(operationType, ingredientId, ingredient, result.stack(), title, detail, result.cost(), available));
    }

    private void addPotentialAnvilOptions(List<AnvilOption> options, int levels, String search, Set<String> seenPotentialOptions) {
        // Every registered item is tried as repair material. Items that do not repair the
        // selection produce no option.
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ItemStack ingredient = new ItemStack(item);
            if (ingredient.m_41619_()) {
                continue;
            }
            addAnvilOptionIfPresent(options, null, ingredient, ApplyAnvilOperationPacket.AnvilOperationType.REPAIR, levels, search, seenPotentialOptions);
        }
        if (anvilItemStack.m_41763_()) {
            // COMBINE is previewed against a copy of the selected stack itself, with m_41721_(0)
            // applied.
            ItemStack sameItem = anvilItemStack.m_41777_();
            sameItem.m_41721_(0);
            addAnvilOptionIfPresent(options, null, sameItem, ApplyAnvilOperationPacket.AnvilOperationType.COMBINE, levels, search, seenPotentialOptions);
        }
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if (!enchantment.m_6081_(anvilItemStack)) {
                continue;
            }
            // One book per registered enchantment that passes m_6081_ for the selected stack,
            // built at that enchantment's m_6586_ level.
            ItemStack book = EnchantedBookItem.m_41161_(new EnchantmentInstance(enchantment, enchantment.m_6586_()));
            addAnvilOptionIfPresent(options, null, book, ApplyAnvilOperationPacket.AnvilOperationType.BOOK, levels, search, seenPotentialOptions);
        }
    }

    private String getAnvilOptionKey(ApplyAnvilOperationPacket.AnvilOperationType operationType, ItemStack ingredient) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(ingredient.m_41720_());
        String enchantmentKey = "";
        // For the book item the stored enchantment list is part of the key, so books with
        // different enchantments stay distinct. For any other item the key ignores damage and
        // enchantments.
        if (ingredient.m_150930_(Items.f_42690_)) {
            enchantmentKey = EnchantedBookItem.m_41163_(ingredient).toString();
        }
        return operationType.name() + ":" + itemId + ":" + enchantmentKey;
    }

    private String getAnvilOperationTitle(ApplyAnvilOperationPacket.AnvilOperationType operationType, ItemStack resultStack) {
        return switch (operationType) {
            case REPAIR -> tr("screen.zoneinventory.repair_item");
            case COMBINE -> tr("screen.zoneinventory.combine_same_item");
            case BOOK -> tr("screen.zoneinventory.apply_enchantments");
        };
    }

    private String getAnvilOperationDetail(
            ApplyAnvilOperationPacket.AnvilOperationType operationType,
            ItemStack ingredient,
            ItemStack resultStack
    ) {
        if (operationType == ApplyAnvilOperationPacket.AnvilOperationType.REPAIR) {
            return tr(
                    "screen.zoneinventory.durability_change",
                    getDurabilityPercent(anvilItemStack),
                    getDurabilityPercent(resultStack)
            );
        }
        if (operationType == ApplyAnvilOperationPacket.AnvilOperationType.BOOK) {
            return getBookEnchantSummary(ingredient);
        }
        return tr(
                "screen.zoneinventory.durability_change",
                getDurabilityPercent(anvilItemStack),
                getDurabilityPercent(resultStack)
        );
    }

    private String getBookEnchantSummary(ItemStack bookStack) {
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44882_(EnchantedBookItem.m_41163_(bookStack));
        // Only the first enchantment on the book is summarised. A book with none falls back to its
        // display name.
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            return entry.getKey().m_44700_(entry.getValue()).getString();
        }
        return bookStack.m_41786_().getString();
    }

    private int getDurabilityPercent(ItemStack stack) {
        // Stacks that are not damageable, or have no positive maximum, report 100.
        if (!stack.m_41763_() || stack.m_41776_() <= 0) {
            return 100;
        }
        // Integer division rounds down and the result is clamped to 0..100. Max 250 with damage 50
        // gives 80; damage 1 gives 99.
        return Math.max(0, Math.min(100, (stack.m_41776_() - stack.m_41773_()) * 100 / stack.m_41776_()));
    }

    private int getMaxAnvilScrollRow(int optionCount) {
        return Math.max(0, optionCount - 4);
    }

    private int getAnvilListTop() {
        // The list top is 139 px below the anvil top, 29 px under the toggle at +110.
        return getAnvilTop() + 28 + 92 + 14 + 5;
    }

    private int getAnvilToggleTop() {
        return getAnvilTop() + 28 + 92 - 10;
    }

    private int getAnvilSearchLeft() {
        return getCraftLeft() + 12;
    }

    private int getAnvilSearchTop() {
        // The search box sits 253 px below the list top: the 247 px list plus a 6 px gap.
        return getAnvilListTop() + 232 + 15 + 6;
    }

    private int getAnvilSearchWidth() {
        return getCraftListWidth();
    }

    private int getAnvilRenameLeft() {
        return getCraftLeft() + 12;
    }

    private int getAnvilRenameTop() {
        return getAnvilTop() + 74;
    }

    private int getAnvilRenameWidth() {
        // The rename box and its 82 px button share the list width with a 6 px gap, so the box is
        // the list width minus 88.
        return getCraftListWidth() - getAnvilRenameButtonWidth() - 6;
    }

    private int getAnvilRenameButtonLeft() {
        return getAnvilRenameLeft() + getAnvilRenameWidth() + 6;
    }

    private int getAnvilRenameButtonWidth() {
        return 82;
    }

    private boolean isMouseInsideAnvilSearch(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getAnvilSearchLeft(), getAnvilSearchTop(), getAnvilSearchWidth(), 18);
    }

    private boolean isMouseInsideAnvilRenameBox(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getAnvilRenameLeft(), getAnvilRenameTop(), getAnvilRenameWidth(), 18);
    }

    private boolean isMouseInsideAnvilRenameButton(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getAnvilRenameButtonLeft(), getAnvilRenameTop(), getAnvilRenameButtonWidth(), 18);
    }

    private boolean isMouseInsideAnvilOnlyAvailableToggle(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftLeft() + 12, getAnvilToggleTop(), getCraftListWidth(), 14);
    }

    private boolean isMouseInsideAnvilInputSlot(int mouseX, int mouseY) {
        int centerX = getCraftLeft() + getCraftPanelWidth() / 2;
        return isMouseInside(mouseX, mouseY, centerX - 13, getAnvilTop() + 42, 26, 26);
    }

    private int getAnvilOptionAt(int mouseX, int mouseY, List<AnvilOption> options) {
        int left = getCraftLeft() + 12;
        int top = getAnvilListTop();
        int width = getCraftListWidth();
        // 247 is four rows: three full 63 px pitches plus one 58 px row. This matches the maximum
        // scroll of count minus 4.
        int height = 247;
        if (!isMouseInside(mouseX, mouseY, left, top, width, height)) {
            return -1;
        }

        int visibleIndex = (mouseY - top) / 63;
        int rowOffset = (mouseY - top) % 63;
        // The gap between rows does not belong to any option
        if (rowOffset >= 58) {
            return -1;
        }
        int index = anvilScrollRow + visibleIndex;
        return index >= 0 && index < options.size() ? index : -1;
    }

    private boolean isAnvilRenameAvailable() {
        // The 50-character limit applies to the untrimmed text, while the comparison below uses
        // the trimmed text.
        if (anvilItemStack.m_41619_() || anvilRenameText.length() > 50 || f_96541_ == null || f_96541_.f_91074_ == null) {
            return false;
        }
        String currentName = anvilItemStack.m_41788_() ? anvilItemStack.m_41786_().getString() : "";
        // Clearing a custom name counts as a change, because an unnamed item compares as the empty
        // string. At least one level is required unless the f_35937_ flag is set.
        return !anvilRenameText.trim().equals(currentName)
                && (f_96541_.f_91074_.m_150110_().f_35937_ || f_96541_.f_91074_.f_36078_ >= 1);
    }

    private boolean isEnchantCompatibleWithExisting(Enchantment enchantment) {
        // Every enchantment already on the item must pass m_44695_ against the candidate, checked
        // one at a time.
        for (Enchantment existing : EnchantmentHelper.m_44831_(enchantingItemStack).keySet()) {
            if (!enchantment.m_44695_(existing)) {
                return false;
            }
        }
        return true;
    }

    private int countBackpackLapis() {
        int count = 0;
        for (GridItemEntry entry : PlayerInventory.getBackpack().getItems()) {
            if (entry.getStack().m_150930_(Items.f_42534_)) {
                // Quantities of every lapis entry in the backpack are summed.
                count += entry.getQuantity();
            }
        }
        return count;
    }

    private int getEnchantLapisCost(int levelCost) {
        // Lapis cost is clamped to 1..3. A level cost of 0 still needs 1, and 5 needs 3.
        return Math.max(1, Math.min(3, levelCost));
    }

    private void syncEnchantingSelection() {
        if (enchantingEquipmentSlot != null) {
            PlayerInventory.getEquipmentStack(enchantingEquipmentSlot).ifPresentOrElse(stack -> {
                enchantingItemStack = stack.m_41777_();
            }, () -> {
                enchantingEquipmentSlot = null;
                enchantingItemStack = ItemStack.f_41583_;
                // Dropping the last applied id makes the panel colour fall back to the default.
                lastAppliedEnchantmentId = null;
            });
            return;
        }
        if (enchantingItemId == null) {
            enchantingItemStack = ItemStack.f_41583_;
            lastAppliedEnchantmentId = null;
            return;
        }

        PlayerInventory.getBackpack().findItem(enchantingItemId).ifPresentOrElse(entry -> {
            enchantingItemStack = entry.copyStack();
        }, () -> {
            enchantingItemId = null;
            enchantingItemStack = ItemStack.f_41583_;
            lastAppliedEnchantmentId = null;
        });
    }

    private void selectEnchantingBackpackItem(GridItemEntry item) {
        enchantingItemId = item.getId();
        enchantingEquipmentSlot = null;
        enchantingItemStack = item.copyStack();
        lastAppliedEnchantmentId = null;
        enchantScrollRow = 0;
    }

    private void selectEnchantingEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        enchantingEquipmentSlot = slotType;
        enchantingItemId = null;
        enchantingItemStack = stack.m_41777_();
        lastAppliedEnchantmentId = null;
        enchantScrollRow = 0;
    }

    private int getEnchantListTop() {
        return getEnchantingTop() + 28 + 86 + 14 + 5 + 14;
    }

    private int getEnchantSearchLeft() {
        return getCraftLeft() + 12;
    }

    private int getEnchantSearchTop() {
        return getEnchantListTop() + 154 + 6;
    }

    private int getEnchantSearchWidth() {
        return getCraftListWidth();
    }

    private boolean isMouseInsideEnchantSearch(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getEnchantSearchLeft(), getEnchantSearchTop(), getEnchantSearchWidth(), 18);
    }

    private int getEnchantMagicColor() {
        Enchantment enchantment = null;
        if (lastAppliedEnchantmentId != null) {
            enchantment = ForgeRegistries.ENCHANTMENTS.getValue(lastAppliedEnchantmentId);
        }
        if (enchantment == null) {
            // Default colour, used when nothing was applied or the id is no longer registered.
            return 0xFF91D7C5;
        }
        return getEnchantQualityColor(enchantment);
    }

    private int getEnchantQualityColor(Enchantment enchantment) {
        // The m_6589_ check takes precedence over any level.
        if (enchantment.m_6589_()) {
            return 0xFFE35A5A;
        }
        int level = enchantment.m_6586_();
        // Thresholds on m_6586_: 5 and up, 4, 2 to 3, and 1 each get their own colour.
        if (level >= 5) return 0xFFFFD56A;
        if (level >= 4) return 0xFFC083FF;
        if (level >= 2) return 0xFF77A7FF;
        return 0xFFE7EDE8;
    }

    /**
     * Averages each channel with 85 and forces full alpha. 0xFFFFD56A becomes 0xFFAA955F.
     */
    private int dimColor(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        red = (red + 85) / 2;
        green = (green + 85) / 2;
        blue = (blue + 85) / 2;
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    private boolean isMouseInsideEnchantOnlyAvailableToggle(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftLeft() + 12, getEnchantingTop() + 28 + 86, getCraftListWidth(), 14);
    }

    private int getEnchantOptionAt(int mouseX, int mouseY, List<EnchantOption> options) {
        int left = getCraftLeft() + 12;
        int top = getEnchantListTop();
        // 154 px holds seven 22 px rows with no gap between them, so every pixel maps to a row.
        if (!isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 154)) {
            return -1;
        }

        int visibleIndex = (mouseY - top) / 22;
        int index = enchantScrollRow + visibleIndex;
        return index >= 0 && index < options.size() ? index : -1;
    }

    private boolean isMouseInsideEnchantInputSlot(int mouseX, int mouseY) {
        int centerX = getCraftLeft() + getCraftPanelWidth() / 2;
        return isMouseInside(mouseX, mouseY, centerX + 54, getEnchantingTop() + 50, 26, 26);
    }

    /**
     * searchText must already be lower case, because only the recipe side is lowered here.
     */
    private boolean matchesFurnaceSearch(AbstractCookingRecipe recipe, String searchText) {
        ItemStack result = recipe.m_8043_(f_96541_.f_91073_.m_9598_());
        String displayName = result.m_41786_().getString().toLowerCase(Locale.ROOT);
        if (displayName.contains(searchText)) {
            return true;
        }
        ResourceLocation recipeId = recipe.m_6423_();
        return recipeId != null && recipeId.toString().toLowerCase(Locale.ROOT).contains(searchText);
    }

    private boolean isFurnaceRecipeAvailable(AbstractCookingRecipe recipe) {
        // Only the first ingredient decides availability. A recipe with no ingredients is never
        // available.
        if (recipe.m_7527_().isEmpty()) {
            return false;
        }

        Ingredient ingredient = recipe.m_7527_().get(0);
        return countIngredientAvailable(ingredient) > 0;
    }

    /**
     * Furnace and brewing lists both show three rows at a time.
     */
    private int getMaxFurnaceScrollRow(int recipeCount) {
        return Math.max(0, recipeCount - 3);
    }

    private int getMaxBrewingScrollRow(int recipeCount) {
        return Math.max(0, recipeCount - 3);
    }
    private static final int JUKEBOX_DISC_X_OFFSET = 14;
    private static final int JUKEBOX_DISC_Y_OFFSET = 88;
    private static final int JUKEBOX_DISC_SIZE = 34;
    private static final int JUKEBOX_BUTTON_GAP = 5;
    private static final int JUKEBOX_QUEUE_Y_OFFSET = 126;
    private static final int JUKEBOX_BACKPACK_Y_OFFSET = 171;
    private static final int JUKEBOX_VOLUME_Y_OFFSET = 204;
    private static final int JUKEBOX_VOLUME_X_OFFSET = 66;
    private static final int JUKEBOX_VOLUME_RIGHT_MARGIN = 80;
    private static final int JUKEBOX_VOLUME_HEIGHT = 13;
    private static final int BEACON_POTION_GRID_X = 94;
    private static final int BEACON_POTION_SLOT_WIDTH = 39;
    private static final int BEACON_POTION_SLOT_HEIGHT = 26;
    private static final int BEACON_POTION_ROW_SPACING = 30;
    private static final int BEACON_EFFECTS_Y_OFFSET = 131;
    private static final int BEACON_PAYMENT_X_OFFSET = 29;
    private static final int BEACON_PAYMENT_Y_OFFSET = 114;
    private static final int BEACON_PAYMENT_SIZE = 28;
    private static final int BEACON_BUTTON_WIDTH = 101;
    private static final int BEACON_BUTTON_HEIGHT = 20;
    private static final int CRAFT_RECIPE_ROWS_VISIBLE = 4;

    /**
     * searchText must already be lower-cased by the caller, because only the result name and
     * recipe id are lower-cased here before the substring test.
     */
    private boolean matchesCraftSearch(CraftingRecipe recipe, ItemStack result, String searchText) {
        String resultName = result.m_41786_().getString().toLowerCase(Locale.ROOT);
        if (resultName.contains(searchText)) return true;
        // Falls back to the recipe id, so a search can match on the id text even when the display
        // name differs; a null id counts as no match.
        ResourceLocation recipeId = recipe.m_6423_();
        return recipeId != null
                && recipeId.toString().toLowerCase(Locale.ROOT).contains(searchText);
    }

    /**
     * WEAPONS, TOOLS, FOOD and BLOCKS may overlap for one item, while OTHER matches only when none
     * of the four does.
     */
    private boolean matchesCraftCategory(ItemStack resultStack, CraftCategory category) {
        Item resultItem = resultStack.m_41720_();
        return switch (category) {
            case WEAPONS -> isWeaponItem(resultItem);
            case TOOLS -> isToolItem(resultItem);
            case FOOD -> resultStack.m_41614_();
            case BLOCKS -> resultItem instanceof BlockItem;
            case OTHER -> !isWeaponItem(resultItem)
                    && !isToolItem(resultItem)
                    && !resultStack.m_41614_()
                    && !(resultItem instanceof BlockItem);
        };
    }

    private ItemStack getRecipeResult(CraftingRecipe recipe) {
        // Without f_96541_ or its f_91073_ there is nothing to resolve the result against, so the
        // empty stack is returned instead.
        if (f_96541_ == null || f_96541_.f_91073_ == null) return ItemStack.f_41583_;
        return recipe.m_8043_(f_96541_.f_91073_.m_9598_()).m_41777_();
    }

    /**
     * Each non-empty ingredient claims one unit from the first entry that matches and still has
     * unclaimed quantity. Matching is first-fit with no backtracking. For example, three plank
     * ingredients against one entry of quantity 2 need a second matching entry for the third.
     */
    private boolean isCraftRecipeAvailable(CraftingRecipe recipe) {
        List<UUID> usedItemIds = new ArrayList<>();

        for (Ingredient ingredient : recipe.m_7527_()) {
            // Empty ingredients are blank grid cells and need no item.
            if (ingredient.m_43947_()) continue;
            GridItemEntry match = null;

            for (GridItemEntry entry : backpackInventory.getItems()) {
                if (ingredient.test(entry.getStack())
                        && countOccurrences(usedItemIds, entry.getId()) < entry.getQuantity()) {
                    match = entry;
                    break;
                }
            }

            if (match == null) return false;
            usedItemIds.add(match.getId());
        }

        return true;
    }

    /**
     * Adds up the full quantity of every matching entry, so a stack that fits several ingredients
     * is counted in full for each of them.
     */
    private int countIngredientAvailable(Ingredient ingredient) {
        int total = 0;
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (ingredient.test(entry.getStack())) total += entry.getQuantity();
        }
        return total;
    }

    /**
     * Ingredients are grouped by lower-cased display name. Two ingredients showing the same name
     * share one line and add to its required count. available is taken only from the first
     * ingredient seen under that name.
     */
    private List<CraftMaterialLine> getCraftMaterialLines(CraftingRecipe recipe) {
        Map<String, CraftMaterialLine> materials = new HashMap<>();

        for (Ingredient ingredient : recipe.m_7527_()) {
            if (ingredient.m_43947_()) continue;
            ItemStack stack = getIngredientDisplayStack(ingredient);
            // An ingredient with no display options is listed under the generic material label.
            String name = stack.m_41619_() ? tr("screen.zoneinventory.material") : stack.m_41786_().getString();
            String key = name.toLowerCase(Locale.ROOT);
            CraftMaterialLine line = materials.get(key);

            if (line == null) {
                line = new CraftMaterialLine(stack, name, countIngredientAvailable(ingredient), 0);
            }

            line.required++;
            materials.put(key, line);
        }

        return new ArrayList<>(materials.values());
    }

    private ItemStack getIngredientDisplayStack(Ingredient ingredient) {
        // The first option stands for the whole ingredient. The empty stack is returned when it
        // has no options.
        ItemStack[] items = ingredient.m_43908_();
        if (items.length == 0) return ItemStack.f_41583_;
        return items[0].m_41777_();
    }

    private int getMaxCraftScrollRow(int recipeCount) {
        return Math.max(0, recipeCount - CRAFT_RECIPE_ROWS_VISIBLE);
    }

    /**
     * Grid and manual views lay out 7 recipes per row, so scrolling counts grid rows. For example,
     * 30 recipes make ceil(30/7) = 5 rows, and with 3 visible rows the limit is 2. The list view
     * scrolls one recipe per row.
     */
    private int getMaxCurrentCraftScrollRow(int recipeCount) {
        if (craftGridView || isManualCraftPanelVisible()) {
            int totalRows = (int) Math.ceil(recipeCount / 7.0D);
            return Math.max(0, totalRows - getCraftGridRowCount());
        }
        return getMaxCraftScrollRow(recipeCount);
    }

    private int getCurrentCraftVisibleRecipeCount() {
        return craftGridView || isManualCraftPanelVisible() ? getCraftGridVisibleRecipeCount() : CRAFT_RECIPE_ROWS_VISIBLE;
    }

    private int countOccurrences(List<UUID> values, UUID value) {
        int count = 0;

        for (UUID current : values) {
            if (current.equals(value)) count++;
        }

        return count;
    }

    /**
     * Drops characters from the end until text plus "..." fits. If even "..." alone is too wide,
     * the loop stops at length 0 and returns just "...".
     */
    private String trimToWidth(String text, int maxWidth) {
        if (f_96547_.m_92895_(text) <= maxWidth) return text;

        String ellipsis = "...";
        int length = text.length();

        while (length > 0 && f_96547_.m_92895_(text.substring(0, length) + ellipsis) > maxWidth) {
            length--;
        }

        return text.substring(0, length) + ellipsis;
    }

    private void drawCreativePanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight,
            int mouseX, int mouseY) {
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.creative"), left + 12, top + 10, -1906717, false);
        String countText = tr("screen.zoneinventory.items", filteredCreativeItems.size());
        guiGraphics.m_280056_(f_96547_, countText, left + panelWidth - 12 - f_96547_.m_92895_(countText), top + 10,
                -6380129, false);
        int categoryTop = top + 28;
        drawCreativeCategories(guiGraphics, left, panelWidth, categoryTop, mouseX, mouseY);
        int gridLeft = left + 12;
        int gridTop = categoryTop + 22;
        drawCreativeGrid(guiGraphics, gridLeft, gridTop, mouseX, mouseY);
        drawCreativeScrollbar(guiGraphics, gridLeft, gridTop);
        drawCreativeSearchBox(guiGraphics);
    }

    private void drawCreativeSearchBox(GuiGraphics guiGraphics) {
        int left = getCreativeSearchLeft();
        int top = getCreativeSearchTop();
        int width = getCreativeSearchWidth();
        // The fill and border colours switch with focus. The placeholder shows only when the box
        // is both empty and unfocused.
        int fillColor = creativeSearchFocused ? -14274518 : -14670560;
        int borderColor = creativeSearchFocused ? -2037791 : -9932439;
        guiGraphics.m_280509_(left, top, left + width, top + 18, fillColor);
        drawBorder(guiGraphics, left, top, width, 18, borderColor);
        boolean showPlaceholder = creativeSearchText.isEmpty() && !creativeSearchFocused;
        String text = showPlaceholder ? tr("screen.zoneinventory.search") : creativeSearchText;
        int textColor = showPlaceholder ? -6380129 : -1906717;
        guiGraphics.m_280056_(f_96547_, text, left + 6, top + 5, textColor, false);

        // Blinking cursor while the search box has focus
        if (creativeSearchFocused && (f_96541_ == null || f_96541_.f_91065_.m_93079_() / 6 % 2 == 0)) {
            int cursorX = left + 6 + f_96547_.m_92895_(creativeSearchText);
            guiGraphics.m_280509_(cursorX, top + 4, cursorX + 1, top + 18 - 4, -1906717);
        }
    }

    /**
     * The grid is always 10 columns by 7 rows (70 slots) drawn from creativeScrollRow * 10. Slots
     * past the end of the filtered list are drawn empty.
     */
    private void drawCreativeGrid(GuiGraphics guiGraphics, int gridLeft, int gridTop, int mouseX, int mouseY) {
        int startIndex = creativeScrollRow * CREATIVE_COLUMNS;
        int slotsToRender = CREATIVE_VISIBLE_ROWS * CREATIVE_COLUMNS;
        int endIndex = Math.min(filteredCreativeItems.size(), startIndex + slotsToRender);

        for (int visualIndex = 0; visualIndex < slotsToRender; visualIndex++) {
            int column = visualIndex % CREATIVE_COLUMNS;
            int row = visualIndex / CREATIVE_COLUMNS;
            int x = gridLeft + column * CREATIVE_SLOT_SIZE;
            int y = gridTop + row * CREATIVE_SLOT_SIZE;
            boolean slotHovered = isMouseInside(mouseX, mouseY, x, y, CREATIVE_SLOT_SIZE, CREATIVE_SLOT_SIZE);
            guiGraphics.m_280509_(x + 1, y + 1, x + CREATIVE_SLOT_SIZE - 1, y + CREATIVE_SLOT_SIZE - 1, slotHovered ? -12959685 : CELL_COLOR);
            drawBorder(guiGraphics, x, y, CREATIVE_SLOT_SIZE, CREATIVE_SLOT_SIZE, slotHovered ? -7761525 : CELL_BORDER_COLOR);
            int itemIndex = startIndex + visualIndex;

            if (itemIndex < endIndex) {
                ItemStack stack = filteredCreativeItems.get(itemIndex);
                guiGraphics.m_280480_(stack, x + 1, y + 1);

                // The item tooltip is held back while a context menu is open so the two do not
                // overlap.
                if (slotHovered && !isContextMenuOpen()) {
                    guiGraphics.m_280153_(f_96547_, stack, mouseX, mouseY);
                }
            }
        }
    }

    private int getCreativeContentRows() {
        // Ceiling division with a floor of 7. For example, 95 items give (95 + 9) / 10 = 10 rows,
        // and anything up to 70 items gives 7, so one page never scrolls.
        return Math.max(7, (filteredCreativeItems.size() + 10 - 1) / 10);
    }

    private int getMaxCreativeScrollRow() {
        return Math.max(0, getCreativeContentRows() - 7);
    }

    private void drawCreativeScrollbar(GuiGraphics guiGraphics, int gridLeft, int gridTop) {
        int maxScroll = getMaxCreativeScrollRow();
        // This return also keeps maxScroll from being zero in the thumb position division below.
        if (maxScroll <= 0) return;
        int totalRows = getCreativeContentRows();
        int scrollbarLeft = gridLeft + 10 * 18 + 3;
        int scrollbarHeight = 7 * 18;
        guiGraphics.m_280509_(scrollbarLeft, gridTop, scrollbarLeft + 4, gridTop + scrollbarHeight, -14407900);
        // The thumb is sized to the visible share of rows, with a minimum of 12 px. For example,
        // 10 rows give 126 * 7 / 10 = 88 px, leaving 38 px of travel across 3 scroll rows.
        int thumbHeight = Math.max(12, scrollbarHeight * 7 / totalRows);
        int movableHeight = scrollbarHeight - thumbHeight;
        int thumbTop = gridTop + movableHeight * creativeScrollRow / maxScroll;
        guiGraphics.m_280509_(scrollbarLeft, thumbTop, scrollbarLeft + 4, thumbTop + thumbHeight, -8945799);
    }

    /**
     * A stored id only counts while the backpack still holds that entry and it still carries the
     * payment tag. Otherwise the result is empty and applying is blocked.
     */
    private Optional<GridItemEntry> getSelectedBeaconPayment() {
        if (selectedBeaconPaymentItemId == null) return Optional.empty();
        return backpackInventory.findItem(selectedBeaconPaymentItemId)
                .filter(entry -> entry.getStack().m_204117_(ItemTags.f_13164_));
    }

    private void selectFirstBeaconPayment() {
        // An existing valid choice is kept. Only a missing or stale one is replaced by the first
        // tagged entry, or by null when there is none.
        if (!beaconStationVisible || getSelectedBeaconPayment().isPresent()) return;
        selectedBeaconPaymentItemId = backpackInventory.getItems().stream()
                .filter(entry -> entry.getStack().m_204117_(ItemTags.f_13164_))
                .map(GridItemEntry::getId)
                .findFirst()
                .orElse(null);
    }

    private void cycleBeaconPayment() {
        List<GridItemEntry> payments = backpackInventory.getItems().stream()
                .filter(entry -> entry.getStack().m_204117_(ItemTags.f_13164_))
                .toList();
        if (payments.isEmpty()) {
            selectedBeaconPaymentItemId = null;
            return;
        }
        int currentIndex = -1;

        for (int i = 0; i < payments.size(); i++) {
            if (payments.get(i).getId().equals(selectedBeaconPaymentItemId)) {
                currentIndex = i;
                break;
            }
        }

        // An id that is not in the list leaves currentIndex at -1, so the cycle restarts at the
        // first payment. The last payment wraps back to the first.
        selectedBeaconPaymentItemId = payments.get((currentIndex + 1) % payments.size()).getId();
    }

    private boolean canApplyBeacon() {
        return beaconLevels > 0 && selectedBeaconPrimaryEffectId > 0 && getSelectedBeaconPayment().isPresent();
    }

    private boolean handleJukeboxClick(int mouseX, int mouseY, int button) {
        if (!jukeboxStationVisible || jukeboxStationPos == null) return false;
        int itemLeft = getCraftLeft();
        int itemTop = getCraftTop();

        if (button == 0 && isMouseInside(mouseX, mouseY, itemLeft + JUKEBOX_DISC_X_OFFSET, itemTop + JUKEBOX_DISC_Y_OFFSET, JUKEBOX_DISC_SIZE, 16)) {
            sendJukeboxAction(JukeboxActionPacket.Action.TOGGLE, 0, null);
            return true;
        }

        if (button == 0 && isMouseInside(mouseX, mouseY, itemLeft + JUKEBOX_DISC_X_OFFSET + JUKEBOX_DISC_SIZE + JUKEBOX_BUTTON_GAP, itemTop + JUKEBOX_DISC_Y_OFFSET, JUKEBOX_DISC_SIZE, 16)) {
            sendJukeboxAction(JukeboxActionPacket.Action.NEXT, 0, null);
            return true;
        }

        int trackIndex = getJukeboxRowIndexAt(mouseX, mouseY, itemLeft + JUKEBOX_DISC_X_OFFSET, itemTop + JUKEBOX_QUEUE_Y_OFFSET, true);

        // Right-click removes a queued track. The index is checked against the client's track list
        // before it is sent.
        if (button == 1 && trackIndex >= 0 && trackIndex < jukeboxTracks.size()) {
            sendJukeboxAction(JukeboxActionPacket.Action.REMOVE, trackIndex, null);
            return true;
        }

        int discIndex = getJukeboxRowIndexAt(mouseX, mouseY, itemLeft + JUKEBOX_DISC_X_OFFSET, itemTop + JUKEBOX_BACKPACK_Y_OFFSET, false);
        List<GridItemEntry> discs = getJukeboxBackpackDiscs();

        if (button == 0 && discIndex >= 0 && discIndex < discs.size()) {
            sendJukeboxAction(JukeboxActionPacket.Action.ADD, 0, discs.get(discIndex).getId());
            return true;
        }

        int sliderLeft = itemLeft + JUKEBOX_VOLUME_X_OFFSET;
        int sliderWidth = getCraftPanelWidth() - JUKEBOX_VOLUME_RIGHT_MARGIN;

        if (button == 0 && isMouseInside(mouseX, mouseY, sliderLeft, itemTop + JUKEBOX_VOLUME_Y_OFFSET, sliderWidth, JUKEBOX_VOLUME_HEIGHT)) {
            // The click position becomes a fraction clamped to 0..1. For example, 25 px into a 100
            // px slider gives 0.25.
            double volume = Math.max(0.0D, Math.min(1.0D, (mouseX - sliderLeft) / (double) sliderWidth));
            f_96541_.f_91066_.m_246669_(SoundSource.RECORDS).m_231514_(volume);
            return true;
        }

        // Any other click inside the panel is consumed so it does not reach what lies beneath.
        return isMouseInside(mouseX, mouseY, itemLeft, itemTop, getCraftPanelWidth(), getJukeboxPanelHeight());
    }

    // Returns the index of the slot under the mouse in a jukebox row, or -1 if none
    private int getJukeboxRowIndexAt(int mouseX, int mouseY, int rowLeft, int rowTop, boolean queue) {
        int itemStride = queue ? 20 : 21;
        int selectionSize = queue ? 18 : 19;
        int itemCount = queue ? 11 : 10;
        // Queue rows have 11 slots on a 20 px stride and backpack rows 10 on 21 px. The space
        // between slots returns -1. For example, in the queue, x offset 45 gives slot 2 (45 % 20 =
        // 5), while 38 gives 38 % 20 = 18, which is not below 18, so -1.
        if (mouseY < rowTop || mouseY >= rowTop + selectionSize) return -1;
        if (mouseX < rowLeft) return -1;
        int relativeX = mouseX - rowLeft;
        int index = relativeX / itemStride;
        if (index >= itemCount) return -1;
        return relativeX % itemStride < selectionSize ? index : -1;
    }

    private void sendJukeboxAction(JukeboxActionPacket.Action action, int index, UUID itemId) {
        ModNetwork.sendToServer(new JukeboxActionPacket(jukeboxStationPos, action, index, itemId));
    }

    private boolean handleBeaconClick(int mouseX, int mouseY, int button) {
        // Only left clicks are handled here. Other buttons fall through.
        if (!beaconStationVisible || button != 0) return false;
        int left = getCraftLeft();
        int top = getBeaconTop();
        int contentLeft = left + BEACON_POTION_GRID_X;

        if (isMouseInside(mouseX, mouseY, left + BEACON_PAYMENT_X_OFFSET, top + BEACON_PAYMENT_Y_OFFSET, BEACON_PAYMENT_SIZE, BEACON_PAYMENT_SIZE)) {
            cycleBeaconPayment();
            return true;
        }

        MobEffect[] effects = {
                MobEffects.f_19596_, MobEffects.f_19598_, MobEffects.f_19606_,
                MobEffects.f_19603_, MobEffects.f_19600_
        };
        // This array runs parallel to effects and holds the beacon level each effect needs.
        int[] requiredLevels = {1, 1, 2, 2, 3};

        for (int i = 0; i < effects.length; i++) {
            // Effects are laid out 3 per row on a 43 px stride, so index 3 starts the second row.
            int col = i % 3;
            int row = i / 3;
            int x = contentLeft + col * 43;
            int y = top + 50 + row * BEACON_POTION_ROW_SPACING;

            if (isMouseInside(mouseX, mouseY, x, y, BEACON_POTION_SLOT_WIDTH, BEACON_POTION_SLOT_HEIGHT)) {
                if (beaconLevels >= requiredLevels[i]) {
                    selectedBeaconPrimaryEffectId = MobEffect.m_216882_(effects[i]);

                    if (selectedBeaconSecondaryMode == 2) {
                        selectedBeaconSecondaryMode = 2;
                    }
                }

                // A click on an effect still locked by level is consumed without changing the
                // selection.
                return true;
            }
        }

        for (int mode = 0; mode <= 2; mode++) {
            if (isMouseInside(mouseX, mouseY, contentLeft, top + BEACON_EFFECTS_Y_OFFSET + mode * 18, 133, 16)) {
                // Mode 0 is always selectable. Modes 1 and 2 need beacon level 4 or more.
                if (mode == 0 || beaconLevels >= 4) selectedBeaconSecondaryMode = mode;
                return true;
            }
        }

        int buttonTop = top + getBeaconPanelHeight() - BEACON_BUTTON_HEIGHT - 9;
        int applyLeft = left + 12;
        int cancelLeft = left + 127;

        if (isMouseInside(mouseX, mouseY, applyLeft, buttonTop, BEACON_BUTTON_WIDTH, BEACON_BUTTON_HEIGHT)) {
            // The click on Apply is consumed even when nothing is sent.
            if (canApplyBeacon()) {
                ModNetwork.sendToServer(new ApplyBeaconEffectsPacket(
                        beaconStationPos,
                        selectedBeaconPaymentItemId,
                        selectedBeaconPrimaryEffectId,
                        selectedBeaconSecondaryMode
                ));
            }

            return true;
        }

        if (isMouseInside(mouseX, mouseY, cancelLeft, buttonTop, BEACON_BUTTON_WIDTH, BEACON_BUTTON_HEIGHT)) {
            m_7379_();
            return true;
        }

        return isMouseInside(mouseX, mouseY, left, top, getCraftPanelWidth(), getBeaconPanelHeight());
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Coordinates are divided by the interface scale, so at scale 2 a click at x 300 is
        // handled at 150. The saved width and height are restored in finally, so even an exception
        // leaves them as they were.
        float scale = getInterfaceScale();
        int originalWidth = f_96543_;
        int originalHeight = f_96544_;
        applyScaledInterfaceDimensions(scale, originalWidth, originalHeight);

        try {
            return mouseClickedInterface(mouseX / scale, mouseY / scale, button);
        } finally {
            f_96543_ = originalWidth;
            f_96544_ = originalHeight;
        }
    }

    /**
     * Click priority, first match wins and returns true: overlays and dialogs, then the manual
     * crafting panel, then finishing a held drag, then, only with nothing held, station panels,
     * scrollbars, craft and creative lists, right-click menus and left-click pickups. Moving a
     * block changes which control wins where areas overlap.
     */
    private boolean mouseClickedInterface(double mouseX, double mouseY, int button) {
        if (handleInterfaceSettingsClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (handleJukeboxClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (handleBeaconClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (handleSplitDialogClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (handleContextMenuClick((int) mouseX, (int) mouseY, button)) {
            return true;
        }
        if (isManualCraftPanelVisible()) {
            int craftingTweakButton = getCraftingTweakButtonAt((int) mouseX, (int) mouseY);
            // The drag is cleared before sending so no held item stays pointed at a grid that the
            // tweak is about to rearrange.
            if (button == 0 && craftingTweakButton >= 0) {
                clearDraggedItem();
                // Button 0 rotates, button 1 balances (spreads with shift held), any other clears
                TweakManualCraftingPacket.Action action = switch (craftingTweakButton) {
                    // The switch is on the index of the tweak button under the cursor, not on the
                    // mouse button, which is always 0 at this point.
                    case 0 -> TweakManualCraftingPacket.Action.ROTATE;
                    case 1 -> m_96638_()
                            ? TweakManualCraftingPacket.Action.SPREAD
                            : TweakManualCraftingPacket.Action.BALANCE;
                    default -> TweakManualCraftingPacket.Action.CLEAR;
                };
                ModNetwork.sendToServer(new TweakManualCraftingPacket(action, craftingStationActive));
                return true;
            }
            int manualSlot = getManualCraftSlotAt((int) mouseX, (int) mouseY);
            if (manualSlot >= 0) {
                // With m_96638_() true, nothing held and a stack for which m_41619_() is false, a
                // left click sends the slot straight back to the backpack without starting a drag.
                if (button == 0
                        && m_96638_()
                        && draggedManualCraftSlot < 0
                        && draggedItemId == null
                        && !PlayerInventory.getManualCraftingGrid().get(manualSlot).m_41619_()) {
                    returnManualCraftingStackToBackpack(manualSlot);
                    return true;
                }
                // A grid slot is already held. Left starts a paint drag that begins at this slot,
                // and right sends the held slot's stack back by its own index, not the clicked
                // one.
                if (draggedManualCraftSlot >= 0) {
                    if (button == 0) {
                        manualCraftDragActive = true;
                        manualCraftDragSlots.clear();
                        paintManualCraftSlot(manualSlot);
                    } else if (button == 1) {
                        ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.RETURN_SLOT, draggedManualCraftSlot, null, false, 0L));
                        clearDraggedItem();
                    }
                } else if (draggedItemId == null || draggedFromExternal) {
                    ItemStack manualStack = PlayerInventory.getManualCraftingGrid().get(manualSlot);
                    if (!manualStack.m_41619_()) {
                        if (button == 0) {
                            startDraggingManualCraftSlot(manualSlot, manualStack, (int) mouseX, (int) mouseY);
                        } else if (button == 1) {
                            ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.RETURN_SLOT, manualSlot, null, false, 0L));
                        }
                    }
                } else if (button == 0) {
                    manualCraftDragActive = true;
                    manualCraftDragSlots.clear();
                    paintManualCraftSlot(manualSlot);
                } else if (button == 1) {
                    ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.PLACE, manualSlot, draggedItemId, true, 0L));
                    clearDraggedItem();
                }
                // Any click on a grid slot is consumed, even when it changed nothing, such as an
                // empty slot or a middle click.
                return true;
            }
            if (button == 0 && isMouseInside(
                    (int) mouseX,
                    (int) mouseY,
                    getManualCraftResultLeft(),
                    getManualCraftResultTop(),
                    28,
                    28)) {
                if (!getManualCraftResult().m_41619_()) {
                    ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.TAKE_RESULT, 0, null, false, 0L));
                }
                return true;
            }
        }

        // Dropping a held grid stack anywhere on the backpack grid returns it. This runs after the
        // panel checks, so grid slots and tweak buttons take precedence.
        if (button == 0 && draggedManualCraftSlot >= 0 && isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
            returnManualCraftingStackToBackpack(draggedManualCraftSlot);
            clearDraggedItem();
            return true;
        }

        // A left click on the same entry that is being held is treated as the second click of a
        // double-click. The drag ends only if the equip actually happened; otherwise the click
        // falls through.
        if (button == 0 && draggedItemId != null && !draggedFromExternal) {
            GridItemEntry clickedItem = getBackpackItemAt((int) mouseX, (int) mouseY);
            if (clickedItem != null && clickedItem.getId().equals(draggedItemId) && handleDoubleClickEquip(clickedItem)) {
                clearDraggedItem();
                return true;
            }
        }

        // This mirrors the backpack double-click for a held equipment slot clicked again.
        if (button == 0 && draggedEquipmentSlot != null) {
            EquipmentSlotType clickedSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
            if (clickedSlot == draggedEquipmentSlot && handleDoubleClickUnequip(clickedSlot)) {
                clearDraggedItem();
                return true;
            }
        }

        // Everything below applies only when no backpack item, equipment slot or grid slot is
        // held.
        if (draggedItemId == null && draggedEquipmentSlot == null && draggedManualCraftSlot < 0) {
            // While an external container is shown, shift-left on a backpack item does not assign
            // a build slot. The click continues to the handlers below.
            if (button == 0 && m_96638_() && !externalContainerVisible) {
                GridItemEntry shiftClickedItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (shiftClickedItem != null) {
                    assignToFirstAvailableBuildSlot(shiftClickedItem);
                    return true;
                }
            }
            CuriosSlotWidget clickedCuriosSlot = getCuriosSlotAt((int) mouseX, (int) mouseY);
            if (clickedCuriosSlot != null && !clickedCuriosSlot.slot().stack().m_41619_()) {
                if (button == 1) {
                    ModNetwork.sendToServer(new ClearCuriosSlotPacket(clickedCuriosSlot.slot().slotType(), clickedCuriosSlot.slot().slotIndex()));
                    return true;
                }
                if (button == 0) {
                    startDraggingCuriosSlot(clickedCuriosSlot);
                    return true;
                }
            }
            // In CURIOS mode every remaining handler is skipped. Curios slot clicks above still
            // work in any mode.
            if (viewMode == InventoryViewMode.CURIOS) {
                return handleCuriosModeMouseClicked((int) mouseX, (int) mouseY, button);
            }
            // Any click that reaches this point closes an open context menu before other handlers
            // run. The right-click branch below may reopen it.
            contextMenuItemId = null;
            if (button == 0 && isMouseInsidePanelModeToggle((int) mouseX, (int) mouseY)) {
                // An unavailable toggle still consumes the click so it does not act on whatever
                // lies beneath it.
                if (!isPanelModeToggleAvailable()) {
                    return true;
                }
                creativePanelMode = !creativePanelMode;
                rememberedCreativePanelMode = creativePanelMode;
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                // Both lists change content with the mode, so their scroll offsets restart at the
                // top.
                creativeScrollRow = 0;
                craftScrollRow = 0;
                return true;
            }
            if (button == 0 && furnaceStationVisible) {
                if (isMouseInsideFurnaceSearch((int) mouseX, (int) mouseY)) {
                    furnaceSearchFocused = true;
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    enchantSearchFocused = false;
                    smithingSearchFocused = false;
                    return true;
                }
                // A left click anywhere else in the furnace branch drops its search focus, even if
                // no later check matches.
                furnaceSearchFocused = false;
                if (isMouseInsideFurnaceOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                    furnaceOnlyAvailable = !furnaceOnlyAvailable;
                    rememberedFurnaceOnlyAvailable = furnaceOnlyAvailable;
                    furnaceScrollRow = 0;
                    return true;
                }
                // The result slot is checked before the input slots, and only when it holds
                // something.
                if (!furnaceResultStack.m_41619_() && isMouseInsideFurnaceResultSlot((int) mouseX, (int) mouseY)) {
                    ModNetwork.sendToServer(new TakeFurnaceResultPacket(furnaceStationPos));
                    return true;
                }
                int furnaceSlot = getFurnaceSlotAt((int) mouseX, (int) mouseY);
                if (furnaceSlot >= 0 && !getFurnaceSlotStack(furnaceSlot).m_41619_()) {
                    // Unlike the backpack-to-slot transfer used for brewing, this passes true and
                    // no item id.
                    ModNetwork.sendToServer(new TransferFurnaceSlotPacket(furnaceStationPos, true, furnaceSlot, null));
                    return true;
                }
                AbstractCookingRecipe clickedRecipe = getFurnaceRecipeButtonAt((int) mouseX, (int) mouseY);
                if (clickedRecipe != null && isFurnaceRecipeAvailable(clickedRecipe)) {
                    ModNetwork.sendToServer(new StartFurnaceRecipePacket(furnaceStationPos, clickedRecipe.m_6423_()));
                    return true;
                }
                if (startScrollbarDrag((int) mouseX, (int) mouseY)) {
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    furnaceSearchFocused = false;
                    return true;
                }
                // Clicks on empty space inside the furnace panel are swallowed so they do not
                // reach the backpack or craft handlers below.
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getFurnaceTop(), getCraftPanelWidth(), getFurnacePanelHeight())) {
                    return true;
                }
            }

            // The brewing panel also takes right clicks. A right click on a filled slot transfers
            // it, and other right clicks inside the panel are swallowed.
            if (brewingStationVisible && (button == 0 || button == 1)) {
                if (button == 0 && isMouseInsideBrewingSearch((int) mouseX, (int) mouseY)) {
                    brewingSearchFocused = true;
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    furnaceSearchFocused = false;
                    enchantSearchFocused = false;
                    smithingSearchFocused = false;
                    return true;
                }
                brewingSearchFocused = false;
                if (button == 0 && isMouseInsideBrewingOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                    brewingOnlyAvailable = !brewingOnlyAvailable;
                    rememberedBrewingOnlyAvailable = brewingOnlyAvailable;
                    brewingScrollRow = 0;
                    return true;
                }
                int brewingSlot = getBrewingSlotAt((int) mouseX, (int) mouseY);
                // No packet can be built without a station position, so a null brewingStationPos
                // makes slot clicks fall through.
                if (brewingStationPos != null && brewingSlot >= 0 && !getBrewingSlotStack(brewingSlot).m_41619_()) {
                    ModNetwork.sendToServer(new TransferBrewingSlotPacket(brewingStationPos, true, brewingSlot, null));
                    return true;
                }
                if (button == 0 && brewingStationPos != null) {
                    GridItemEntry clickedBrewingItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedBrewingItem != null) {
                        // A negative target means no brewing slot accepts this stack. The click
                        // then falls through to the recipe buttons and later handlers.
                        int targetSlot = getBrewingTargetSlotForBackpackStack(clickedBrewingItem.getStack());
                        if (targetSlot >= 0) {
                            ModNetwork.sendToServer(new TransferBrewingSlotPacket(
                                    brewingStationPos,
                                    false,
                                    targetSlot,
                                    clickedBrewingItem.getId()));
                            return true;
                        }
                    }
                }
                if (button == 0) {
                    BrewingOption clickedOption = getBrewingRecipeButtonAt((int) mouseX, (int) mouseY);
                    if (clickedOption != null && clickedOption.available && brewingStationPos != null) {
                        ModNetwork.sendToServer(new StartBrewingRecipePacket(brewingStationPos, clickedOption.ingredientId));
                        return true;
                    }
                }
                if (button == 0 && startScrollbarDrag((int) mouseX, (int) mouseY)) {
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    furnaceSearchFocused = false;
                    brewingSearchFocused = false;
                    return true;
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getBrewingTop(), getCraftPanelWidth(), getBrewingPanelHeight())) {
                    return true;
                }
            }

            // The loom also takes right clicks, which only clear local slot choices and never send
            // a packet.
            if (loomStationVisible && (button == 0 || button == 1)) {
                if (button == 0 && isMouseInsideLoomSearch((int) mouseX, (int) mouseY)) {
                    loomSearchFocused = true;
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    furnaceSearchFocused = false;
                    brewingSearchFocused = false;
                    enchantSearchFocused = false;
                    smithingSearchFocused = false;
                    return true;
                }
                loomSearchFocused = false;
                int loomSlot = getLoomSlotAt((int) mouseX, (int) mouseY);
                if (loomSlot >= 0) {
                    if (button == 1) {
                        // Slot 0 holds the banner, slot 1 the dye, and any other index the
                        // template.
                        if (loomSlot == 0) {
                            loomBannerItemId = null;
                            loomBannerStack = ItemStack.f_41583_;
                        } else if (loomSlot == 1) {
                            loomDyeItemId = null;
                            loomDyeStack = ItemStack.f_41583_;
                        } else {
                            loomTemplateItemId = null;
                            loomTemplateStack = ItemStack.f_41583_;
                        }
                    }
                    // A left click on a loom slot is consumed without changing it.
                    return true;
                }
                if (button == 0) {
                    int patternIndex = getLoomPatternIndexAt((int) mouseX, (int) mouseY);
                    List<LoomPatternOption> patterns = getFilteredLoomPatterns();
                    // The index comes from screen position, so it is checked against the filtered
                    // list, which can be shorter than the visible rows.
                    if (patternIndex >= 0 && patternIndex < patterns.size()) {
                        selectedLoomPatternId = patterns.get(patternIndex).id;
                        return true;
                    }
                    if (isMouseInsideLoomApplyButton((int) mouseX, (int) mouseY)) {
                        if (isLoomApplyAvailable()) {
                            ModNetwork.sendToServer(new ApplyLoomPatternPacket(
                                    loomStationPos,
                                    loomBannerItemId,
                                    loomDyeItemId,
                                    loomTemplateItemId,
                                    selectedLoomPatternId));
                            // The pattern selection is cleared once the packet is sent, so
                            // applying again needs a fresh choice.
                            selectedLoomPatternId = null;
                        }
                        // The apply button consumes the click even when applying is not available.
                        return true;
                    }
                    GridItemEntry clickedLoomItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedLoomItem != null) {
                        // The item is both placed into the loom choice and set up as a pending
                        // drag, so the same press can still turn into a drag.
                        selectLoomBackpackItem(clickedLoomItem);
                        startPendingDraggingItem(clickedLoomItem, false, (int) mouseX, (int) mouseY);
                        return true;
                    }
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getLoomTop(), getCraftPanelWidth(), getLoomPanelHeight())) {
                    return true;
                }
            }

            if (cartographyStationVisible && (button == 0 || button == 1)) {
                // The map slot is a 26x26 square starting 40 px below the panel top. With
                // getCartographyTop() = 100 it covers y 140 to 165.
                int mapSlotX = getCartographyMapSlotLeft();
                int mapSlotY = getCartographyTop() + 40;
                if (isMouseInside((int) mouseX, (int) mouseY, mapSlotX, mapSlotY, 26, 26)) {
                    if (button == 1) {
                        cartographyMapItemId = null;
                        cartographyMapStack = ItemStack.f_41583_;
                        selectedCartographyOperation = null;
                    }
                    return true;
                }
                // The filter toggle sits 28 + 162 = 190 px below the panel top. Its hit area is
                // 180x14 starting 12 px in from the craft column, so with a top of 100 it spans y
                // 290 to 303.
                int toggleTop = getCartographyTop() + 28 + 162;
                if (button == 0 && isMouseInside((int) mouseX, (int) mouseY, getCraftLeft() + 12, toggleTop, 180, 14)) {
                    cartographyOnlyAvailable = !cartographyOnlyAvailable;
                    rememberedCartographyOnlyAvailable = cartographyOnlyAvailable;
                    // The filter changes which options are listed, so a stale selection is
                    // dropped.
                    selectedCartographyOperation = null; // Reset selection when filter changes
                    return true;
                }
                if (button == 0) {
                    CartographyOption clickedOption = getCartographyOptionAt((int) mouseX, (int) mouseY);
                    if (clickedOption != null) {
                        // Clicking any option selects it, even an unavailable one. The packet goes
                        // out only when the option is available and the click lands on its button,
                        // not just its row.
                        selectedCartographyOperation = clickedOption.operationType;
                        if (clickedOption.available && isMouseInsideCartographyOptionButton((int) mouseX, (int) mouseY, clickedOption)) {
                            ModNetwork.sendToServer(new ApplyCartographyOperationPacket(
                                    cartographyStationPos,
                                    cartographyMapItemId,
                                    clickedOption.operationType));
                        }
                        return true;
                    }
                    GridItemEntry clickedCartographyItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedCartographyItem != null) {
                        selectCartographyBackpackItem(clickedCartographyItem);
                        startPendingDraggingItem(clickedCartographyItem, false, (int) mouseX, (int) mouseY);
                        return true;
                    }
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getCartographyTop(), getCraftPanelWidth(), getCartographyPanelHeight())) {
                    return true;
                }
            }

            // The scrollbar is tested first so a press on it is not read as a trade click.
            if (merchantTradeVisible && button == 0) {
                if (startScrollbarDrag((int) mouseX, (int) mouseY)) {
                    return true;
                }
                int clickedOfferIndex = getMerchantOfferIndexAt((int) mouseX, (int) mouseY);
                // The index is bounds-checked against the offer list. A click on an unavailable
                // offer is consumed without a packet.
                if (clickedOfferIndex >= 0 && clickedOfferIndex < merchantOffers.size()) {
                    MerchantOffer offer = merchantOffers.get(clickedOfferIndex);
                    if (isMerchantOfferAvailable(offer)) {
                        ModNetwork.sendToServer(new ApplyMerchantTradePacket(merchantEntityId, clickedOfferIndex));
                    }
                    return true;
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getMerchantTop(), getCraftPanelWidth(), getMerchantPanelHeight())) {
                    return true;
                }
            }

            if (button == 0 && enchantingStationVisible) {
                if (isMouseInsideEnchantSearch((int) mouseX, (int) mouseY)) {
                    enchantSearchFocused = true;
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    furnaceSearchFocused = false;
                    smithingSearchFocused = false;
                    return true;
                }
                enchantSearchFocused = false;
                if (isMouseInsideEnchantOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                    enchantOnlyAvailable = !enchantOnlyAvailable;
                    rememberedEnchantOnlyAvailable = enchantOnlyAvailable;
                    enchantScrollRow = 0;
                    return true;
                }
                List<EnchantOption> options = getFilteredEnchantOptions();
                int optionIndex = getEnchantOptionAt((int) mouseX, (int) mouseY, options);
                if (optionIndex >= 0) {
                    EnchantOption option = options.get(optionIndex);
                    // A trade-off needs a station position and either a backpack item or an
                    // equipment slot.
                    if (option.available && enchantingStationPos != null && (enchantingItemId != null || enchantingEquipmentSlot != null)) {
                        // The chosen enchantment is recorded before sending, whichever target is
                        // used.
                        lastAppliedEnchantmentId = option.id;
                        // When both are set, the equipment slot wins over the backpack item id.
                        if (enchantingEquipmentSlot != null) {
                            ModNetwork.sendToServer(new EnchantEquipmentItemPacket(enchantingStationPos, enchantingEquipmentSlot, option.id));
                        } else {
                            ModNetwork.sendToServer(new EnchantBackpackItemPacket(enchantingStationPos, enchantingItemId, option.id));
                        }
                    }
                    return true;
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getEnchantingTop(), getCraftPanelWidth(), getEnchantingPanelHeight())) {
                    return true;
                }
            }

            if (button == 0 && smithingStationVisible) {
                if (isMouseInsideSmithingSearch((int) mouseX, (int) mouseY)) {
                    smithingSearchFocused = true;
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    furnaceSearchFocused = false;
                    enchantSearchFocused = false;
                    return true;
                }
                smithingSearchFocused = false;
                if (isMouseInsideSmithingOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                    smithingOnlyAvailable = !smithingOnlyAvailable;
                    rememberedSmithingOnlyAvailable = smithingOnlyAvailable;
                    smithingScrollRow = 0;
                    return true;
                }
                List<SmithingOption> options = getFilteredSmithingOptions();
                int optionIndex = getSmithingOptionAt((int) mouseX, (int) mouseY, options);
                if (optionIndex >= 0) {
                    SmithingOption option = options.get(optionIndex);
                    // Only the item or the equipment slot is required; smithingTemplateId is
                    // passed whatever its value.
                    if (option.available && smithingStationPos != null && (smithingItemId != null || smithingEquipmentSlot != null)) {
                        ModNetwork.sendToServer(new ApplySmithingRecipePacket(
                                smithingStationPos,
                                smithingTemplateId,
                                smithingItemId,
                                smithingEquipmentSlot,
                                option.additionItemId,
                                option.recipe.m_6423_()));
                    }
                    return true;
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getSmithingTop(), getCraftPanelWidth(), getSmithingPanelHeight())) {
                    return true;
                }
            }

            if (button == 0 && anvilStationVisible) {
                // The anvil search and rename boxes share focus rules. Focusing one always
                // unfocuses the other.
                if (isMouseInsideAnvilSearch((int) mouseX, (int) mouseY)) {
                    anvilSearchFocused = true;
                    anvilRenameFocused = false;
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    furnaceSearchFocused = false;
                    enchantSearchFocused = false;
                    smithingSearchFocused = false;
                    return true;
                }
                if (isMouseInsideAnvilRenameBox((int) mouseX, (int) mouseY)) {
                    anvilRenameFocused = true;
                    anvilSearchFocused = false;
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    furnaceSearchFocused = false;
                    enchantSearchFocused = false;
                    smithingSearchFocused = false;
                    return true;
                }
                anvilSearchFocused = false;
                anvilRenameFocused = false;
                // The rename button is checked before the filter toggle and the option list.
                if (isMouseInsideAnvilRenameButton((int) mouseX, (int) mouseY)) {
                    if (isAnvilRenameAvailable() && anvilStationPos != null && (anvilItemId != null || anvilEquipmentSlot != null)) {
                        ModNetwork.sendToServer(new RenameAnvilItemPacket(
                                anvilStationPos,
                                anvilItemId,
                                anvilEquipmentSlot,
                                anvilRenameText));
                    }
                    return true;
                }
                if (isMouseInsideAnvilOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                    anvilOnlyAvailable = !anvilOnlyAvailable;
                    rememberedAnvilOnlyAvailable = anvilOnlyAvailable;
                    anvilScrollRow = 0;
                    return true;
                }
                List<AnvilOption> options = getFilteredAnvilOptions();
                int optionIndex = getAnvilOptionAt((int) mouseX, (int) mouseY, options);
                if (optionIndex >= 0) {
                    AnvilOption option = options.get(optionIndex);
                    if (option.available && anvilStationPos != null && (anvilItemId != null || anvilEquipmentSlot != null)) {
                        ModNetwork.sendToServer(new ApplyAnvilOperationPacket(
                                anvilStationPos,
                                anvilItemId,
                                anvilEquipmentSlot,
                                option.ingredientItemId,
                                option.operationType));
                    }
                    return true;
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getAnvilTop(), getCraftPanelWidth(), getAnvilPanelHeight())) {
                    return true;
                }
            }

            // The grindstone panel has no search box, so only the toggle and the options are
            // hit-tested.
            if (button == 0 && grindstoneStationVisible) {
                if (isMouseInsideGrindstoneOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                    grindstoneOnlyAvailable = !grindstoneOnlyAvailable;
                    rememberedGrindstoneOnlyAvailable = grindstoneOnlyAvailable;
                    grindstoneScrollRow = 0;
                    return true;
                }
                List<GrindstoneOption> options = getFilteredGrindstoneOptions();
                int optionIndex = getGrindstoneOptionAt((int) mouseX, (int) mouseY, options);
                if (optionIndex >= 0) {
                    GrindstoneOption option = options.get(optionIndex);
                    if (option.available && grindstoneStationPos != null && (grindstoneItemId != null || grindstoneEquipmentSlot != null)) {
                        ModNetwork.sendToServer(new ApplyGrindstoneOperationPacket(
                                grindstoneStationPos,
                                grindstoneItemId,
                                grindstoneEquipmentSlot,
                                option.ingredientId,
                                option.operationType));
                    }
                    return true;
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getGrindstoneTop(), getCraftPanelWidth(), getGrindstonePanelHeight())) {
                    return true;
                }
            }

            // This general scrollbar check comes after the station panels and before the
            // stonecutter and craft lists. A press on any scrollbar drops every search and rename
            // focus.
            if (button == 0 && startScrollbarDrag((int) mouseX, (int) mouseY)) {
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                brewingSearchFocused = false;
                loomSearchFocused = false;
                enchantSearchFocused = false;
                smithingSearchFocused = false;
                anvilSearchFocused = false;
                anvilRenameFocused = false;
                return true;
            }

            if (button == 0 && stonecutterStationVisible) {
                if (isMouseInsideStonecutterSearch((int) mouseX, (int) mouseY)) {
                    stonecutterSearchFocused = true;
                    creativeSearchFocused = false;
                    craftSearchFocused = false;
                    furnaceSearchFocused = false;
                    enchantSearchFocused = false;
                    smithingSearchFocused = false;
                    anvilSearchFocused = false;
                    return true;
                }
                stonecutterSearchFocused = false;
                if (isMouseInsideStonecutterOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                    // Unlike the furnace and brewing filters, this choice is not copied to a
                    // static, so each new screen starts with it on.
                    stonecutterOnlyAvailable = !stonecutterOnlyAvailable;
                    stonecutterScrollRow = 0;
                    return true;
                }
                StonecutterRecipe clickedRecipe = getStonecutterRecipeButtonAt((int) mouseX, (int) mouseY);
                if (clickedRecipe != null && isStonecutterRecipeAvailable(clickedRecipe)) {
                    stonecutRecipe(clickedRecipe);
                    return true;
                }
                if (isMouseInside((int) mouseX, (int) mouseY, getCraftLeft(), getCraftTop(), getCraftPanelWidth(), getStonecutterPanelHeight())) {
                    return true;
                }
            }

            // The craft list is live only when no external container, station panel or creative
            // panel is shown.
            if (button == 0 && !externalContainerVisible && !furnaceStationVisible && !brewingStationVisible
                    && !enchantingStationVisible && !smithingStationVisible && !anvilStationVisible
                    && !grindstoneStationVisible && !loomStationVisible && !cartographyStationVisible
                    && !stonecutterStationVisible && !lsoSewingStationVisible && !isCreativePanelVisible()) {
                if (isMouseInsideCraftSearch((int) mouseX, (int) mouseY)) {
                    craftSearchFocused = true;
                    creativeSearchFocused = false;
                    furnaceSearchFocused = false;
                    enchantSearchFocused = false;
                    smithingSearchFocused = false;
                    return true;
                }
                craftSearchFocused = false;
                if (isMouseInsideCraftOnlyAvailableToggle((int) mouseX, (int) mouseY)) {
                    craftOnlyAvailable = !craftOnlyAvailable;
                    craftScrollRow = 0;
                    return true;
                }
                // The list and grid view toggles exist only when the manual crafting panel is off.
                if (!Config.manualCraftingPanel
                        && isMouseInsideCraftListViewToggle((int) mouseX, (int) mouseY)) {
                    craftGridView = false;
                    rememberedCraftGridView = craftGridView;
                    craftScrollRow = 0;
                    return true;
                }
                if (!Config.manualCraftingPanel
                        && isMouseInsideCraftGridViewToggle((int) mouseX, (int) mouseY)) {
                    craftGridView = true;
                    rememberedCraftGridView = craftGridView;
                    craftScrollRow = 0;
                    return true;
                }
                CraftCategory clickedCraftCategory = getCraftCategoryAt((int) mouseX, (int) mouseY);
                if (clickedCraftCategory != null) {
                    selectedCraftCategory = clickedCraftCategory;
                    craftScrollRow = 0;
                    return true;
                }
                // With the manual crafting panel on, recipes are hit-tested in the grid layout;
                // otherwise the current list or grid view is used.
                CraftingRecipe clickedRecipe = Config.manualCraftingPanel
                        ? getCraftGridRecipeAt((int) mouseX, (int) mouseY)
                        : getCraftRecipeAt((int) mouseX, (int) mouseY);
                if (clickedRecipe != null && isCraftRecipeAvailable(clickedRecipe)) {
                    craftRecipe(clickedRecipe);
                    return true;
                }
            }

            if (button == 0 && isCreativePanelVisible()) {
                if (isMouseInsideCreativeSearch((int) mouseX, (int) mouseY)) {
                    creativeSearchFocused = true;
                    return true;
                }
                creativeSearchFocused = false;
                int categoryPageDirection = getCreativeCategoryPageDirectionAt((int) mouseX, (int) mouseY);
                if (categoryPageDirection != 0) {
                    int maxPage = getMaxCreativeCategoryPage();
                    // The page stays within 0..maxPage. For example, with maxPage 3 on page 3 and
                    // direction +1, clamp(4, 0, 3) gives 3, so the page is unchanged but the click
                    // is still consumed.
                    int nextPage = clamp(creativeCategoryPage + categoryPageDirection, 0, maxPage);
                    if (nextPage != creativeCategoryPage) {
                        creativeCategoryPage = nextPage;
                    }
                    return true;
                }
                CreativeTabView clickedCategory = getCreativeCategoryAt((int) mouseX, (int) mouseY);
                if (clickedCategory != null) {
                    selectedCreativeTab = clickedCategory;
                    // The filtered items must be rebuilt after a tab change, or item indices would
                    // refer to the previous tab.
                    rebuildCreativeFilter();
                    return true;
                }
                int itemIndex = getCreativeItemIndexAt((int) mouseX, (int) mouseY);
                // Item indices from screen position are bounds-checked against the filtered list.
                if (itemIndex >= 0 && itemIndex < filteredCreativeItems.size()) {
                    addCreativeItemToBackpack(filteredCreativeItems.get(itemIndex));
                    return true;
                }
            }
            // Any left click reaching this point drops these search focuses.
            if (button == 0) {
                creativeSearchFocused = false;
                craftSearchFocused = false;
                furnaceSearchFocused = false;
                brewingSearchFocused = false;
                enchantSearchFocused = false;
                smithingSearchFocused = false;
            }
            if (button == 0 && isMouseInsideTakeAllButton((int) mouseX, (int) mouseY)) {
                takeAllFromExternalContainer();
                return true;
            }
            if (externalContainerVisible && button == 0 && handleExternalTransferClick((int) mouseX, (int) mouseY)) {
                return true;
            }
            // Right-click priority: a filled build slot is cleared, then a filled quick slot, then
            // a menu opens for equipment, external items or backpack items.
            if (button == 1) {
                int buildSlotIndex = getBuildSlotIndexAt((int) mouseX, (int) mouseY);
                if (buildSlotIndex >= 0 && PlayerInventory.getBuildHotbarItemId(buildSlotIndex).isPresent()) {
                    ModNetwork.sendToServer(new ClearBuildHotbarSlotPacket(buildSlotIndex));
                    return true;
                }
                int quickSlotIndex = getQuickSlotIndexAt((int) mouseX, (int) mouseY);
                if (quickSlotIndex >= 0 && PlayerInventory.getQuickSlotItemId(quickSlotIndex).isPresent()) {
                    ModNetwork.sendToServer(new ClearQuickSlotPacket(quickSlotIndex));
                    return true;
                }
                EquipmentSlotType equipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                if (equipmentSlot != null && isInteractiveEquipmentSlot(equipmentSlot)) {
                    Optional<ItemStack> equipmentStack = PlayerInventory.getEquipmentStack(equipmentSlot);
                    if (equipmentStack.isPresent()) {
                        // An equipment menu has no item id. The slot identifies the source, and
                        // the quantity is always 1.
                        contextMenuItemId = null;
                        contextMenuItemStack = equipmentStack.get();
                        contextMenuFromExternal = false;
                        contextMenuEquipmentSlot = equipmentSlot;
                        contextMenuEquipTarget = null;
                        contextMenuQuantity = 1;
                        placeContextMenu((int) mouseX, (int) mouseY);
                        return true;
                    }
                }
                GridItemEntry externalItem = getExternalItemAt((int) mouseX, (int) mouseY);
                if (externalItem != null) {
                    contextMenuItemId = externalItem.getId();
                    contextMenuItemStack = externalItem.getStack();
                    contextMenuFromExternal = true;
                    contextMenuEquipmentSlot = null;
                    contextMenuEquipTarget = null;
                    contextMenuQuantity = externalItem.getQuantity();
                    placeContextMenu((int) mouseX, (int) mouseY);
                    return true;
                }
                GridItemEntry clickedItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (clickedItem != null) {
                    contextMenuItemId = clickedItem.getId();
                    contextMenuItemStack = clickedItem.getStack();
                    contextMenuFromExternal = false;
                    contextMenuEquipmentSlot = null;
                    // Only backpack entries get a preferred equip target; external and equipment
                    // menus leave it null.
                    contextMenuEquipTarget = getPreferredEquipmentSlot(clickedItem.getStack());
                    contextMenuQuantity = clickedItem.getQuantity();
                    placeContextMenu((int) mouseX, (int) mouseY);
                    return true;
                }
            }
            // Left-click pickups. Each visible station first checks for a double-click equip or
            // unequip, then selects the clicked item as its input and prepares a drag.
            if (button == 0) {
                if (enchantingStationVisible) {
                    GridItemEntry clickedEnchantItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedEnchantItem != null) {
                        if (handleDoubleClickEquip(clickedEnchantItem)) {
                            return true;
                        }
                        selectEnchantingBackpackItem(clickedEnchantItem);
                        startPendingDraggingItem(clickedEnchantItem, false, (int) mouseX, (int) mouseY);
                        return true;
                    }
                    EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                    if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                        Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                        if (stack.isPresent()) {
                            if (handleDoubleClickUnequip(clickedEquipmentSlot)) {
                                return true;
                            }
                            selectEnchantingEquipmentItem(clickedEquipmentSlot, stack.get());
                            startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                            return true;
                        }
                    }
                }
                if (smithingStationVisible) {
                    GridItemEntry clickedSmithingItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedSmithingItem != null) {
                        if (handleDoubleClickEquip(clickedSmithingItem)) {
                            return true;
                        }
                        selectSmithingBackpackItem(clickedSmithingItem);
                        startPendingDraggingItem(clickedSmithingItem, false, (int) mouseX, (int) mouseY);
                        return true;
                    }
                    EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                    if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                        Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                        if (stack.isPresent()) {
                            if (handleDoubleClickUnequip(clickedEquipmentSlot)) {
                                return true;
                            }
                            selectSmithingEquipmentItem(clickedEquipmentSlot, stack.get());
                            startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                            return true;
                        }
                    }
                }
                if (anvilStationVisible) {
                    GridItemEntry clickedAnvilItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedAnvilItem != null) {
                        if (handleDoubleClickEquip(clickedAnvilItem)) {
                            return true;
                        }
                        selectAnvilBackpackItem(clickedAnvilItem);
                        startPendingDraggingItem(clickedAnvilItem, false, (int) mouseX, (int) mouseY);
                        return true;
                    }
                    EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                    if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                        Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                        if (stack.isPresent()) {
                            if (handleDoubleClickUnequip(clickedEquipmentSlot)) {
                                return true;
                            }
                            selectAnvilEquipmentItem(clickedEquipmentSlot, stack.get());
                            startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                            return true;
                        }
                    }
                }
                if (grindstoneStationVisible) {
                    GridItemEntry clickedGrindstoneItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                    if (clickedGrindstoneItem != null) {
                        if (handleDoubleClickEquip(clickedGrindstoneItem)) {
                            return true;
                        }
                        selectGrindstoneBackpackItem(clickedGrindstoneItem);
                        startPendingDraggingItem(clickedGrindstoneItem, false, (int) mouseX, (int) mouseY);
                        return true;
                    }
                    EquipmentSlotType clickedEquipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                    if (clickedEquipmentSlot != null && isInteractiveEquipmentSlot(clickedEquipmentSlot)) {
                        Optional<ItemStack> stack = PlayerInventory.getEquipmentStack(clickedEquipmentSlot);
                        if (stack.isPresent()) {
                            if (handleDoubleClickUnequip(clickedEquipmentSlot)) {
                                return true;
                            }
                            selectGrindstoneEquipmentItem(clickedEquipmentSlot, stack.get());
                            startPendingDraggingEquipmentItem(clickedEquipmentSlot, (int) mouseX, (int) mouseY);
                            return true;
                        }
                    }
                }
                // Build and quick slots are tried before backpack entries and equipment slots.
                int buildSlotIndex = getBuildSlotIndexAt((int) mouseX, (int) mouseY);
                if (buildSlotIndex >= 0 && PlayerInventory.getBuildHotbarItem(buildSlotIndex).isPresent()) {
                    startDraggingBuildSlot(buildSlotIndex);
                    return true;
                }
                int quickSlotIndex = getQuickSlotIndexAt((int) mouseX, (int) mouseY);
                if (quickSlotIndex >= 0 && PlayerInventory.getQuickSlotItem(quickSlotIndex).isPresent()) {
                    startDraggingQuickSlot(quickSlotIndex, (int) mouseX, (int) mouseY);
                    return true;
                }
                GridItemEntry clickedItem = getBackpackItemAt((int) mouseX, (int) mouseY);
                if (clickedItem != null) {
                    if (handleDoubleClickEquip(clickedItem)) {
                        return true;
                    }
                    startPendingDraggingItem(clickedItem, false, (int) mouseX, (int) mouseY);
                    return true;
                }
                EquipmentSlotType equipmentSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
                if (equipmentSlot != null && isInteractiveEquipmentSlot(equipmentSlot)
                        && PlayerInventory.getEquipmentStack(equipmentSlot).isPresent()) {
                    if (handleDoubleClickUnequip(equipmentSlot)) {
                        return true;
                    }
                    startPendingDraggingEquipmentItem(equipmentSlot, (int) mouseX, (int) mouseY);
                    return true;
                }
            }
            // A click with nothing held that matched none of the above is passed to super.m_6375_.
            return super.m_6375_(mouseX, mouseY, button);
        } else if (button == 1) {
            clearDraggedItem();
        }
        // Every click while holding something is consumed, so the default Screen handling never
        // sees it.
        return true;
    }

    private boolean handleCuriosModeMouseClicked(int mouseX, int mouseY, int button) {
        // Any click closes the context menu. Only a right click on a backpack item opens it again.
        this.contextMenuItemId = null;
        if (button == 1) {
            int quickSlotIndex = getQuickSlotIndexAt(mouseX, mouseY);
            // A right click on an occupied quick slot clears it and wins over a backpack item
            // under the cursor.
            if (quickSlotIndex >= 0 && PlayerInventory.getQuickSlotItemId(quickSlotIndex).isPresent()) {
                ModNetwork.sendToServer(new ClearQuickSlotPacket(quickSlotIndex));
                return true;
            }
            GridItemEntry clickedItem = getBackpackItemAt(mouseX, mouseY);
            if (clickedItem != null) {
                this.contextMenuItemId = clickedItem.getId();
                this.contextMenuItemStack = clickedItem.getStack();
                this.contextMenuFromExternal = false;
                this.contextMenuEquipmentSlot = null;
                this.contextMenuEquipTarget = null;
                // This can be null when no curios slot accepts the stack.
                this.contextMenuCuriosTarget = findPreferredCuriosSlot(clickedItem.getStack());
                this.contextMenuQuantity = clickedItem.getQuantity();
                placeContextMenu(mouseX, mouseY);
            }
            // In this mode, clicks are always consumed, even when nothing was hit.
            return true;
        }
        if (button == 0) {
            int quickSlotIndex = getQuickSlotIndexAt(mouseX, mouseY);
            if (quickSlotIndex >= 0 && PlayerInventory.getQuickSlotItem(quickSlotIndex).isPresent()) {
                startDraggingQuickSlot(quickSlotIndex, mouseX, mouseY);
                return true;
            }
            GridItemEntry clickedItem = getBackpackItemAt(mouseX, mouseY);
            if (clickedItem != null) {
                // When this returns false, the same click still goes on to start a pending drag.
                if (handleDoubleClickCuriosEquip(clickedItem)) {
                    return true;
                }
                startPendingDraggingItem(clickedItem, false, mouseX, mouseY);
            }
        }
        return true;
    }

    // Prefers the first empty slot that accepts the stack, otherwise the first occupied one.
    private CuriosSlotSnapshot findPreferredCuriosSlot(ItemStack stack) {
        if (this.viewMode != InventoryViewMode.CURIOS || this.f_96541_ == null || this.f_96541_.f_91074_ == null || stack == null || stack.m_41619_()) {
            return null;
        }
        CuriosSlotSnapshot occupiedFallback = null;
        for (CuriosSlotWidget widget : this.curiosSlotWidgets) {
            CuriosSlotSnapshot slot = widget.slot();
            if (!CuriosEquipmentBridge.canEquipInSlot(this.f_96541_.f_91074_, slot.slotType(), slot.slotIndex(), stack)) {
                continue;
            }
            if (slot.stack().m_41619_()) {
                return slot;
            }
            if (occupiedFallback == null) {
                occupiedFallback = slot;
            }
        }
        return occupiedFallback;
    }

    private boolean handleDoubleClickCuriosEquip(GridItemEntry item) {
        CuriosSlotSnapshot target = findPreferredCuriosSlot(item.getStack());
        if (target == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        // A double click means the same item twice within 200 ms. For example, clicks at 1000 and
        // 1180 ms equip it (180 ≤ 200), but a second click at 1250 ms only records itself as the
        // first click of a new pair.
        if (item.getId().equals(this.lastEquipClickId) && now - this.lastEquipClickMillis <= DOUBLE_CLICK_WINDOW_MILLIS) {
            // Resetting both values means a third quick click starts a new pair instead of
            // equipping again.
            this.lastEquipClickId = null;
            this.lastEquipClickMillis = 0L;
            // The first click left a pending drag. Clearing it stops that drag from starting after
            // the equip packet has been sent.
            clearPendingDrag();
            ModNetwork.sendToServer(new AssignCuriosSlotPacket(target.slotType(), target.slotIndex(), item.getId()));
            return true;
        }
        this.lastEquipClickId = item.getId();
        this.lastEquipClickMillis = now;
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        float interfaceScale = getInterfaceScale();
        int originalWidth = this.f_96543_;
        int originalHeight = this.f_96544_;
        // Work in scaled interface coordinates, then restore the real screen size.
        applyScaledInterfaceDimensions(interfaceScale, originalWidth, originalHeight);
        try {
            // Positions and deltas are divided by the scale. At scale 2.0, a mouse x of 300
            // becomes 150 interface units.
            return mouseDraggedInterface(mouseX / interfaceScale, mouseY / interfaceScale, button, dragX / interfaceScale, dragY / interfaceScale);
        } finally {
            this.f_96543_ = originalWidth;
            this.f_96544_ = originalHeight;
        }
    }

    private boolean mouseDraggedInterface(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The checks run in priority order. The settings overlay, then the split slider, then the
        // open split dialog take every drag, so nothing behind them reacts.
        if (interfaceSettingsOpen) {
            if (button == 0 && interfaceScaleSliderDragging) {
                updateInterfaceScaleDraft((int) mouseX);
            }
            return true;
        }
        if (button == 0 && splitDialogSliderDragging) {
            updateSplitDialogAmount((int) mouseX);
            return true;
        }
        if (isSplitDialogOpen()) {
            return true;
        }
        if (button == 0 && scrollbarDragTarget != ScrollbarDragTarget.NONE) {
            return updateScrollbarDrag((int) mouseY);
        }
        if (button == 0 && draggedItemId != null && !draggedFromExternal && isManualCraftPanelVisible()) {
            int slot = getManualCraftSlotAt((int) mouseX, (int) mouseY);
            if (slot >= 0) {
                manualCraftDragActive = true;
                paintManualCraftSlot(slot);
                return true;
            }
        }
        if (button == 0 && draggedManualCraftSlot >= 0 && isManualCraftPanelVisible()) {
            if (manualCraftPickupMouseDown) {
                // Ignore movement within a 4 pixel radius of the pickup point.
                int deltaX = (int) mouseX - manualCraftPickupStartX;
                int deltaY = (int) mouseY - manualCraftPickupStartY;
                if (deltaX * deltaX + deltaY * deltaY <= 16) {
                    return true;
                }
                // Once the pointer leaves the 4 pixel radius, for example a move of (3,3) gives 18
                // > 16, the filter is switched off for the rest of this drag.
                manualCraftPickupMouseDown = false;
            }
            int slot = getManualCraftSlotAt((int) mouseX, (int) mouseY);
            // The source slot is skipped, so moving back over it paints nothing.
            if (slot >= 0 && slot != draggedManualCraftSlot) {
                manualCraftDragActive = true;
                paintManualCraftSlot(slot);
                return true;
            }
        }
        if (button == 0 && startPendingDragIfMoved((int) mouseX, (int) mouseY)) {
            int slot = getManualCraftSlotAt((int) mouseX, (int) mouseY);
            if (draggedItemId != null && !draggedFromExternal && slot >= 0) {
                manualCraftDragActive = true;
                // Each new drag stroke starts with an empty set of painted slots.
                manualCraftDragSlots.clear();
                paintManualCraftSlot(slot);
            }
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        float interfaceScale = getInterfaceScale();
        int originalWidth = this.f_96543_;
        int originalHeight = this.f_96544_;
        // Release uses the same scaled space as drag, so press, drag and release positions match.
        applyScaledInterfaceDimensions(interfaceScale, originalWidth, originalHeight);
        try {
            return mouseReleasedInterface(mouseX / interfaceScale, mouseY / interfaceScale, button);
        } finally {
            this.f_96543_ = originalWidth;
            this.f_96544_ = originalHeight;
        }
    }

    /*
     * This screen holds client-side drag state and station selections. It turns drops into server
     * packets or into local station input choices.
     */

    // Handles mouse release for drag-and-drop, routing the dropped item to slots, stations and packets.
    private boolean mouseReleasedInterface(double mouseX, double mouseY, int button) {
        // While settings are open, every release is consumed. The scale is written to Config once,
        // when the slider is let go, not on each move.
        if (this.interfaceSettingsOpen) {
            if (button == 0 && this.interfaceScaleSliderDragging) {
                this.interfaceScaleSliderDragging = false;
                Config.setInterfaceScale(this.interfaceScaleDraft);
            }
            return true;
        }
        // The first release after picking up from a crafting slot only ends the press.
        // draggedManualCraftSlot stays set, so the pickup is still active for the next release.
        if (button == 0 && this.draggedManualCraftSlot >= 0 && this.manualCraftPickupMouseDown) {
            this.manualCraftPickupMouseDown = false;
            return true;
        }
        if (button == 0 && this.splitDialogSliderDragging) {
            this.splitDialogSliderDragging = false;
            return true;
        }
        // An open split dialog swallows all releases, so nothing behind it receives a drop.
        if (isSplitDialogOpen()) {
            return true;
        }
        if (button == 0 && this.scrollbarDragTarget != ScrollbarDragTarget.NONE) {
            this.scrollbarDragTarget = ScrollbarDragTarget.NONE;
            this.scrollbarDragOffsetY = 0;
            return true;
        }
        if (button == 0 && (this.pendingDragItem != null || this.pendingDragEquipmentSlot != null)) {
            // A press that never turned into a drag does not act on release. It only sets a
            // deadline 200 ms ahead, so the single-click handling for the pending item runs later
            // instead of here.
            this.pendingSingleClickDeadlineMillis = System.currentTimeMillis() + DOUBLE_CLICK_WINDOW_MILLIS;
            return true;
        }
        if (button == 0 && this.draggedBuildSlotIndex >= 0) {
            // A build slot swap is sent only when the drop lands on a different build slot. A
            // release anywhere else just ends the drag.
            int buildDropSlot = getBuildSlotIndexAt((int) mouseX, (int) mouseY);
            if (buildDropSlot >= 0 && buildDropSlot != this.draggedBuildSlotIndex) {
                ModNetwork.sendToServer(new SwapBuildHotbarSlotPacket(this.draggedBuildSlotIndex, buildDropSlot));
            }
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.draggedQuickSlotIndex >= 0) {
            // A quick slot swap follows the same rule as the build slots.
            int quickDropSlot = getQuickSlotIndexAt((int) mouseX, (int) mouseY);
            if (quickDropSlot >= 0 && quickDropSlot != this.draggedQuickSlotIndex) {
                ModNetwork.sendToServer(new SwapQuickSlotPacket(this.draggedQuickSlotIndex, quickDropSlot));
            }
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.draggedManualCraftSlot >= 0
                && isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
            returnManualCraftingStackToBackpack(this.draggedManualCraftSlot);
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.manualCraftDragActive) {
            // The slot under the cursor at release is painted first. A release over a slot the
            // drag never entered still counts as a target.
            int slot = getManualCraftSlotAt((int) mouseX, (int) mouseY);
            if (slot >= 0) {
                paintManualCraftSlot(slot);
            }
            // Each painted slot sets one bit, so slots 0, 1 and 2 give a mask of 7. The
            // DISTRIBUTE_GRID value packs the source slot above bit 9, so source 4 with that mask
            // sends 4 << 9 | 7 = 2055. Slot indices must stay below 9 or they collide with the
            // source bits.
            int slotMask = 0;
            for (int selectedSlot : this.manualCraftDragSlots)
                slotMask |= 1 << selectedSlot;
            // A drag that started from a crafting grid slot spreads that slot's stack. A drag from
            // the backpack spreads the item by id. If no slot was painted, nothing is sent.
            if (this.draggedManualCraftSlot >= 0 && slotMask != 0) {
                int sourceSlot = this.draggedManualCraftSlot;
                // The split is applied locally before the packet is sent, and both use the same
                // encoded slot order. This keeps the client view and the server result in step.
                PlayerInventory.distributeManualCraftingStack(sourceSlot, slotMask, encodeManualCraftSlotOrder());
                ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.DISTRIBUTE_GRID,
                        sourceSlot << 9 | slotMask, null, false, encodeManualCraftSlotOrder()));
            } else if (this.draggedItemId != null && slotMask != 0) {
                ModNetwork.sendToServer(new ManualCraftingPacket(ManualCraftingPacket.Action.DISTRIBUTE, slotMask,
                        this.draggedItemId, false, encodeManualCraftSlotOrder()));
            }
            this.manualCraftDragActive = false;
            this.manualCraftDragSlots.clear();
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.draggedCuriosSlot != null) {
            CuriosSlotWidget target;
            // A curios swap is sent only when the slot type or index differs. Dropping on the
            // backpack grid clears the curios slot, and any other spot cancels.
            if ((target = getCuriosSlotAt((int) mouseX, (int) mouseY)) != null && (
                    !target.slot().slotType().equals(this.draggedCuriosSlot.slotType())
                            || target.slot().slotIndex() != this.draggedCuriosSlot.slotIndex())) {
                ModNetwork.sendToServer(new SwapCuriosSlotsPacket(this.draggedCuriosSlot.slotType(),
                        this.draggedCuriosSlot.slotIndex(), target.slot().slotType(),
                        target.slot().slotIndex()));
            } else if (isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(new ClearCuriosSlotPacket(this.draggedCuriosSlot.slotType(),
                        this.draggedCuriosSlot.slotIndex()));
            }
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.draggedEquipmentSlot != null) {
            ItemStack draggedEquipmentStack = PlayerInventory.getEquipmentStack(this.draggedEquipmentSlot)
                    .orElse(ItemStack.f_41583_);
            // An equipment stack goes to a station input only when the m_41619_ check on it is
            // false. Otherwise it falls through to the swap and clear handling.
            if (this.enchantingStationVisible
                    && isMouseInsideEnchantInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectEnchantingEquipmentItem(this.draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            if (this.smithingStationVisible && isMouseInsideSmithingInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectSmithingEquipmentItem(this.draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            if (this.anvilStationVisible && isMouseInsideAnvilInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectAnvilEquipmentItem(this.draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            if (this.grindstoneStationVisible && isMouseInsideGrindstoneInputSlot((int) mouseX, (int) mouseY)
                    && !draggedEquipmentStack.m_41619_()) {
                selectGrindstoneEquipmentItem(this.draggedEquipmentSlot, draggedEquipmentStack);
                clearDraggedItem();
                return true;
            }
            EquipmentSlotType equipmentDropSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
            // A swap needs a different, interactive equipment slot. A drop on the backpack grid
            // unequips the item, and anything else cancels.
            if (equipmentDropSlot != null
                    && equipmentDropSlot != this.draggedEquipmentSlot
                    && isInteractiveEquipmentSlot(equipmentDropSlot)) {
                ModNetwork.sendToServer(
                        new SwapEquipmentSlotPacket(this.draggedEquipmentSlot, equipmentDropSlot));
            } else if (isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(new ClearEquipmentSlotPacket(this.draggedEquipmentSlot));
            }
            clearDraggedItem();
            return true;
        }
        if (button == 0 && this.draggedItemId != null) {
            int buildSlotIndex = getBuildSlotIndexAt((int) mouseX, (int) mouseY);
            int quickSlotIndex = getQuickSlotIndexAt((int) mouseX, (int) mouseY);
            int furnaceDropSlot = getFurnaceSlotAt((int) mouseX, (int) mouseY);
            int brewingDropSlot = getBrewingSlotAt((int) mouseX, (int) mouseY);
            int loomDropSlot = getLoomSlotAt((int) mouseX, (int) mouseY);
            // The map slot is a 26 by 26 box, 40 pixels below the cartography panel top.
            boolean cartographyMapDropSlot = (this.cartographyStationVisible
                    && isMouseInside((int) mouseX, (int) mouseY,
                    getCartographyMapSlotLeft(), getCartographyTop() + 40, 26, 26));
            EquipmentSlotType equipmentDropSlot = getEquipmentSlotAt((int) mouseX, (int) mouseY);
            CuriosSlotWidget curiosDropSlot = getCuriosSlotAt((int) mouseX, (int) mouseY);
            int manualCraftDropSlot = isManualCraftPanelVisible()
                    ? getManualCraftSlotAt((int) mouseX, (int) mouseY)
                    : -1;
            // The branches are tried in order and the first match wins, so overlapping areas
            // resolve by this order. Items dragged from the external container only reach the
            // backpack-grid transfer or the empty-screen drop.
            if (!this.draggedFromExternal && manualCraftDropSlot >= 0) {
                ModNetwork.sendToServer(
                        new ManualCraftingPacket(
                                ManualCraftingPacket.Action.PLACE, manualCraftDropSlot,
                                this.draggedItemId, false, 0L));
            } else if (!this.draggedFromExternal
                    && isMouseInsideTrashSlot((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(new DeleteCreativeBackpackItemPacket(this.draggedItemId));
            } else if (!this.draggedFromExternal && this.enchantingStationVisible
                    && isMouseInsideEnchantInputSlot((int) mouseX, (int) mouseY)) {
                // Placing an item in a station input is client-side only and sends no packet. The
                // equipment slot is cleared because the item comes from the backpack. The scroll
                // row and the last applied enchantment are reset for the new item.
                this.enchantingItemId = this.draggedItemId;
                this.enchantingEquipmentSlot = null;
                this.enchantingItemStack = this.draggedItemStack.m_41777_();
                this.lastAppliedEnchantmentId = null;
                this.enchantScrollRow = 0;
            } else if (!this.draggedFromExternal && this.smithingStationVisible
                    && isMouseInsideSmithingTemplateSlot((int) mouseX, (int) mouseY)) {
                // A stack that fails the template check is ignored, and the previous template
                // stays in place.
                if (isSmithingTemplateStack(this.draggedItemStack)) {
                    this.smithingTemplateId = this.draggedItemId;
                    this.smithingTemplateStack = this.draggedItemStack.m_41777_();
                    this.smithingScrollRow = 0;
                }
            } else if (!this.draggedFromExternal && this.smithingStationVisible
                    && isMouseInsideSmithingInputSlot((int) mouseX, (int) mouseY)) {
                if (isSmithingBaseCandidate(this.draggedItemStack)) {
                    this.smithingItemId = this.draggedItemId;
                    this.smithingEquipmentSlot = null;
                    this.smithingItemStack = this.draggedItemStack.m_41777_();
                    this.smithingScrollRow = 0;
                }
            } else if (!this.draggedFromExternal && this.anvilStationVisible
                    && isMouseInsideAnvilInputSlot((int) mouseX, (int) mouseY)) {
                this.anvilItemId = this.draggedItemId;
                this.anvilEquipmentSlot = null;
                this.anvilItemStack = this.draggedItemStack.m_41777_();
                // The rename box is seeded from m_41786_ when m_41788_ holds, otherwise it starts
                // empty.
                this.anvilRenameText = this.anvilItemStack.m_41788_()
                        ? this.anvilItemStack.m_41786_().getString() : "";
                this.anvilScrollRow = 0;
            } else if (!this.draggedFromExternal && this.grindstoneStationVisible
                    && isMouseInsideGrindstoneInputSlot((int) mouseX, (int) mouseY)) {
                if (isGrindstoneCandidate(this.draggedItemStack)) {
                    this.grindstoneItemId = this.draggedItemId;
                    this.grindstoneEquipmentSlot = null;
                    this.grindstoneItemStack = this.draggedItemStack.m_41777_();
                    this.grindstoneScrollRow = 0;
                }
            } else if (!this.draggedFromExternal && this.loomStationVisible && loomDropSlot >= 0) {
                // Each loom slot accepts only its own kind of stack, and a mismatched drop leaves
                // the loom unchanged.
                if ((loomDropSlot == 0 && isLoomBannerStack(this.draggedItemStack)) || (loomDropSlot == 1
                        && isLoomDyeStack(this.draggedItemStack)) || (loomDropSlot == 2
                        && isLoomTemplateStack(this.draggedItemStack))) {
                    if (loomDropSlot == 0) {
                        this.loomBannerItemId = this.draggedItemId;
                        this.loomBannerStack = this.draggedItemStack.m_41777_();
                        // Changing the banner or the template drops the selected pattern. A dye
                        // change keeps it.
                        this.selectedLoomPatternId = null;
                    } else if (loomDropSlot == 1) {
                        this.loomDyeItemId = this.draggedItemId;
                        this.loomDyeStack = this.draggedItemStack.m_41777_();
                    } else {
                        this.loomTemplateItemId = this.draggedItemId;
                        this.loomTemplateStack = this.draggedItemStack.m_41777_();
                        this.selectedLoomPatternId = null;
                    }
                }
            } else if (!this.draggedFromExternal && cartographyMapDropSlot
                    && isCartographyMapStack(this.draggedItemStack)) {
                this.cartographyMapItemId = this.draggedItemId;
                this.cartographyMapStack = this.draggedItemStack.m_41777_();
                // A new map clears the chosen operation, so one must be picked again.
                this.selectedCartographyOperation = null;
            } else if (!this.draggedFromExternal && curiosDropSlot != null) {
                ModNetwork.sendToServer(new AssignCuriosSlotPacket(curiosDropSlot.slot().slotType(),
                        curiosDropSlot.slot().slotIndex(), this.draggedItemId));
            } else if (!this.draggedFromExternal && quickSlotIndex >= 0) {
                ModNetwork.sendToServer(new AssignQuickSlotPacket(quickSlotIndex, this.draggedItemId));
            } else if (!this.draggedFromExternal && buildSlotIndex >= 0) {
                ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(buildSlotIndex, this.draggedItemId));
            } else if (!this.draggedFromExternal && equipmentDropSlot != null
                    && isInteractiveEquipmentSlot(equipmentDropSlot)) {
                ItemStack equippedTarget = PlayerInventory.getEquipmentStack(equipmentDropSlot)
                        .orElse(ItemStack.f_41583_);
                // If the dragged stack is a magazine that fits the equipped item, it is installed
                // rather than equipped. The null backpack target with a slot tells the packet the
                // target is equipment.
                if (TaczAmmoIntegration.canInstallMagazine(equippedTarget, this.draggedItemStack)) {
                    ModNetwork.sendToServer(
                            new InstallTaczMagazinePacket(this.draggedItemId, null, equipmentDropSlot));
                } else {
                    ModNetwork.sendToServer(
                            new AssignEquipmentSlotPacket(equipmentDropSlot, this.draggedItemId));
                }
            } else if (this.furnaceStationVisible && this.furnaceStationPos != null
                    && !this.draggedFromExternal && furnaceDropSlot >= 0 && furnaceDropSlot <= 1) {
                ModNetwork.sendToServer(new TransferFurnaceSlotPacket(this.furnaceStationPos, false,
                        furnaceDropSlot, this.draggedItemId));
            } else if (this.brewingStationVisible && this.brewingStationPos != null
                    && !this.draggedFromExternal && brewingDropSlot >= 0) {
                ModNetwork.sendToServer(new TransferBrewingSlotPacket(this.brewingStationPos, false,
                        brewingDropSlot, this.draggedItemId));
            } else if (this.externalContainerVisible && this.externalContainerPos != null
                    && this.draggedFromExternal
                    && isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                // The pending drag is cleared before moving an external item into the backpack.
                clearPendingDrag();
                transferExternalItem(this.draggedItemId, true);
            } else if (this.externalContainerVisible && this.externalContainerPos != null
                    && !this.draggedFromExternal
                    && isMouseInsideExternalGrid((int) mouseX, (int) mouseY)) {
                transferExternalItem(this.draggedItemId, false);
            } else if (!this.draggedFromExternal
                    && isMouseInsideBackpackGrid((int) mouseX, (int) mouseY)) {
                GridItemEntry mergeTarget = getBackpackItemAt((int) mouseX, (int) mouseY);
                // The merge checks run in a fixed order: battery, then magazine, then ammo box,
                // then plain stacking. Each check requires a target other than the dragged item
                // itself.
                if (mergeTarget != null && !mergeTarget.getId().equals(this.draggedItemId)
                        && FlashierFlashlightsIntegration.canInsertBattery(mergeTarget.getStack(),
                        this.draggedItemStack)) {
                    ModNetwork.sendToServer(new InsertFlashlightBatteryPacket(this.draggedItemId,
                            mergeTarget.getId()));
                    clearDraggedItem();
                    return true;
                }
                if (mergeTarget != null && !mergeTarget.getId().equals(this.draggedItemId)
                        && TaczAmmoIntegration.canInstallMagazine(mergeTarget.getStack(),
                        this.draggedItemStack)) {
                    ModNetwork.sendToServer(new InstallTaczMagazinePacket(this.draggedItemId,
                            mergeTarget.getId(), null));
                    clearDraggedItem();
                    return true;
                }
                if (mergeTarget != null && !mergeTarget.getId().equals(this.draggedItemId)
                        && TaczAmmoIntegration.canLoadAmmoBox(this.draggedItemStack,
                        mergeTarget.getStack())) {
                    ModNetwork.sendToServer(
                            new LoadTaczAmmoBoxPacket(this.draggedItemId, mergeTarget.getId()));
                    clearDraggedItem();
                    return true;
                }
                if (mergeTarget != null && !mergeTarget.getId().equals(this.draggedItemId)
                        && ItemStack.m_150942_(this.draggedItemStack, mergeTarget.getStack())) {
                    ModNetwork.sendToServer(new MergeBackpackItemsPacket(this.draggedItemId,
                            mergeTarget.getId()));
                    clearDraggedItem();
                    return true;
                }
                // If no merge applies, the item moves to the grid cell under the cursor.
                GridPosition position =
                        getBackpackGridDropPosition((int) mouseX, (int) mouseY);
                ModNetwork.sendToServer(new MoveBackpackItemPacket(this.draggedItemId,
                        position.x(), position.y()));
            } else if (!this.draggedFromExternal
                    && isEmptyScreenDropTarget((int) mouseX, (int) mouseY)) {
                ModNetwork.sendToServer(
                        new DropBackpackItemPacket(this.draggedItemId, true));
            } else if (this.draggedFromExternal
                    && isEmptyScreenDropTarget((int) mouseX, (int) mouseY)) {
                dropExternalItem(this.draggedItemId, true);
            }
            clearDraggedItem();
            return true;
        }
        // Releases of other buttons, and left releases with no active drag, go to the superclass.
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Open overlays swallow typed characters so they do not reach any search field.
        if (interfaceSettingsOpen) {
            return true;
        }
        if (isSplitDialogOpen()) {
            return true;
        }
        if (furnaceSearchFocused) {
            // Characters below 32 and 127 are dropped, so only printable text enters a field. The
            // same filter applies to every field below.
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            // A character is rejected when the measured text would exceed the field width minus
            // 14, leaving room inside the box.
            if (f_96547_.m_92895_(furnaceSearchText + codePoint) > getFurnaceSearchWidth() - 14) {
                return true;
            }

            furnaceSearchText += codePoint;
            // Results change with the filter, so the list returns to its first row.
            furnaceScrollRow = 0;
            return true;
        }
        if (brewingSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(brewingSearchText + codePoint) > getBrewingSearchWidth() - 14) {
                return true;
            }

            brewingSearchText += codePoint;
            brewingScrollRow = 0;
            return true;
        }
        if (loomSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(loomSearchText + codePoint) > getLoomSearchWidth() - 14) {
                return true;
            }

            loomSearchText += codePoint;
            return true;
        }
        if (craftSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(craftSearchText + codePoint) > getCraftSearchWidth() - 14) {
                return true;
            }

            craftSearchText += codePoint;
            craftScrollRow = 0;
            return true;
        }
        if (stonecutterSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(stonecutterSearchText + codePoint) > getCraftSearchWidth() - 14) {
                return true;
            }

            stonecutterSearchText += codePoint;
            stonecutterScrollRow = 0;
            return true;
        }
        if (enchantSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(enchantSearchText + codePoint) > getEnchantSearchWidth() - 14) {
                return true;
            }

            enchantSearchText += codePoint;
            enchantScrollRow = 0;
            return true;
        }
        if (smithingSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(smithingSearchText + codePoint) > getSmithingSearchWidth() - 14) {
                return true;
            }

            smithingSearchText += codePoint;
            smithingScrollRow = 0;
            return true;
        }
        if (anvilSearchFocused) {
            if (codePoint < 32 || codePoint == 127) {
                return true;
            }

            if (f_96547_.m_92895_(anvilSearchText + codePoint) > getAnvilSearchWidth() - 14) {
                return true;
            }

            anvilSearchText += codePoint;
            anvilScrollRow = 0;
            return true;
        }
        if (anvilRenameFocused) {
            // The rename field is limited by character count (50), not by its drawn width.
            if (codePoint < 32 || codePoint == 127 || anvilRenameText.length() >= 50) {
                return true;
            }

            anvilRenameText += codePoint;
            return true;
        }
        if (!creativeSearchFocused) {
            return super.m_5534_(codePoint, modifiers);
        }

        if (codePoint < 32 || codePoint == 127) {
            return true;
        }

        if (f_96547_.m_92895_(creativeSearchText + codePoint) > getCreativeSearchWidth() - 14) {
            return true;
        }

        creativeSearchText += codePoint;
        // The creative filter is rebuilt after each accepted character.
        rebuildCreativeFilter();
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // This check runs before the settings and split-dialog checks, so this key acts even while
        // those are open, but never while a text field has focus.
        if (!isTextInputFocused() && f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }

        if (interfaceSettingsOpen) {
            if (keyCode == 256) {
                interfaceScaleSliderDragging = false;
                interfaceSettingsOpen = false;
            }
            return true;
        }
        if (isSplitDialogOpen()) {
            if (keyCode == 256) {
                clearSplitDialog();
            }
            return true;
        }
        // Take-all requires every text field to be unfocused; otherwise its key would be taken
        // from a user typing a search.
        if (!creativeSearchFocused
                && !craftSearchFocused
                && !stonecutterSearchFocused
                && !furnaceSearchFocused
                && !brewingSearchFocused
                && !loomSearchFocused
                && !enchantSearchFocused
                && !smithingSearchFocused
                && !anvilSearchFocused
                && !anvilRenameFocused
                && externalContainerVisible
                && externalContainerPos != null
                && ClientKeyMappings.TAKE_ALL.m_90832_(keyCode, scanCode)) {
            takeAllFromExternalContainer();
            return true;
        }
        // Every focused-field branch returns true for all keys, so no other handler sees keys
        // while typing. Key 259 deletes one character, and 256, 257 and 335 only drop focus.
        if (furnaceSearchFocused) {
            if (keyCode == 259) {
                if (!furnaceSearchText.isEmpty()) {
                    furnaceSearchText = furnaceSearchText.substring(0, furnaceSearchText.length() - 1);
                    furnaceScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                furnaceSearchFocused = false;
                return true;
            }

            return true;
        }
        if (brewingSearchFocused) {
            if (keyCode == 259) {
                if (!brewingSearchText.isEmpty()) {
                    brewingSearchText = brewingSearchText.substring(0, brewingSearchText.length() - 1);
                    brewingScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                brewingSearchFocused = false;
                return true;
            }

            return true;
        }
        if (loomSearchFocused) {
            if (keyCode == 259) {
                if (!loomSearchText.isEmpty()) {
                    loomSearchText = loomSearchText.substring(0, loomSearchText.length() - 1);
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                loomSearchFocused = false;
                return true;
            }

            return true;
        }
        if (enchantSearchFocused) {
            if (keyCode == 259) {
                if (!enchantSearchText.isEmpty()) {
                    enchantSearchText = enchantSearchText.substring(0, enchantSearchText.length() - 1);
                    enchantScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                enchantSearchFocused = false;
                return true;
            }

            return true;
        }
        if (smithingSearchFocused) {
            if (keyCode == 259) {
                if (!smithingSearchText.isEmpty()) {
                    smithingSearchText = smithingSearchText.substring(0, smithingSearchText.length() - 1);
                    smithingScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                smithingSearchFocused = false;
                return true;
            }

            return true;
        }
        if (anvilSearchFocused) {
            if (keyCode == 259) {
                if (!anvilSearchText.isEmpty()) {
                    anvilSearchText = anvilSearchText.substring(0, anvilSearchText.length() - 1);
                    anvilScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                anvilSearchFocused = false;
                return true;
            }

            return true;
        }
        if (anvilRenameFocused) {
            if (keyCode == 259) {
                if (!anvilRenameText.isEmpty()) {
                    anvilRenameText = anvilRenameText.substring(0, anvilRenameText.length() - 1);
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                anvilRenameFocused = false;
                return true;
            }

            return true;
        }
        if (craftSearchFocused) {
            if (keyCode == 259) {
                if (!craftSearchText.isEmpty()) {
                    craftSearchText = craftSearchText.substring(0, craftSearchText.length() - 1);
                    craftScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                craftSearchFocused = false;
                return true;
            }

            return true;
        }
        if (stonecutterSearchFocused) {
            if (keyCode == 259) {
                if (!stonecutterSearchText.isEmpty()) {
                    stonecutterSearchText = stonecutterSearchText.substring(0, stonecutterSearchText.length() - 1);
                    stonecutterScrollRow = 0;
                }
                return true;
            }

            if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
                stonecutterSearchFocused = false;
                return true;
            }

            return true;
        }
        if (!creativeSearchFocused) {
            return super.m_7933_(keyCode, scanCode, modifiers);
        }

        if (keyCode == 259) {
            if (!creativeSearchText.isEmpty()) {
                creativeSearchText = creativeSearchText.substring(0, creativeSearchText.length() - 1);
                rebuildCreativeFilter();
            }
            return true;
        }

        if (keyCode == 256 || keyCode == 257 || keyCode == 335) {
            creativeSearchFocused = false;
            return true;
        }

        return true;
    }

    /**
     * This must list the same ten focus flags as the take-all check in m_7933_. A flag missing
     * here lets the first key check fire while that field is being typed into.
     */
    private boolean isTextInputFocused() {
        return creativeSearchFocused
                || craftSearchFocused
                || stonecutterSearchFocused
                || furnaceSearchFocused
                || brewingSearchFocused
                || loomSearchFocused
                || enchantSearchFocused
                || smithingSearchFocused
                || anvilSearchFocused
                || anvilRenameFocused;
    }

    // Centers the dragged item under the cursor and keeps it inside the visible rows of the grid.
    private GridPosition getBackpackGridDropPosition(int mouseX, int mouseY) {
        int backpackGridLeft = getBackpackGridLeft();
        int backpackGridTop = getBackpackGridTop();
        int dropGridX = (mouseX - backpackGridLeft) / 18 - draggedItemWidth / 2;
        // Cells are 18 px, so the cursor's cell is shifted back by half the item size to centre
        // it. With scroll row 3, a 2x2 item and the cursor 40 px right and 95 px below the grid
        // origin: x = 40/18 - 1 = 1 and y = 3 + 95/18 - 1 = 7.
        int dropGridY = backpackScrollRow + (mouseY - backpackGridTop) / 18 - draggedItemHeight / 2;
        int maxGridX = Math.max(0, backpackInventory.getWidth() - draggedItemWidth);
        int maxGridY = Math.max(0, backpackInventory.getHeight() - draggedItemHeight);
        // Only 10 rows are visible, so the lowest top edge is the scroll row plus 10 minus the
        // item height. With scroll 3 and height 2 that is 11, unless the inventory ends sooner.
        int maximumVisibleY = Math.min(maxGridY, backpackScrollRow + 10 - draggedItemHeight);
        // When the inventory is shorter than the visible area, the upper bound can fall below the
        // scroll row. Taking the minimum keeps the lower bound from exceeding it, and the Math.max
        // below keeps the clamp range from being reversed.
        int minimumVisibleY = Math.min(backpackScrollRow, Math.max(0, maximumVisibleY));
        return new GridPosition(
                clamp(dropGridX, 0, maxGridX),
                clamp(dropGridY, minimumVisibleY, Math.max(minimumVisibleY, maximumVisibleY))
        );
    }

    private boolean isMouseInsideBackpackGrid(int mouseX, int mouseY) {
        // 252 x 180 px covers 14 columns by 10 rows of 18 px cells, matching the 10 visible rows
        // used for drops.
        return isMouseInside(
                mouseX,
                mouseY,
                getBackpackGridLeft(),
                getBackpackGridTop(),
                252,
                180
        );
    }

    /**
     * Any point outside the backpack grid, the external grid, the take-all button and the build
     * slots counts as empty screen.
     */
    private boolean isEmptyScreenDropTarget(int mouseX, int mouseY) {
        if (isMouseInsideBackpackGrid(mouseX, mouseY)) {
            return false;
        }

        if (isMouseInsideExternalGrid(mouseX, mouseY)) {
            return false;
        }

        if (isMouseInsideTakeAllButton(mouseX, mouseY)) {
            return false;
        }

        if (getBuildSlotIndexAt(mouseX, mouseY) >= 0) {
            return false;
        }

        return true;
    }

    private boolean handleExternalTransferClick(int mouseX, int mouseY) {
        GridItemEntry externalItem = getExternalItemAt(mouseX, mouseY);

        if (externalItem != null) {
            // A plain first click only arms a pending drag. A second click on the same item, from
            // the same side, within the time window transfers it; when m_96638_() is true, the
            // first click transfers at once.
            if (!m_96638_() && !isDoubleTransferClick(externalItem.getId(), true)) {
                rememberTransferClick(externalItem.getId(), true);
                startPendingDraggingItem(externalItem, true, mouseX, mouseY);
                return true;
            }

            // As below, the pending drag armed by the first click goes with the transferred item.
            clearPendingDrag();
            transferExternalItem(externalItem.getId(), true);
            rememberTransferClick(externalItem.getId(), true);
            return true;
        }

        GridItemEntry backpackItem = getBackpackItemAt(mouseX, mouseY);

        if (backpackItem == null) {
            return false;
        }

        if (!m_96638_() && !isDoubleTransferClick(backpackItem.getId(), false)) {
            // This must be recorded before the equip check, so a quick repeat click is seen as a
            // transfer double click.
            rememberTransferClick(backpackItem.getId(), false);

            if (handleDoubleClickEquip(backpackItem)) {
                return true;
            }

            startPendingDraggingItem(backpackItem, false, mouseX, mouseY);
            return true;
        }

        // The first click left this item armed as a pending drag. Without clearing it, a later
        // mouse move would start dragging an item that has already been sent to the other side.
        clearPendingDrag();
        transferExternalItem(backpackItem.getId(), false);
        rememberTransferClick(backpackItem.getId(), false);
        return true;
    }

    private boolean isDoubleTransferClick(UUID itemId, boolean fromExternal) {
        long now = System.currentTimeMillis();

        // The window is inclusive of 200 ms. Before any click, lastTransferClickId is null, so
        // equals() is false and the first click is never a double click.
        return itemId.equals(lastTransferClickId)
                && fromExternal == lastTransferClickFromExternal
                && now - lastTransferClickMillis <= DOUBLE_CLICK_WINDOW_MILLIS;
    }

    private void rememberTransferClick(UUID itemId, boolean fromExternal) {
        lastTransferClickId = itemId;
        lastTransferClickFromExternal = fromExternal;
        lastTransferClickMillis = System.currentTimeMillis();
    }

    private void transferExternalItem(UUID itemId, boolean fromExternal) {
        // Without a container position no packet is sent, and the click is still treated as
        // handled.
        if (externalContainerPos == null) {
            return;
        }

        ModNetwork.sendToServer(new TransferExternalContainerPacket(
                externalContainerPos,
                fromExternal,
                itemId
        ));
    }

    private void takeAllFromExternalContainer() {
        if (externalContainerPos == null) {
            return;
        }

        ModNetwork.sendToServer(new TakeAllExternalContainerPacket(externalContainerPos));
    }

    private void startDraggingItem(GridItemEntry item, boolean fromExternal, int mouseX, int mouseY) {
        draggedItemId = item.getId();
        draggedItemStack = item.getStack().m_41777_();
        draggedItemQuantity = item.getQuantity();
        draggedFromExternal = fromExternal;
        draggedItemWidth = item.getWidth();
        draggedItemHeight = item.getHeight();

        int sourceGridLeft = fromExternal ? getExternalGridLeft() : getBackpackGridLeft();
        int sourceGridTop = fromExternal ? getExternalGridTop() : getBackpackGridTop();
        int sourceScrollRow = fromExternal ? externalScrollRow : backpackScrollRow;

        // Screen position of the item's top-left corner, adjusted for scrolling. With grid left
        // 100, item x 2, grid top 50, item y 5 and scroll 3: (136, 86).
        int itemLeft = sourceGridLeft + item.getX() * 18;
        int itemTop = sourceGridTop + (item.getY() - sourceScrollRow) * 18;

        // Keeping the cursor's offset inside the item lets it move with the cursor without jumping
        // to the corner.
        draggedOffsetX = mouseX - itemLeft;
        draggedOffsetY = mouseY - itemTop;
    }

    private void startPendingDraggingItem(GridItemEntry item, boolean fromExternal, int mouseX, int mouseY) {
        pendingDragItem = item;
        pendingDragEquipmentSlot = null;
        pendingDragFromExternal = fromExternal;
        pendingDragStartX = mouseX;
        pendingDragStartY = mouseY;
        // Zero disables the single-click timer, so items armed here become drags only through
        // mouse movement.
        pendingSingleClickDeadlineMillis = 0L;
        pendingSingleClickDeadlineMillis = 0L;
    }

    private void promotePendingSingleClickIfReady() {
        // A deadline of zero or less means no timed promotion is armed.
        if (pendingSingleClickDeadlineMillis <= 0L) {
            return;
        }

        if (System.currentTimeMillis() < pendingSingleClickDeadlineMillis) {
            return;
        }

        // An armed equipment slot takes priority over an armed grid item. Either way, the pending
        // state is cleared once a drag starts.
        if (pendingDragEquipmentSlot != null) {
            startDraggingEquipmentItem(pendingDragEquipmentSlot, pendingDragStartX, pendingDragStartY);
        } else if (pendingDragItem != null) {
            startDraggingItem(pendingDragItem, pendingDragFromExternal, pendingDragStartX, pendingDragStartY);
        }

        clearPendingDrag();
    }

    private void assignToFirstAvailableBuildSlot(GridItemEntry item) {
        for (int index = 0; index < 8; index++) {
            Optional<UUID> current = PlayerInventory.getBuildHotbarItemId(index);

            // This check stops the same item from being assigned to a second build slot.
            if (current.isPresent() && current.get().equals(item.getId())) {
                return;
            }
        }

        // The lowest empty slot of the 8 is used. If all slots are taken, no packet is sent and
        // nothing changes.
        for (int index = 0; index < 8; index++) {
            if (PlayerInventory.getBuildHotbarItemId(index).isEmpty()) {
                ModNetwork.sendToServer(new AssignBuildHotbarSlotPacket(index, item.getId()));
                return;
            }
        }
    }

    private boolean startPendingDragIfMoved(int mouseX, int mouseY) {
        // A pending press is only promoted when nothing is being dragged, so a second drag can
        // never start on top of an active one.
        if (draggedItemId != null
                || draggedEquipmentSlot != null
                || draggedQuickSlotIndex >= 0
                || draggedBuildSlotIndex >= 0) {
            return false;
        }

        if (pendingDragEquipmentSlot == null && pendingDragItem == null) {
            return false;
        }

        int deltaX = mouseX - pendingDragStartX;
        int deltaY = mouseY - pendingDragStartY;

        // Compares squared distances to avoid a square root, so 16 means a 4 px radius. A move of
        // (3, 2) gives 13 and stays pending; a move of (4, 0) gives 16 and starts the drag.
        if (deltaX * deltaX + deltaY * deltaY < 16) {
            return false;
        }

        if (pendingDragEquipmentSlot != null) {
            // The drag starts from the press point, not the current cursor, so the grip offset
            // matches where the item was first clicked.
            startDraggingEquipmentItem(pendingDragEquipmentSlot, pendingDragStartX, pendingDragStartY);
        } else {
            startDraggingItem(pendingDragItem, pendingDragFromExternal, pendingDragStartX, pendingDragStartY);
        }

        clearPendingDrag();
        return true;
    }

    private void clearPendingDrag() {
        pendingDragItem = null;
        pendingDragEquipmentSlot = null;
        pendingDragFromExternal = false;
        pendingDragStartX = 0;
        pendingDragStartY = 0;
        pendingSingleClickDeadlineMillis = 0L;
    }

    private void startPendingDraggingEquipmentItem(EquipmentSlotType slotType, int mouseX, int mouseY) {
        // Clearing the item makes the equipment branch the one chosen when this press is promoted
        // to a drag.
        pendingDragItem = null;
        pendingDragEquipmentSlot = slotType;
        pendingDragFromExternal = false;
        pendingDragStartX = mouseX;
        pendingDragStartY = mouseY;
    }

    private boolean handleDoubleClickEquip(GridItemEntry item) {
        long now = System.currentTimeMillis();

        // The first click of a pair only records the item and time. Returning false lets the
        // caller fall back to a pending drag.
        if (!item.getId().equals(lastEquipClickId) || now - lastEquipClickMillis > DOUBLE_CLICK_WINDOW_MILLIS) {
            lastEquipClickId = item.getId();
            lastEquipClickMillis = now;
            return false;
        }

        // The timer is reset before the slot lookup, so a third click starts a new pair even when
        // no slot fits.
        lastEquipClickId = null;
        lastEquipClickMillis = 0L;

        EquipmentSlotType slotType = getPreferredEquipmentSlot(item.getStack());

        if (slotType == null) {
            return false;
        }

        ModNetwork.sendToServer(new AssignEquipmentSlotPacket(slotType, item.getId()));
        clearPendingDrag();
        return true;
    }

    private boolean handleDoubleClickUnequip(EquipmentSlotType slotType) {
        long now = System.currentTimeMillis();

        // Enum identity is enough to match the slot. The same 200 ms window applies as for
        // equipping.
        if (slotType != lastUnequipClickSlot || now - lastUnequipClickMillis > DOUBLE_CLICK_WINDOW_MILLIS) {
            lastUnequipClickSlot = slotType;
            lastUnequipClickMillis = now;
            return false;
        }

        lastUnequipClickSlot = null;
        lastUnequipClickMillis = 0L;
        ModNetwork.sendToServer(new ClearEquipmentSlotPacket(slotType));
        clearPendingDrag();
        return true;
    }

    /**
     * Two passes. The first picks the highest-priority allowed slot that is empty. The second
     * falls back to the first allowed slot even if it is occupied. Returns null when no slot
     * accepts the stack.
     */
    private EquipmentSlotType getPreferredEquipmentSlot(ItemStack stack) {
        EquipmentSlotType[] slotPriority = {
                EquipmentSlotType.HELMET,
                EquipmentSlotType.CHEST,
                EquipmentSlotType.LEGS,
                EquipmentSlotType.BOOTS,
                EquipmentSlotType.BACKPACK,
                EquipmentSlotType.NIGHT_VISION,
                EquipmentSlotType.BINOCULARS,
                EquipmentSlotType.GRENADES,
                EquipmentSlotType.PRIMARY_WEAPON,
                EquipmentSlotType.PISTOL,
                EquipmentSlotType.KNIFE,
                EquipmentSlotType.OFFHAND
        };

        for (EquipmentSlotType slotType : slotPriority) {
            if (AssignEquipmentSlotPacket.isAllowedInSlot(stack, slotType)
                    && PlayerInventory.getEquipmentStack(slotType).isEmpty()) {
                return slotType;
            }
        }

        for (EquipmentSlotType slotType : slotPriority) {
            if (AssignEquipmentSlotPacket.isAllowedInSlot(stack, slotType)) {
                return slotType;
            }
        }

        return null;
    }

    private void startDraggingEquipmentItem(EquipmentSlotType slotType, int mouseX, int mouseY) {
        this.draggedItemId = null;
        this.draggedEquipmentSlot = slotType;
        this.draggedFromExternal = false;
        this.draggedItemStack = PlayerInventory.getEquipmentStack(slotType).orElse(ItemStack.f_41583_);
        this.draggedOffsetX = 8;
        this.draggedOffsetY = 8;
    }

    /**
     * Resets the other drag sources so the curios slot is the only active one.
     */
    private void startDraggingCuriosSlot(CuriosSlotWidget widget) {
        draggedItemId = null;
        draggedEquipmentSlot = null;
        draggedQuickSlotIndex = -1;
        draggedBuildSlotIndex = -1;
        draggedCuriosSlot = widget.slot();
        draggedFromExternal = false;
        draggedItemStack = widget.slot().stack().m_41777_();
        draggedOffsetX = 12;
        draggedOffsetY = 12;
        draggedItemWidth = 1;
        draggedItemHeight = 1;
    }

    private void startDraggingQuickSlot(int slotIndex, int mouseX, int mouseY) {
        this.draggedItemId = null;
        this.draggedEquipmentSlot = null;
        this.draggedQuickSlotIndex = slotIndex;
        this.draggedFromExternal = false;
        this.draggedItemStack = PlayerInventory.getQuickSlotItem(slotIndex)
                .map(GridItemEntry::getStack)
                .map(ItemStack::m_41777_)
                .orElse(ItemStack.f_41583_);
        this.draggedOffsetX = 8;
        this.draggedOffsetY = 8;
    }

    private void startDraggingBuildSlot(int slotIndex) {
        this.draggedItemId = null;
        this.draggedEquipmentSlot = null;
        this.draggedQuickSlotIndex = -1;
        this.draggedBuildSlotIndex = slotIndex;
        this.draggedFromExternal = false;
        this.draggedItemStack = PlayerInventory.getBuildHotbarItem(slotIndex)
                .map(GridItemEntry::getStack)
                .map(ItemStack::m_41777_)
                .orElse(ItemStack.f_41583_);
        this.draggedOffsetX = 8;
        this.draggedOffsetY = 8;
    }

    /**
     * Slot indexes return to the -1 sentinel and the footprint to 1 by 1, so no stale source
     * survives into the next drag.
     */
    private void clearDraggedItem() {
        manualCraftDragActive = false;
        manualCraftDragSlots.clear();
        manualCraftPickupMouseDown = false;
        manualCraftPickupStartX = 0;
        manualCraftPickupStartY = 0;
        draggedItemId = null;
        draggedEquipmentSlot = null;
        draggedQuickSlotIndex = -1;
        draggedBuildSlotIndex = -1;
        draggedManualCraftSlot = -1;
        draggedCuriosSlot = null;
        draggedItemStack = ItemStack.f_41583_;
        draggedItemQuantity = 0;
        draggedFromExternal = false;
        draggedOffsetX = 0;
        draggedOffsetY = 0;
        draggedItemWidth = 1;
        draggedItemHeight = 1;
        clearPendingDrag();
    }

    /**
     * A hidden container never takes a hit. Otherwise the test area is 252 by 180 from the grid
     * origin.
     */
    private boolean isMouseInsideExternalGrid(int mouseX, int mouseY) {
        if (!externalContainerVisible) {
            return false;
        }

        return isMouseInside(mouseX, mouseY, getExternalGridLeft(), getExternalGridTop(), 252, 180);
    }

    // Option order: equip target, magazine load, magazine unload, weapon unload, split, drop one, drop all, delete.
    private boolean handleContextMenuClick(int mouseX, int mouseY, int button) {
        if (!isContextMenuOpen()) {
            return false;
        }

        // Any non-left click closes the menu and still consumes the click.
        if (button != 0) {
            clearContextMenu();
            return true;
        }

        int optionIndex = getContextMenuOptionAt(mouseX, mouseY);
        if (optionIndex < 0) {
            clearContextMenu();
            return true;
        }

        // An equipped-slot menu has at most two rows: weapon unload at 0 when available, then
        // clear. Any other row clears the slot.
        if (contextMenuEquipmentSlot != null) {
            if (isContextMenuUnloadAvailable() && optionIndex == 0) {
                ModNetwork.sendToServer(new UnloadTaczWeaponPacket(null, contextMenuEquipmentSlot));
                clearContextMenu();
                return true;
            }

            ModNetwork.sendToServer(new ClearEquipmentSlotPacket(contextMenuEquipmentSlot));
            clearContextMenu();
            return true;
        }

        // The curios target is checked before the equipment target, so if both are set, row 0
        // assigns the curios slot.
        if (contextMenuCuriosTarget != null && optionIndex == 0) {
            ModNetwork.sendToServer(new AssignCuriosSlotPacket(
                    contextMenuCuriosTarget.slotType(),
                    contextMenuCuriosTarget.slotIndex(),
                    contextMenuItemId
            ));
            clearContextMenu();
            return true;
        }

        if (contextMenuEquipTarget != null && optionIndex == 0) {
            ModNetwork.sendToServer(new AssignEquipmentSlotPacket(contextMenuEquipTarget, contextMenuItemId));
            clearContextMenu();
            return true;
        }

        // Load is row 0 unless an equip or curios target takes row 0. Each later index moves up by
        // one only when the row before it is shown, matching the rows counted in
        // getContextMenuOptionCount.
        int magazineLoadOptionIndex = hasContextMenuEquipTarget() ? 1 : 0;
        if (isContextMenuMagazineLoadAvailable() && optionIndex == magazineLoadOptionIndex) {
            ModNetwork.sendToServer(new TaczMagazineActionPacket(contextMenuItemId, true));
            clearContextMenu();
            return true;
        }

        int magazineUnloadOptionIndex = magazineLoadOptionIndex + (isContextMenuMagazineLoadAvailable() ? 1 : 0);
        if (isContextMenuMagazineUnloadAvailable() && optionIndex == magazineUnloadOptionIndex) {
            ModNetwork.sendToServer(new TaczMagazineActionPacket(contextMenuItemId, false));
            clearContextMenu();
            return true;
        }

        int unloadOptionIndex = magazineUnloadOptionIndex + (isContextMenuMagazineUnloadAvailable() ? 1 : 0);
        if (isContextMenuUnloadAvailable() && optionIndex == unloadOptionIndex) {
            ModNetwork.sendToServer(new UnloadTaczWeaponPacket(contextMenuItemId, null));
            clearContextMenu();
            return true;
        }

        // Shifts optionIndex so 0 is the first row of the drop section, which follows the equip
        // row and the magazine and weapon rows. Example: equip target plus a loadable magazine, a
        // click on row 3 gives 3 - 1 - 1 = 1.
        int dropOptionIndex = hasContextMenuEquipTarget() ? optionIndex - 1 : optionIndex;
        dropOptionIndex -= (isContextMenuMagazineLoadAvailable() ? 1 : 0)
                + (isContextMenuMagazineUnloadAvailable() ? 1 : 0)
                + (isContextMenuUnloadAvailable() ? 1 : 0);
        if (dropOptionIndex < 0) {
            clearContextMenu();
            return true;
        }
        if (isContextMenuDeleteAvailable()) {
            // Delete sits right after the drop rows, so its index in the drop section equals their
            // count. Split, drop one and drop all put delete at 3. A non-stackable item puts it at
            // 1.
            int deleteOptionIndex = getContextMenuDropOptionCount();
            if (dropOptionIndex == deleteOptionIndex) {
                ModNetwork.sendToServer(new DeleteCreativeBackpackItemPacket(contextMenuItemId));
                clearContextMenu();
                return true;
            }
        }
        if (isContextMenuSplitAvailable() && dropOptionIndex == 0) {
            openSplitDialogFromContextMenu();
            clearContextMenu();
            return true;
        }

        // With split removed, 0 is drop one and 1 is drop all. Drop all exists only for stackable
        // items, so a non-stackable item always drops singly.
        dropOptionIndex -= isContextMenuSplitAvailable() ? 1 : 0;
        boolean dropAll = isContextMenuStackable() && dropOptionIndex == 1;
        if (contextMenuFromExternal) {
            dropExternalItem(contextMenuItemId, dropAll);
        } else {
            ModNetwork.sendToServer(new DropBackpackItemPacket(contextMenuItemId, dropAll));
        }

        clearContextMenu();
        return true;
    }

    private void clearContextMenu() {
        contextMenuItemId = null;
        contextMenuItemStack = ItemStack.f_41583_;
        contextMenuFromExternal = false;
        contextMenuEquipmentSlot = null;
        contextMenuEquipTarget = null;
        contextMenuCuriosTarget = null;
        contextMenuQuantity = 0;
    }

    /**
     * Equipped-slot menus carry no item id, so either field being set marks the menu open.
     */
    private boolean isContextMenuOpen() {
        return contextMenuItemId != null || contextMenuEquipmentSlot != null;
    }

    /**
     * Without a container position there is no target, so the drop is skipped.
     */
    private void dropExternalItem(UUID itemId, boolean dropAll) {
        if (externalContainerPos == null) {
            return;
        }

        ModNetwork.sendToServer(new DropExternalContainerItemPacket(externalContainerPos, itemId, dropAll));
    }

    private int getContextMenuOptionAt(int mouseX, int mouseY) {
        int menuHeight = getContextMenuHeight();
        if (!isMouseInside(mouseX, mouseY, contextMenuX, contextMenuY, 126, menuHeight)) {
            return -1;
        }

        // Rows start after 4 px of padding and are 20 px tall. The height adds 4 px below as well.
        // Example: 3 options give a height of 68. localY 0 to 59 maps to rows 0 to 2, and 60 to 63
        // is padding, which returns -1.
        int localY = mouseY - contextMenuY - 4;
        int optionCount = getContextMenuOptionCount();
        if (localY < 0 || localY >= optionCount * 20) {
            return -1;
        }

        return localY / 20;
    }

    private void placeContextMenu(int mouseX, int mouseY) {
        int menuHeight = getContextMenuHeight();
        // Keeps the 126-wide menu within f_96543_ and its full height within f_96544_. Math.max(0,
        // ...) pins it at 0 when the area is smaller than the menu. The +2 opens it just below the
        // cursor.
        contextMenuX = Math.min(mouseX, Math.max(0, this.f_96543_ - 126));
        contextMenuY = Math.min(mouseY + 2, Math.max(0, this.f_96544_ - menuHeight));
    }

    private int getContextMenuHeight() {
        return 8 + getContextMenuOptionCount() * 20;
    }

    private int getContextMenuOptionCount() {
        if (contextMenuEquipmentSlot != null) {
            return 1 + (isContextMenuUnloadAvailable() ? 1 : 0);
        }

        int dropOptions = getContextMenuDropOptionCount();
        return dropOptions
                + (hasContextMenuEquipTarget() ? 1 : 0)
                + (isContextMenuMagazineLoadAvailable() ? 1 : 0)
                + (isContextMenuMagazineUnloadAvailable() ? 1 : 0)
                + (isContextMenuUnloadAvailable() ? 1 : 0)
                + (isContextMenuDeleteAvailable() ? 1 : 0);
    }

    private boolean isContextMenuMagazineLoadAvailable() {
        return contextMenuItemId != null
                && !contextMenuFromExternal
                && TaczAmmoIntegration.canLoadMagazine(contextMenuItemStack);
    }

    private boolean isContextMenuMagazineUnloadAvailable() {
        return contextMenuItemId != null
                && !contextMenuFromExternal
                && TaczAmmoIntegration.canUnloadMagazine(contextMenuItemStack);
    }

    /**
     * Unlike the magazine options, this also applies to external and equipped stacks.
     */
    private boolean isContextMenuUnloadAvailable() {
        return !contextMenuItemStack.m_41619_() && TaczAmmoIntegration.canUnloadWeapon(contextMenuItemStack);
    }

    /**
     * Creative only, and limited to backpack items.
     */
    private boolean isContextMenuDeleteAvailable() {
        return isCreativePlayer()
                && contextMenuItemId != null
                && !contextMenuFromExternal
                && contextMenuEquipmentSlot == null;
    }

    private boolean hasContextMenuEquipTarget() {
        return contextMenuEquipTarget != null || contextMenuCuriosTarget != null;
    }

    private int getContextMenuDropOptionCount() {
        if (!isContextMenuStackable()) {
            return 1;
        }

        return 2 + (isContextMenuSplitAvailable() ? 1 : 0);
    }

    /**
     * Splitting needs at least two items so that both halves are non-empty.
     */
    private boolean isContextMenuSplitAvailable() {
        return contextMenuItemId != null
                && !contextMenuFromExternal
                && contextMenuEquipmentSlot == null
                && contextMenuQuantity > 1
                && !contextMenuItemStack.m_41619_()
                && isContextMenuStackable();
    }

    /**
     * Forced individual stacks never count as stackable. External and equipped stacks use m_41741_
     * > 1, while backpack stacks defer to usesLargeGridStack.
     */
    private boolean isContextMenuStackable() {
        if (contextMenuItemStack.m_41619_()) {
            return false;
        }
        if (GridItemEntry.isForcedIndividualStack(contextMenuItemStack)) {
            return false;
        }

        if (contextMenuFromExternal || contextMenuEquipmentSlot != null) {
            return contextMenuItemStack.m_41741_() > 1;
        }

        return GridItemEntry.usesLargeGridStack(contextMenuItemStack);
    }

    private void openSplitDialogFromContextMenu() {
        splitDialogItemId = contextMenuItemId;
        splitDialogItemStack = contextMenuItemStack.m_41777_();
        // Leaves at least one item in the source stack. Example: quantity 10 gives max 9 and a
        // default amount of 4. Quantity 1 still yields max 1.
        splitDialogMaxAmount = Math.max(1, contextMenuQuantity - 1);
        splitDialogAmount = Math.max(1, splitDialogMaxAmount / 2);
        splitDialogSliderDragging = false;
    }

    /**
     * While open, the dialog is modal. It consumes every click, including clicks outside its 260
     * by 76 box, and only Confirm or Cancel close it.
     */
    private boolean handleSplitDialogClick(int mouseX, int mouseY, int button) {
        if (!isSplitDialogOpen()) {
            return false;
        }

        // Non-left clicks are swallowed without closing the dialog.
        if (button != 0) {
            return true;
        }

        if (isMouseInsideSplitDialogConfirm(mouseX, mouseY)) {
            ModNetwork.sendToServer(new SplitBackpackItemPacket(splitDialogItemId, splitDialogAmount));
            clearSplitDialog();
            return true;
        }

        if (isMouseInsideSplitDialogCancel(mouseX, mouseY)) {
            clearSplitDialog();
            return true;
        }

        if (isMouseInsideSplitDialogSlider(mouseX, mouseY)) {
            splitDialogSliderDragging = true;
            updateSplitDialogAmount(mouseX);
            return true;
        }

        if (isMouseInside(mouseX, mouseY, getSplitDialogLeft(), getSplitDialogTop(), 260, 76)) {
            return true;
        }

        return true;
    }

    private boolean isSplitDialogOpen() {
        // Open only while an item id is set and max is positive. clearSplitDialog resets both.
        return splitDialogItemId != null && splitDialogMaxAmount > 0;
    }

    private void clearSplitDialog() {
        splitDialogItemId = null;
        splitDialogItemStack = ItemStack.f_41583_;
        splitDialogMaxAmount = 0;
        splitDialogAmount = 0;
        splitDialogSliderDragging = false;
    }

    private void updateSplitDialogAmount(int mouseX) {
        int trackLeft = getSplitDialogSliderLeft();
        int trackWidth = getSplitDialogSliderWidth();

        // Math.max keeps a zero-width track from dividing by zero.
        float progress = (float) (mouseX - trackLeft) / (float) Math.max(1, trackWidth);
        progress = Math.max(0.0F, Math.min(1.0F, progress));
        // Maps the 232 px track onto 1..max. Example: max 9 with the mouse at trackLeft + 116
        // gives progress 0.5 and amount 1 + round(4.0) = 5. Positions past either end clamp to 1
        // or max.
        splitDialogAmount = Math.max(1, Math.min(splitDialogMaxAmount, 1 + Math.round(progress * (splitDialogMaxAmount - 1))));
    }

    private int getSplitDialogLeft() {
        return (this.f_96543_ - 260) / 2;
    }

    private int getSplitDialogTop() {
        return (this.f_96544_ - 76) / 2;
    }

    private int getSplitDialogSliderLeft() {
        return getSplitDialogLeft() + 14;
    }

    private int getSplitDialogSliderWidth() {
        return 232;
    }

    private int getSplitDialogThumbX() {
        // Max 1 leaves a single value, so the thumb stays at the left edge and the division below
        // never sees zero.
        if (splitDialogMaxAmount <= 1) {
            return getSplitDialogSliderLeft();
        }

        float progress = (float) (splitDialogAmount - 1) / (float) (splitDialogMaxAmount - 1);
        return getSplitDialogSliderLeft() + Math.round(getSplitDialogSliderWidth() * progress);
    }

    private int getSplitDialogButtonTop() {
        return getSplitDialogTop() + 76 - 28;
    }

    private int getSplitDialogConfirmLeft() {
        return getSplitDialogLeft() + 50;
    }

    private int getSplitDialogCancelLeft() {
        // Mirrors Confirm: both buttons are 74 wide with 50 px side margins, so Cancel starts at
        // left + 136.
        return getSplitDialogLeft() + 260 - 50 - 74;
    }

    private boolean isMouseInsideSplitDialogSlider(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getSplitDialogSliderLeft(), getSplitDialogTop() + 27, getSplitDialogSliderWidth(), 20);
    }

    private boolean isMouseInsideSplitDialogConfirm(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getSplitDialogConfirmLeft(), getSplitDialogButtonTop(), 74, 20);
    }

    private boolean isMouseInsideSplitDialogCancel(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getSplitDialogCancelLeft(), getSplitDialogButtonTop(), 74, 20);
    }

    /**
     * Tabs are paged five at a time, so page 2 shows tabs 10 to 14. The last page may hold fewer,
     * and positions past the list end return null.
     */
    private CreativeTabView getCreativeCategoryAt(int mouseX, int mouseY) {
        CreativeCategoryBarLayout layout = getCreativeCategoryBarLayout();
        int firstTabIndex = creativeCategoryPage * 5;

        for (int visibleIndex = 0; visibleIndex < 5; visibleIndex++) {
            int tabIndex = firstTabIndex + visibleIndex;
            if (tabIndex >= creativeTabs.size()) {
                break;
            }

            int buttonX = layout.tabStartX() + visibleIndex * (layout.tabWidth() + 2);
            if (isMouseInside(mouseX, mouseY, buttonX, layout.top(), layout.tabWidth(), layout.buttonHeight())) {
                return creativeTabs.get(tabIndex);
            }
        }

        return null;
    }

    /**
     * Returns -1 for the left arrow, 1 for the right arrow, and 0 elsewhere.
     */
    private int getCreativeCategoryPageDirectionAt(int mouseX, int mouseY) {
        CreativeCategoryBarLayout layout = getCreativeCategoryBarLayout();
        if (isMouseInside(mouseX, mouseY, layout.leftArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight())) {
            return -1;
        }
        if (isMouseInside(mouseX, mouseY, layout.rightArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight())) {
            return 1;
        }
        return 0;
    }

    private CreativeCategoryBarLayout getCreativeCategoryBarLayout() {
        int panelLeft = getCreativeLeft();
        int panelWidth = getCreativePanelWidth();
        int top = getCreativeTop() + 28;
        // 12 px margin on each side, matching leftArrowX.
        int availableWidth = panelWidth - 24;
        int arrowWidth = 14;
        // Gaps around the five visible tabs.
        int totalGaps = 12;
        // Example: panel width 224 gives available 200 and tab width (200 - 28 - 12) / 5 = 32. The
        // right arrow then sits at panel left + 28 + 5 * 34 = 198 and ends 12 px before the panel
        // edge.
        int tabWidth = (availableWidth - arrowWidth * 2 - totalGaps) / 5;
        int buttonHeight = 18;
        int leftArrowX = panelLeft + 12;
        int tabStartX = leftArrowX + arrowWidth + 2;
        int rightArrowX = tabStartX + 5 * (tabWidth + 2);
        return new CreativeCategoryBarLayout(top, leftArrowX, rightArrowX, tabStartX, arrowWidth, tabWidth, buttonHeight);
    }

    /**
     * Returns the category whose button contains the point, or null.
     */
    private CraftCategory getCraftCategoryAt(int mouseX, int mouseY) {
        CraftCategory[] categories = CraftCategory.values();
        int panelLeft = this.getCraftLeft();
        int panelWidth = this.getCraftPanelWidth();
        int top = this.getCraftCategoryTop();
        int availableWidth = panelWidth - 24;
        // Five buttons share four 2 px gaps. For example, panel width 200 leaves 176, and (176 -
        // 8) / 5 gives 33 px buttons. Leftover pixels from the integer division fall at the right
        // end.
        int totalGaps = (categories.length - 1) * 2;
        int buttonWidth = (availableWidth - totalGaps) / categories.length;
        int buttonHeight = 18;
        int startX = panelLeft + 12;

        for (int index = 0; index < categories.length; ++index) {
            int buttonX = startX + index * (buttonWidth + 2);
            if (this.isMouseInside(mouseX, mouseY, buttonX, top, buttonWidth, buttonHeight)) {
                return categories[index];
            }
        }

        // Points in the gaps or outside the row match no category.
        return null;
    }

    private boolean isMouseInsideCraftOnlyAvailableToggle(int mouseX, int mouseY) {
        // The view toggles are tested first, so a point where they overlap this toggle's area goes
        // to them.
        if (this.isMouseInsideCraftListViewToggle(mouseX, mouseY) || this.isMouseInsideCraftGridViewToggle(mouseX, mouseY)) {
            return false;
        } else {
            return this.isMouseInside(
                    mouseX,
                    mouseY,
                    this.getCraftToggleLeft(),
                    this.getCraftToggleTop() + 1,
                    this.getCraftOnlyAvailableToggleWidth(),
                    this.getCraftOnlyAvailableToggleHeight()
            );
        }
    }

    private int getCraftOnlyAvailableToggleWidth() {
        int visualWidth = 15 + this.f_96547_.m_92895_(tr("screen.zoneinventory.only_available"));
        int maxWidthBeforeViewToggle = this.getCraftViewListToggleLeft() - 4 - this.getCraftToggleLeft();
        // The width is the label plus 15 px, capped to end 4 px before the list toggle and never
        // below 10. For example, an 80 px label gives 95 unless the cap is smaller.
        return Math.max(10, Math.min(visualWidth, maxWidthBeforeViewToggle));
    }

    private int getCraftOnlyAvailableToggleHeight() {
        return 11;
    }

    private boolean isMouseInsideCraftListViewToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftViewListToggleLeft(), this.getCraftToggleTop(), 14, 14);
    }

    private boolean isMouseInsideCraftGridViewToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftViewGridToggleLeft(), this.getCraftToggleTop(), 14, 14);
    }

    private boolean isMouseInsideCraftSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftSearchLeft(), this.getCraftSearchTop(), this.getCraftSearchWidth(), 18);
    }

    private boolean isMouseInsideFurnaceOnlyAvailableToggle(int mouseX, int mouseY) {
        // The toggle spans the full list width at a fixed offset under the furnace slots.
        return this.isMouseInside(mouseX, mouseY, this.getCraftLeft() + 12, this.getFurnaceTop() + 126, this.getCraftListWidth(), 14);
    }

    private boolean isMouseInsideFurnaceSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getFurnaceSearchLeft(), this.getFurnaceSearchTop(), this.getFurnaceSearchWidth(), 18);
    }

    private boolean isMouseInsideBrewingOnlyAvailableToggle(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCraftLeft() + 12, this.getBrewingTop() + 28 + 118, this.getCraftListWidth(), 14);
    }

    private boolean isMouseInsideBrewingSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getBrewingSearchLeft(), this.getBrewingSearchTop(), this.getBrewingSearchWidth(), 18);
    }

    private boolean isMouseInsideLoomSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getLoomSearchLeft(), this.getLoomSearchTop(), this.getLoomSearchWidth(), 18);
    }

    private boolean isMouseInsideFurnaceResultSlot(int mouseX, int mouseY) {
        return this.getFurnaceSlotAt(mouseX, mouseY) == 2;
    }

    private int getFurnaceSlotAt(int mouseX, int mouseY) {
        if (!this.furnaceStationVisible) {
            return -1;
        } else {
            int centerX = this.getCraftLeft() + this.getCraftPanelWidth() / 2;
            int top = this.getFurnaceTop();
            // Array order sets the slot ids 0, 1 and 2 used by getFurnaceSlotStack.
            // isMouseInsideFurnaceResultSlot depends on the third entry being index 2.
            int[][] slots = new int[][]{
                    {centerX - 13, top + 38},
                    {centerX - 64, top + 82},
                    {centerX + 38, top + 82}
            };

            for (int slot = 0; slot < slots.length; ++slot) {
                if (this.isMouseInside(mouseX, mouseY, slots[slot][0], slots[slot][1], 26, 26)) {
                    return slot;
                }
            }

            return -1;
        }
    }

    /**
     * Any id outside 0 to 2, including the -1 from a miss, yields ItemStack.f_41583_.
     */
    private ItemStack getFurnaceSlotStack(int slot) {
        switch (slot) {
            case 0:
                return this.furnaceInputStack;
            case 1:
                return this.furnaceFuelStack;
            case 2:
                return this.furnaceResultStack;
            default:
                return ItemStack.f_41583_;
        }
    }

    private int getBrewingSlotAt(int mouseX, int mouseY) {
        if (!this.brewingStationVisible) {
            return -1;
        } else {
            int centerX = this.getCraftLeft() + this.getCraftPanelWidth() / 2;
            int top = this.getBrewingTop() + 10;
            int[][] slots = new int[][]{
                    {centerX - 47, top + 82, 0},
                    {centerX - 13, top + 82, 1},
                    {centerX + 21, top + 82, 2},
                    {centerX - 13, top + 34, 4}
            };

            for (int[] slot : slots) {
                if (this.isMouseInside(mouseX, mouseY, slot[0], slot[1], 26, 26)) {
                    return slot[2];
                }
            }

            return -1;
        }
    }

    private ItemStack getBrewingSlotStack(int slot) {
        switch (slot) {
            case 0:
                return this.brewingBottle0Stack;
            case 1:
                return this.brewingBottle1Stack;
            case 2:
                return this.brewingBottle2Stack;
            case 3:
                return this.brewingIngredientStack;
            case 4:
                return this.brewingFuelStack;
            default:
                return ItemStack.f_41583_;
        }
    }

    private int getLoomSlotAt(int mouseX, int mouseY) {
        if (!this.loomStationVisible) {
            return -1;
        } else {
            int top = this.getLoomTop();
            int left = this.getCraftLeft();
            int slotY = top + 44;
            int groupWidth = 162;
            // The three loom slots span a 162 px group centred in the panel, at offsets 0, 68 and
            // 136. The last 26 px slot ends exactly at 162.
            int groupLeft = left + (this.getCraftPanelWidth() - groupWidth) / 2;
            int[][] slots = new int[][]{
                    {groupLeft, slotY, 0},
                    {groupLeft + 26 + 42, slotY, 1},
                    {groupLeft + 136, slotY, 2}
            };

            for (int[] slot : slots) {
                if (this.isMouseInside(mouseX, mouseY, slot[0], slot[1], 26, 26)) {
                    return slot[2];
                }
            }

            return -1;
        }
    }

    private int getLoomPatternIndexAt(int mouseX, int mouseY) {
        int gridLeft = this.getCraftLeft() + 12 + 8;
        int gridTop = this.getLoomTop() + 224;

        // Patterns form a fixed 7 × 4 grid of 22 px cells on a 25 px pitch. Indices run row by row
        // from 0 to 27 with no scroll offset.
        for (int index = 0; index < 28; ++index) {
            int column = index % 7;
            int row = index / 7;
            int slotX = gridLeft + column * 25;
            int slotY = gridTop + row * 25;
            if (this.isMouseInside(mouseX, mouseY, slotX, slotY, 22, 22)) {
                return index;
            }
        }

        return -1;
    }

    private boolean isMouseInsideLoomApplyButton(int mouseX, int mouseY) {
        int buttonWidth = 92;
        int buttonHeight = 20;
        int buttonLeft = this.getCraftLeft() + (this.getCraftPanelWidth() - buttonWidth) / 2;
        int buttonTop = this.getLoomTop() + 342 - 10;
        return this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
    }

    private int getCartographyMapSlotLeft() {
        return this.getCraftLeft() + (this.getCraftPanelWidth() - 26) / 2;
    }

    private CartographyOption getCartographyOptionAt(int mouseX, int mouseY) {
        List<CartographyOption> options = this.getCartographyOptions();
        int left = this.getCraftLeft() + 12;
        int top = this.getCartographyTop() + 28 + 162 + 14 + 5;

        // At most three cartography cards exist, each 58 px tall on a 63 px pitch.
        for (int index = 0; index < Math.min(options.size(), 3); ++index) {
            int cardTop = top + index * 63;
            if (this.isMouseInside(mouseX, mouseY, left, cardTop, this.getCraftListWidth(), 58)) {
                return options.get(index);
            }
        }

        return null;
    }

    private boolean isMouseInsideCartographyOptionButton(int mouseX, int mouseY, CartographyOption option) {
        List<CartographyOption> options = this.getCartographyOptions();
        int index = -1;
        // The card position is found by matching operationType, and the first match wins. An
        // option outside the first three has no drawn card, so it gets no button hit.
        for (int optionIndex = 0; optionIndex < options.size(); ++optionIndex) {
            if (options.get(optionIndex).operationType == option.operationType) {
                index = optionIndex;
                break;
            }
        }

        if (index >= 0 && index < 3) {
            int cardLeft = this.getCraftLeft() + 12;
            // This must give the same card top as getCartographyOptionAt: the same base offset
            // plus 63 px per card.
            int cardTop = this.getCartographyTop() + 28 + 162 + 14 + 5 + index * 63;
            int buttonWidth = 82;
            int buttonHeight = 18;
            int buttonLeft = cardLeft + this.getCraftListWidth() - buttonWidth - 6;
            int buttonTop = cardTop + 58 - buttonHeight - 6;
            return this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        } else {
            return false;
        }
    }

    private int getMerchantOfferIndexAt(int mouseX, int mouseY) {
        int left = this.getCraftLeft() + 12;
        int top = this.getMerchantListTop();

        // Up to five merchant cards are shown from merchantScrollRow. The loop stops once the
        // offer list runs out, so the returned index is always a valid offer.
        for (int visibleIndex = 0; visibleIndex < 5; ++visibleIndex) {
            int offerIndex = this.merchantScrollRow + visibleIndex;
            if (offerIndex >= this.merchantOffers.size()) {
                break;
            }

            int cardTop = top + visibleIndex * 39;
            if (this.isMouseInside(mouseX, mouseY, left, cardTop, this.getCraftListWidth(), 34)) {
                return offerIndex;
            }
        }

        return -1;
    }

    private int getBrewingTargetSlotForBackpackStack(ItemStack stack) {
        // Items.f_42593_ may only go to slot 4. Bottle stacks take the first of slots 0 to 2 that
        // accepts them, and anything else returns -1.
        if (stack.m_150930_(Items.f_42593_)) {
            return this.canAddToBrewingSlot(4, stack) ? 4 : -1;
        } else if (this.isBrewingBottleStack(stack)) {
            for (int slot = 0; slot < 3; ++slot) {
                if (this.canAddToBrewingSlot(slot, stack)) {
                    return slot;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    private boolean isBrewingBottleStack(ItemStack stack) {
        return stack.m_150930_(Items.f_42589_) || stack.m_150930_(Items.f_42736_) || stack.m_150930_(Items.f_42739_) || stack.m_150930_(Items.f_42590_);
    }

    private boolean canAddToBrewingSlot(int slot, ItemStack stack) {
        ItemStack slotStack = this.getBrewingSlotStack(slot);
        if (slotStack.m_41619_()) {
            return true;
        } else {
            // An occupied slot accepts the stack only if m_150942_ holds for both stacks and the
            // slot count is still below its m_41741_().
            return ItemStack.m_150942_(slotStack, stack) && slotStack.m_41613_() < slotStack.m_41741_();
        }
    }

    private EquipmentSlotType getEquipmentSlotAt(int mouseX, int mouseY) {
        // The CURIOS view does not hit-test equipment slots.
        if (this.viewMode == InventoryViewMode.CURIOS) {
            return null;
        } else {
            int gridLeft = this.getEquipmentGridLeft();
            int gridTop = this.getEquipmentGridTop();

            for (EquipmentSlotDefinition slot : this.equipmentInventory.getSlotDefinitions()) {
                // Slot definitions are in 10 px units. For example, x = 3 and width = 2 cover 30
                // to 50 px from the grid left.
                int slotX = gridLeft + slot.x() * 10;
                int slotY = gridTop + slot.y() * 10;
                int slotWidth = slot.width() * 10;
                int slotHeight = slot.height() * 10;
                if (this.isMouseInside(mouseX, mouseY, slotX, slotY, slotWidth, slotHeight)) {
                    return slot.type();
                }
            }

            return null;
        }
    }

    private boolean isInteractiveEquipmentSlot(EquipmentSlotType slotType) {
        return slotType == EquipmentSlotType.HELMET
                || slotType == EquipmentSlotType.CHEST
                || slotType == EquipmentSlotType.LEGS
                || slotType == EquipmentSlotType.BOOTS
                || slotType == EquipmentSlotType.BACKPACK
                || slotType == EquipmentSlotType.NIGHT_VISION
                || slotType == EquipmentSlotType.PRIMARY_WEAPON
                || slotType == EquipmentSlotType.PISTOL
                || slotType == EquipmentSlotType.KNIFE
                || slotType == EquipmentSlotType.OFFHAND;
    }

    private AbstractCookingRecipe getFurnaceRecipeButtonAt(int mouseX, int mouseY) {
        List<AbstractCookingRecipe> recipes = this.getFilteredFurnaceRecipes();
        int buttonWidth = 78;
        int buttonHeight = 18;
        int listLeft = this.getCraftListLeft();
        int listTop = this.getFurnaceRecipeListTop();

        for (int visibleIndex = 0; visibleIndex < 3; ++visibleIndex) {
            int recipeIndex = this.furnaceScrollRow + visibleIndex;
            // The index is checked at both ends, so a scroll row past either end of the list gives
            // no hit rather than an exception.
            if (recipeIndex >= 0 && recipeIndex < recipes.size()) {
                int cardTop = listTop + visibleIndex * 57;
                int buttonLeft = listLeft + this.getCraftListWidth() - buttonWidth - 6;
                // Buttons sit 6 px in from the bottom-right corner of each card. With a 52 px card
                // and an 18 px button, the button top is at cardTop + 28.
                int buttonTop = cardTop + 52 - buttonHeight - 6;
                if (this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                    return recipes.get(recipeIndex);
                }
            }
        }

        return null;
    }

    private GridInventoryScreen.BrewingOption getBrewingRecipeButtonAt(int mouseX, int mouseY) {
        List<GridInventoryScreen.BrewingOption> options = this.getFilteredBrewingOptions();
        int buttonWidth = 72;
        int buttonHeight = 18;
        int listLeft = this.getCraftListLeft();
        int listTop = this.getBrewingRecipeListTop();

        for (int visibleIndex = 0; visibleIndex < 3; ++visibleIndex) {
            int recipeIndex = this.brewingScrollRow + visibleIndex;
            if (recipeIndex >= 0 && recipeIndex < options.size()) {
                int cardTop = listTop + visibleIndex * 63;
                int buttonLeft = listLeft + this.getCraftListWidth() - buttonWidth - 6;
                int buttonTop = cardTop + 58 - buttonHeight - 6;
                if (this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                    return options.get(recipeIndex);
                }
            }
        }

        return null;
    }

    private CraftingRecipe getCraftRecipeAt(int mouseX, int mouseY) {
        // The hit test follows the current view, so list-view button areas are ignored in grid
        // view.
        return this.craftGridView ? this.getCraftGridRecipeAt(mouseX, mouseY) : this.getCraftRecipeButtonAt(mouseX, mouseY);
    }

    private CraftingRecipe getCraftRecipeButtonAt(int mouseX, int mouseY) {
        List<CraftingRecipe> recipes = this.getFilteredCraftRecipes();
        int buttonWidth = 56;
        int buttonHeight = 18;

        for (int visibleIndex = 0; visibleIndex < 4; ++visibleIndex) {
            int recipeIndex = this.craftScrollRow + visibleIndex;
            if (recipeIndex >= 0 && recipeIndex < recipes.size()) {
                int cardLeft = this.getCraftListLeft();
                int cardTop = this.getCraftListTop() + visibleIndex * 73;
                int buttonLeft = cardLeft + this.getCraftListWidth() - buttonWidth - 6;
                // A 68 px card on a 73 px pitch puts the 18 px button at cardTop + 44.
                int buttonTop = cardTop + 68 - buttonHeight - 6;
                if (this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                    return recipes.get(recipeIndex);
                }
            }
        }

        return null;
    }

    private CraftingRecipe getCraftGridRecipeAt(int mouseX, int mouseY) {
        if (!this.isMouseInside(mouseX, mouseY, this.getCraftListLeft(), this.getCraftListTop(), this.getCraftListWidth(), this.getCraftListHeight())) {
            return null;
        } else {
            int relativeX = mouseX - this.getCraftListLeft();
            int relativeY = mouseY - this.getCraftListTop();
            int cellPitch = 31;
            int column = relativeX / cellPitch;
            int row = relativeY / cellPitch;
            // The column bound is needed because the list width can hold more than seven pitches,
            // and the row bound stops hits in a partial row below the visible grid.
            if (column >= 0 && column < 7 && row >= 0 && row < this.getCraftGridRowCount()) {
                // Cells are 26 px inside a 31 px pitch, so the 5 px gutter between cells hits
                // nothing. For example, relativeX 57 is column 1 with remainder 26, which lands in
                // the gutter and returns null.
                if (relativeX % cellPitch < 26 && relativeY % cellPitch < 26) {
                    // Grid view scrolls whole rows, so craftScrollRow counts rows of seven rather
                    // than recipes. For example, scroll 2, row 1, column 3 gives 14 + 7 + 3 = 24.
                    int recipeIndex = this.craftScrollRow * 7 + row * 7 + column;
                    List<CraftingRecipe> recipes = this.getFilteredCraftRecipes();
                    return recipeIndex >= 0 && recipeIndex < recipes.size() ? recipes.get(recipeIndex) : null;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    private StonecutterRecipe getStonecutterRecipeButtonAt(int mouseX, int mouseY) {
        List<StonecutterRecipe> recipes = this.getFilteredStonecutterRecipes();
        int buttonWidth = 56;
        int buttonHeight = 18;

        for (int visibleIndex = 0; visibleIndex < 4; ++visibleIndex) {
            int recipeIndex = this.stonecutterScrollRow + visibleIndex;
            if (recipeIndex >= 0 && recipeIndex < recipes.size()) {
                int cardTop = this.getStonecutterListTop() + visibleIndex * 73;
                int buttonLeft = this.getCraftListLeft() + this.getCraftListWidth() - buttonWidth - 6;
                int buttonTop = cardTop + 68 - buttonHeight - 6;
                if (this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight)) {
                    return recipes.get(recipeIndex);
                }
            }
        }

        return null;
    }

    private void craftRecipe(CraftingRecipe recipe) {
        ResourceLocation recipeId = recipe.m_6423_();
        // A recipe without an id cannot be named in either packet, so the click is dropped.
        if (recipeId == null) {
            return;
        }
        // With the manual crafting panel enabled, the recipe is only sent to be filled in, and no
        // craft packet is sent.
        if (Config.manualCraftingPanel) {
            ModNetwork.sendToServer(new FillManualCraftingRecipePacket(recipeId));
            return;
        }
        ItemStack result = getRecipeResult(recipe);
        int requestedCrafts = 1;
        if (this.m_96638_() && !result.m_41619_()) {
            // When m_96638_() holds, the request is result.m_41741_() divided by
            // result.m_41613_(). For example, 64 / 4 gives 16 crafts. The inner Math.max avoids
            // dividing by zero, and the outer one keeps the request at one or more when the count
            // exceeds m_41741_().
            requestedCrafts = Math.max(1, result.m_41741_() / Math.max(1, result.m_41613_()));
        }
        ModNetwork.sendToServer(new CraftRecipePacket(recipeId, requestedCrafts));
    }

    private int getCreativeItemIndexAt(int mouseX, int mouseY) {
        int gridLeft = this.getCreativeGridLeft();
        int gridTop = this.getCreativeGridTop();
        int gridWidth = 180;
        int gridHeight = 126;
        if (!this.isMouseInside(mouseX, mouseY, gridLeft, gridTop, gridWidth, gridHeight)) {
            return -1;
        } else {
            int column = (mouseX - gridLeft) / 18;
            int visibleRow = (mouseY - gridTop) / 18;
            int actualRow = this.creativeScrollRow + visibleRow;
            // The grid is 10 columns by 7 visible rows of 18 px (180 / 18 and 126 / 18). Rows are
            // offset by creativeScrollRow. The index is not checked against any item count here.
            return actualRow * 10 + column;
        }
    }

    private boolean isMouseInsideCreativeSearch(int mouseX, int mouseY) {
        return this.isMouseInside(mouseX, mouseY, this.getCreativeSearchLeft(), this.getCreativeSearchTop(), this.getCreativeSearchWidth(), 18);
    }

    /*
     * Screen for the grid inventory, with the build hotbar panel, item context menu, split dialog and
     * item tooltips. Layers are stacked by depth offset: icons at 100, durability bars at 240, counts
     * at 250 and 300, map preview at 480, context menu at 500 and split dialog at 510.
     */

    /**
     * Does nothing for an empty stack. The server gets the quantity, which is 1 or a full stack
     * when m_96638_() holds and the item can stack.
     */
    private void addCreativeItemToBackpack(ItemStack sourceStack) {
        if (sourceStack.m_41619_()) {
            return;
        }
        ItemStack copy = sourceStack.m_41777_();
        int quantity = 1;
        if (m_96638_() && copy.m_41741_() > 1) {
            quantity = copy.m_41741_();
        }
        copy.m_41764_(quantity);
        ModNetwork.sendToServer(new AddCreativeItemPacket(copy, quantity));
    }

    private void drawBuildPanel(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // 278 fits 8 slots at a 34 px pitch plus a 5 px margin: the last slot spans 243 to 273,
        // and 273 + 5 = 278. The panel width of 40 is 5 + 30 + 5.
        int panelHeight = 278;
        int panelLeft = 4;
        // Vertically centred. On screens shorter than 278 px this goes negative and the panel is
        // clipped at both ends.
        int panelTop = (f_96544_ - panelHeight) / 2;

        guiGraphics.m_280509_(panelLeft, panelTop, panelLeft + 40, panelTop + panelHeight, 0xB8171917);
        drawBorder(guiGraphics, panelLeft, panelTop, 40, panelHeight, 0xAA707770);

        for (int index = 0; index < 8; index++) {
            int slotX = panelLeft + 5;
            int slotY = panelTop + 5 + index * 34;
            boolean hovered = isMouseInside(mouseX, mouseY, slotX, slotY, 30, 30);
            int fillColor = hovered ? 0xDD373D38 : 0xCC292D2A;
            int borderColor = hovered ? 0xFFB1B9B3 : 0xFF707770;

            guiGraphics.m_280509_(slotX, slotY, slotX + 30, slotY + 30, fillColor);
            drawBorder(guiGraphics, slotX, slotY, 30, 30, borderColor);
            guiGraphics.m_280056_(f_96547_, Integer.toString(index + 1), slotX + 3, slotY + 3,
                    0xFF9EA59F, false);

            PlayerInventory.getBuildHotbarItem(index).ifPresent(entry -> {
                drawItemWithDurability(guiGraphics, entry.getStack(), slotX + 7, slotY + 7);
                if (entry.getQuantity() > 1) {
                    String quantityText = Integer.toString(entry.getQuantity());
                    guiGraphics.m_280168_().m_85836_();
                    guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 250.0f);
                    // Right-aligned with 2 px padding and raised 10 px from the slot bottom.
                    guiGraphics.m_280056_(f_96547_, quantityText,
                            slotX + 30 - f_96547_.m_92895_(quantityText) - 2,
                            slotY + 30 - 10,
                            0xFFE2E7E3,
                            true);
                    guiGraphics.m_280168_().m_85849_();
                }
            });
        }
    }

    private void drawGridItems(GuiGraphics guiGraphics, GridInventory inventory, int scrollRow, int gridLeft, int gridTop,
            int mouseX, int mouseY) {
        int firstVisibleRow = scrollRow;
        // Exclusive bound: rows scrollRow to scrollRow + 9 are visible.
        int lastVisibleRow = scrollRow + 10;
        for (GridItemEntry entry : inventory.getItems()) {
            int itemTopRow = entry.getY();
            int itemBottomRow = entry.getY() + entry.getHeight();
            // Items only partly inside the window are still drawn and may overhang the grid. For
            // example, with scrollRow 0, an item at row 8 with height 3 ends at 11, so it is kept
            // and its last row falls below the grid.
            if (itemBottomRow <= firstVisibleRow || itemTopRow >= lastVisibleRow) {
                continue;
            }

            // Each grid cell is 18 px, so a 2x3 item covers 36x54 px.
            int itemX = gridLeft + entry.getX() * 18;
            int itemY = gridTop + (entry.getY() - scrollRow) * 18;
            int itemWidth = entry.getWidth() * 18;
            int itemHeight = entry.getHeight() * 18;
            drawGridItem(guiGraphics, entry, itemX, itemY, itemWidth, itemHeight, mouseX, mouseY);
        }
    }

    private void drawGridItem(GuiGraphics guiGraphics, GridItemEntry entry, int x, int y, int itemWidth, int itemHeight, int mouseX,
            int mouseY) {
        boolean hovered = isMouseInside(mouseX, mouseY, x, y, itemWidth, itemHeight);
        int backgroundColor = hovered ? 0xDD465047 : 0xCC353B36;
        int borderColor = hovered ? 0xFFD3DDD5 : 0xFF89928B;
        // Inset by 1 px so the fill does not paint over the border ring.
        guiGraphics.m_280509_(x + 1, y + 1, x + itemWidth - 1, y + itemHeight - 1, backgroundColor);
        drawBorder(guiGraphics, x, y, itemWidth, itemHeight, borderColor);
        drawItemIconCentered(guiGraphics, entry.getStack(), x, y, itemWidth, itemHeight);
        drawQuantityOverlay(guiGraphics, entry.getQuantity(), x, y, itemWidth, itemHeight);
        if (hovered) {
            deferredGridTooltipStack = createTooltipStack(entry);
            requestMapDataIfNeeded(entry);
        }
    }

    // Tooltip copy with a valid stack size; the real quantity is carried in a tag.
    private ItemStack createTooltipStack(GridItemEntry entry) {
        ItemStack stack = entry.copyStack();
        // Clamps the count to the range 1 to the stack limit, treating a limit of 0 as 1. For
        // example, quantity 300 with a limit of 64 gives 64, and quantity 0 gives 1.
        int safeCount = Math.max(1, Math.min(entry.getQuantity(), Math.max(1, stack.m_41741_())));
        stack.m_41764_(safeCount);
        stack.m_41784_().m_128405_("ZoneInventoryTooltipQuantity", entry.getQuantity());
        return stack;
    }

    private void drawDeferredGridTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (deferredGridTooltipStack.m_41619_()) {
            return;
        }
        // An open context menu hides the item tooltip.
        if (isContextMenuOpen()) {
            return;
        }
        // The map preview replaces the plain tooltip only when it could be drawn.
        if (drawMapTooltipWithPreview(guiGraphics, deferredGridTooltipStack, mouseX, mouseY)) {
            return;
        }
        guiGraphics.m_280153_(f_96547_, deferredGridTooltipStack, mouseX, mouseY);
    }

    private boolean drawMapTooltipWithPreview(GuiGraphics guiGraphics, ItemStack stack, int mouseX, int mouseY) {
        // Returns false, so the caller falls back to the plain tooltip, when there is no level or
        // no map data.
        if (!stack.m_150930_(Items.f_42573_) || Minecraft.m_91087_().f_91073_ == null) {
            return false;
        }
        Integer mapId = MapItem.m_151131_(stack);
        MapItemSavedData mapData = getClientMapData(stack);
        if (mapId == null || mapData == null) {
            return false;
        }

        int size = 72;
        // 72 px map plus a 3 px frame on each side. The tooltip text is placed 6 px below this
        // box.
        int previewOuterSize = size + 6;
        int gap = 6;
        int tooltipHeight = estimateItemTooltipHeight(stack);
        int groupHeight = previewOuterSize + gap + tooltipHeight;
        // Keeps an 8 px screen margin. The max is applied last, so the left margin wins on a
        // screen too narrow for the preview. For example, width 320 and mouseX 300 give min(311,
        // 234) = 234.
        int left = Math.min(mouseX + 11, f_96543_ - previewOuterSize - 8);
        left = Math.max(8, left);
        // Uses the estimated text height so that the preview and the text together fit above the
        // bottom margin.
        int top = Math.min(mouseY - 7, f_96544_ - groupHeight - 8);
        top = Math.max(8, top);

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 480.0F);
        guiGraphics.m_280509_(left, top, left + previewOuterSize, top + previewOuterSize, 0xEE171917);
        drawBorder(guiGraphics, left, top, previewOuterSize, previewOuterSize, 0xFF858D87);
        drawMapPreview(guiGraphics, mapId, mapData, left + 3, top + 3, size);
        guiGraphics.m_280168_().m_85849_();

        List<FormattedCharSequence> tooltipLines = Screen.m_280152_(Minecraft.m_91087_(), stack).stream()
                .map(Component::m_7532_)
                .toList();
        guiGraphics.m_280547_(f_96547_, tooltipLines,
                exactTooltipPositioner(left + 3, top + previewOuterSize + gap), left, top);
        return true;
    }

    // Places the tooltip at the given position, clamped to stay on screen.
    private ClientTooltipPositioner exactTooltipPositioner(int left, int top) {
        return (screenWidth, screenHeight, mouseX, mouseY, tooltipWidth, tooltipHeight) -> new Vector2i(
                Math.max(4, Math.min(left, screenWidth - tooltipWidth - 4)),
                Math.max(4, Math.min(top, screenHeight - tooltipHeight - 4)));
    }

    private int estimateItemTooltipHeight(ItemStack stack) {
        // An empty line list still counts as one line.
        int lineCount = Math.max(1, Screen.m_280152_(Minecraft.m_91087_(), stack).size());
        // 8 px for the first line and 10 px for each further line, so 3 lines give 28.
        return lineCount == 1 ? 8 : 8 + (lineCount - 1) * 10;
    }

    private void drawContextMenu(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!isContextMenuOpen()) {
            return;
        }

        int menuHeight = getContextMenuHeight();
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);
        guiGraphics.m_280509_(contextMenuX, contextMenuY, contextMenuX + 126, contextMenuY + menuHeight,
                0xF0202421);
        drawBorder(guiGraphics, contextMenuX, contextMenuY, 126, menuHeight, 0xFFE0E7E1);

        // Options take consecutive indexes in this order, and the index sets each row's position.
        int optionIndex = 0;
        if (contextMenuEquipmentSlot != null) {
            if (isContextMenuUnloadAvailable()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.unload"), optionIndex++);
            }
            drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.unequip"), optionIndex++);
        } else {
            if (hasContextMenuEquipTarget()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.equip"), optionIndex++);
            }
            if (isContextMenuMagazineLoadAvailable()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.load"), optionIndex++);
            }
            if (isContextMenuMagazineUnloadAvailable()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.unload"), optionIndex++);
            }
            if (isContextMenuUnloadAvailable()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.unload"), optionIndex++);
            }
            if (!isContextMenuStackable()) {
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.drop"), optionIndex++);
            } else {
                if (isContextMenuSplitAvailable()) {
                    drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.split"), optionIndex++);
                }
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.drop_stack"), optionIndex++);
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.drop_all"), optionIndex++);
            }
            if (isContextMenuDeleteAvailable()) {
                // Delete always takes the last row, getContextMenuOptionCount() - 1, not the
                // running index.
                drawContextMenuItem(guiGraphics, mouseX, mouseY, tr("screen.zoneinventory.delete"), getContextMenuOptionCount() - 1);
            }
        }
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawSplitDialog(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        if (!isSplitDialogOpen()) {
            return;
        }

        int left = getSplitDialogLeft();
        int top = getSplitDialogTop();
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 510.0f);
        // Dims the whole screen behind the dialog.
        guiGraphics.m_280509_(0, 0, f_96543_, f_96544_, 0x99000000);
        guiGraphics.m_280509_(left, top, left + 260, top + 76, 0xFF202421);
        drawBorder(guiGraphics, left, top, 260, 76, 0xFFE0E7E1);

        String title = tr("screen.zoneinventory.split_amount", splitDialogAmount);
        guiGraphics.m_280056_(f_96547_, title, left + 12, top + 10, 0xFFE2E7E3,
                false);
        // The icon sits in a 24x24 box at the right edge of the 260 px dialog, 14 px from the
        // border.
        drawItemIconCentered(guiGraphics, splitDialogItemStack, left + 260 - 38, top + 7,
                24, 24);

        drawSplitDialogSlider(guiGraphics, mouseX, mouseY, left, top);
        drawSplitDialogButton(guiGraphics, mouseX, mouseY, getSplitDialogConfirmLeft(), getSplitDialogButtonTop(),
                tr("screen.zoneinventory.split"), true);
        drawSplitDialogButton(guiGraphics, mouseX, mouseY, getSplitDialogCancelLeft(), getSplitDialogButtonTop(),
                tr("screen.zoneinventory.cancel"), true);
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawSplitDialogSlider(GuiGraphics guiGraphics, int mouseX, int mouseY, int dialogLeft, int dialogTop) {
        int trackLeft = getSplitDialogSliderLeft();
        int trackTop = dialogTop + 34;
        int trackWidth = getSplitDialogSliderWidth();
        guiGraphics.m_280509_(trackLeft, trackTop, trackLeft + trackWidth, trackTop + 4, 0xFF687169);

        int thumbX = getSplitDialogThumbX();
        // Hover covers the whole track height band as well as an 8 px band around the thumb. The
        // drawn thumb is 6 px wide and extends 5 px above and below the 4 px track.
        boolean hovered = isMouseInside(mouseX, mouseY, thumbX - 4, trackTop - 5, 8, 14)
                || isMouseInside(mouseX, mouseY, trackLeft, trackTop - 5, trackWidth, 14);
        guiGraphics.m_280509_(thumbX - 3, trackTop - 5, thumbX + 3, trackTop + 9,
                hovered ? 0xFFE0E7E1 : 0xFF777F79);
    }

    private void drawSplitDialogButton(GuiGraphics guiGraphics, int mouseX, int mouseY, int left, int top, String text,
            boolean enabled) {
        boolean hovered = enabled && isMouseInside(mouseX, mouseY, left, top, 74, 20);
        // The pressed look comes from polling the left mouse button each frame, so it lasts while
        // the button is held.
        boolean pressed = hovered && GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(),
                GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        int fillColor = pressed ? 0xFF4D574F : hovered ? 0xFF3C463F : 0xFF2A302C;
        guiGraphics.m_280509_(left, top, left + 74, top + 20, fillColor);
        drawBorder(guiGraphics, left, top, 74, 20,
                hovered ? 0xFFE0E7E1 : 0xFF687169);
        guiGraphics.m_280056_(f_96547_, text,
                left + (74 - f_96547_.m_92895_(text)) / 2, top + 6,
                pressed ? 0xFFFFFFFF : 0xFFE2E7E3, false);
    }

    private void drawContextMenuItem(GuiGraphics guiGraphics, int mouseX, int mouseY, String text, int optionIndex) {
        int itemX = contextMenuX + 4;
        // Rows are 20 px tall with no gap, starting 4 px inside the menu. Their 118 px width
        // leaves a 4 px inset on each side of the 126 px menu.
        int itemY = contextMenuY + 4 + optionIndex * 20;
        int itemWidth = 118;
        boolean hovered = isMouseInside(mouseX, mouseY, itemX, itemY, itemWidth, 20);
        boolean pressed = hovered && GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(),
                GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        int fillColor = pressed ? 0xFF4D574F : hovered ? 0xFF3C463F : 0xFF2A302C;
        int borderColor = hovered ? 0xFFE0E7E1 : 0xFF687169;
        guiGraphics.m_280509_(itemX, itemY, itemX + itemWidth, itemY + 20, fillColor);
        drawBorder(guiGraphics, itemX, itemY, itemWidth, 20, borderColor);
        guiGraphics.m_280056_(f_96547_, text, itemX + 6, itemY + 6, pressed ? 0xFFFFFFFF : 0xFFE2E7E3, false);
    }

    private void drawQuantityOverlay(GuiGraphics guiGraphics, int quantity, int areaX, int areaY, int areaWidth,
            int areaHeight) {
        // Single items show no count.
        if (quantity <= 1) {
            return;
        }

        String quantityText = Integer.toString(quantity);
        float scale = 0.75f;
        float scaledTextWidth = f_96547_.m_92895_(quantityText) * scale;
        float scaledTextHeight = f_96547_.f_92715_ * scale;
        // Position is computed in unscaled pixels, with 2 px padding from the bottom-right corner.
        // For example, a 12 px text scales to 9 px, so in a 36 px area it starts 25 px from the
        // left. The text is then drawn at 0,0 after the scale.
        float textX = areaX + areaWidth - scaledTextWidth - 2.0f;
        float textY = areaY + areaHeight - scaledTextHeight - 2.0f;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(textX, textY, 300.0f);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
        guiGraphics.m_280056_(f_96547_, quantityText, 0, 0, 0xFFFFFFFF, true);
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawItemWithDurability(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
        guiGraphics.m_280480_(stack, x, y);
        drawDurabilityBar(guiGraphics, stack, x, y, 16, 16);
    }

    private void stonecutRecipe(StonecutterRecipe recipe) {
        ResourceLocation recipeId = recipe.m_6423_();
        // Sends nothing for a recipe without an id.
        if (recipeId == null) {
            return;
        }

        ItemStack result = getStonecutterResult(recipe);
        // With shift held, request enough crafts to fill one stack of the result.
        int requestedCrafts = m_96638_() && !result.m_41619_()
                ? Math.max(1, result.m_41741_() / Math.max(1, result.m_41613_()))
                : 1;

        ModNetwork.sendToServer(new StonecutterRecipePacket(recipeId, requestedCrafts));
    }

    private boolean isMouseInsideStonecutterSearch(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftSearchLeft(), getStonecutterSearchTop(), getCraftSearchWidth(), 18);
    }

    private boolean isMouseInsideStonecutterOnlyAvailableToggle(int mouseX, int mouseY) {
        return isMouseInside(mouseX, mouseY, getCraftToggleLeft(), getCraftCategoryTop() + 4, getCraftListWidth(), 14);
    }

    private void drawStackCountOverlay(GuiGraphics guiGraphics, ItemStack stack, int x, int y) {
        if (stack.m_41619_() || stack.m_41613_() <= 1) {
            return;
        }

        String countText = Integer.toString(stack.m_41613_());
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 250.0f);
        // Right-aligned to 1 px past a 16 px icon, on its lower half.
        guiGraphics.m_280056_(f_96547_, countText, x + 17 - f_96547_.m_92895_(countText), y + 9, 0xFFFFFFFF, true);
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawDurabilityBar(GuiGraphics guiGraphics, ItemStack stack, int x, int y, int width, int height) {
        // Also skips undamaged items and a non-positive maximum, which would otherwise divide by
        // zero.
        if (stack.m_41619_() || !stack.m_41763_() || stack.m_41773_() <= 0 || stack.m_41776_() <= 0) {
            return;
        }

        float remaining = 1.0f - (float) stack.m_41773_() / (float) stack.m_41776_();
        remaining = Math.max(0.0f, Math.min(1.0f, remaining));

        // At least 1 px, so an almost broken item still shows a bar.
        int barHeight = Math.max(1, Math.round(height * remaining));
        int barColor = getDurabilityBarColor(remaining);
        int barX = x + 1;
        int barY = y + 1;
        int barWidth = 2;
        int barMaxHeight = Math.max(1, height - 2);
        // Height is computed from the full area but capped to the track, which is inset 1 px at
        // top and bottom. For example, height 16 with damage 25 of 100 gives remaining 0.75, a bar
        // of 12 px against a 14 px track, and filledTop = y + 3.
        barHeight = Math.min(barHeight, barMaxHeight);
        // The fill grows upward from the bottom of the track.
        int filledTop = barY + barMaxHeight - barHeight;

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 240.0f);
        guiGraphics.m_280509_(barX, barY, barX + barWidth, barY + barMaxHeight, 0xAA101410);
        guiGraphics.m_280509_(barX, filledTop, barX + barWidth, barY + barMaxHeight, barColor);
        guiGraphics.m_280168_().m_85849_();
    }

    private int getDurabilityBarColor(float remaining) {
        // Red to yellow over 0 to 0.5, then yellow to green over 0.5 to 1. For example, 0.75 lands
        // halfway between yellow and green.
        if (remaining >= 0.5f) {
            float t = (remaining - 0.5f) / 0.5f;
            return interpolateRgb(0xFFE6C84F, 0xFF57C75D, t);
        }
        return interpolateRgb(0xFFE05A4F, 0xFFE6C84F, remaining / 0.5f);
    }

    private int interpolateRgb(int from, int to, float amount) {
        // Interpolates each channel linearly after clamping the amount to 0 to 1. The alpha of
        // both inputs is ignored and the result is always opaque.
        amount = Math.max(0.0f, Math.min(1.0f, amount));
        int red = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * amount);
        int green = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * amount);
        int blue = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * amount);
        return 0xFF000000 | (red << 16) | (green << 8) | blue;
    }

    private void drawItemIconCentered(GuiGraphics guiGraphics, ItemStack stack, int areaX, int areaY, int areaWidth,
            int areaHeight) {
        if (stack.m_41619_()) {
            return;
        }

        float availableWidth = Math.max(1.0f, areaWidth - 2.0f);
        float availableHeight = Math.max(1.0f, areaHeight - 2.0f);
        // Scales the 16 px icon uniformly to fit the area less 1 px on each side. For example, a
        // 36x54 area gives scale 2.125 and a 34 px icon at offset (1, 10).
        float scale = Math.min(availableWidth / 16.0f, availableHeight / 16.0f);
        float renderedSize = 16.0f * scale;
        float iconX = areaX + (areaWidth - renderedSize) / 2.0f;
        float iconY = areaY + (areaHeight - renderedSize) / 2.0f;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(iconX, iconY, 100.0f);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0f);
        guiGraphics.m_280480_(stack, 0, 0);
        guiGraphics.m_280168_().m_85849_();
        // Drawn after the icon over the full area, so its higher depth offset keeps it on top.
        drawDurabilityBar(guiGraphics, stack, areaX, areaY, areaWidth, areaHeight);
    }

    public boolean m_7043_() {
        return false;
    }

    private void drawCreativeCategories(GuiGraphics guiGraphics, int panelLeft, int panelWidth, int top, int mouseX, int mouseY) {
        CreativeCategoryBarLayout layout = getCreativeCategoryBarLayout();
        drawCreativeCategoryArrow(
                guiGraphics,
                layout.leftArrowX(),
                layout.top(),
                layout.arrowWidth(),
                layout.buttonHeight(),
                "<",
                creativeCategoryPage > 0,
                isMouseInside(mouseX, mouseY, layout.leftArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight())
        );
        drawCreativeCategoryArrow(
                guiGraphics,
                layout.rightArrowX(),
                layout.top(),
                layout.arrowWidth(),
                layout.buttonHeight(),
                ">",
                creativeCategoryPage < getMaxCreativeCategoryPage(),
                isMouseInside(mouseX, mouseY, layout.rightArrowX(), layout.top(), layout.arrowWidth(), layout.buttonHeight())
        );

        // Five category tabs are shown per page
        int firstTabIndex = creativeCategoryPage * 5;
        CreativeTabView hoveredTab = null;

        // The last page may hold fewer than five tabs, so the loop stops at the end of the list.
        for (int visibleIndex = 0; visibleIndex < 5; visibleIndex++) {
            int tabIndex = firstTabIndex + visibleIndex;
            if (tabIndex >= creativeTabs.size()) {
                break;
            }

            CreativeTabView category = creativeTabs.get(tabIndex);
            // Tabs are spaced tabWidth + 2, leaving a 2px gap between them.
            int buttonX = layout.tabStartX() + visibleIndex * (layout.tabWidth() + 2);
            int buttonY = layout.top();
            boolean selected = category == selectedCreativeTab;
            boolean hovered = isMouseInside(mouseX, mouseY, buttonX, buttonY, layout.tabWidth(), layout.buttonHeight());
            if (hovered) {
                hoveredTab = category;
            }

            int fillColor;
            if (selected) {
                fillColor = 0xFF414942;
            } else if (hovered) {
                fillColor = 0xFF363C37;
            } else {
                fillColor = 0xFF292D2A;
            }

            int borderColor = selected || hovered ? 0xFFABB4AD : 0xFF777F79;
            guiGraphics.m_280509_(buttonX, buttonY, buttonX + layout.tabWidth(), buttonY + layout.buttonHeight(), fillColor);
            drawBorder(guiGraphics, buttonX, buttonY, layout.tabWidth(), layout.buttonHeight(), borderColor);

            String text = category.shortName();
            float textScale = 0.6F;
            // Centering uses the scaled width. A 20px string at 0.6 takes 12px.
            int scaledTextWidth = Math.round(f_96547_.m_92895_(text) * textScale);
            drawScaledString(
                    guiGraphics,
                    text,
                    buttonX + (layout.tabWidth() - scaledTextWidth) / 2,
                    buttonY + 6,
                    selected ? 0xFFE2E7E3 : 0xFF9EA59F,
                    textScale
            );
        }

        // The tooltip is drawn after the loop so it sits over every tab, and it is suppressed
        // while a context menu is open.
        if (hoveredTab != null && !isContextMenuOpen()) {
            guiGraphics.m_280557_(f_96547_, Component.m_237113_(hoveredTab.displayName()), mouseX, mouseY);
        }
    }

    private void drawCreativeCategoryArrow(
            GuiGraphics guiGraphics,
            int x,
            int y,
            int width,
            int height,
            String text,
            boolean enabled,
            boolean hovered
    ) {
        // A disabled arrow keeps the dark fill even when hovered. Its border brightens only when
        // it is both enabled and hovered.
        int fillColor = !enabled ? 0xFF20231F : (hovered ? 0xFF363C37 : 0xFF292D2A);
        int borderColor = enabled && hovered ? 0xFFABB4AD : 0xFF777F79;
        int textColor = enabled ? 0xFFE2E7E3 : 0xFF596159;
        guiGraphics.m_280509_(x, y, x + width, y + height, fillColor);
        drawBorder(guiGraphics, x, y, width, height, borderColor);
        guiGraphics.m_280056_(f_96547_, text, x + (width - f_96547_.m_92895_(text)) / 2, y + 5, textColor, false);
    }

    private GridItemEntry getBackpackItemAt(int mouseX, int mouseY) {
        int gridLeft = getBackpackGridLeft();
        int gridTop = getBackpackGridTop();
        // The first entry in list order whose rectangle contains the mouse wins.
        for (GridItemEntry entry : backpackInventory.getItems()) {
            int visibleY = entry.getY() - backpackScrollRow;
            // An entry counts as visible if any of its rows overlaps viewport rows 0 to 9. With y
            // = 3, height 2 and scroll 4, visibleY is -1 and its bottom row is on screen, so it is
            // still hit-tested.
            if (visibleY + entry.getHeight() <= 0 || visibleY >= 10) {
                continue;
            }

            int itemX = gridLeft + entry.getX() * 18;
            int itemY = gridTop + visibleY * 18;
            int itemWidth = entry.getWidth() * 18;
            int itemHeight = entry.getHeight() * 18;
            if (isMouseInside(mouseX, mouseY, itemX, itemY, itemWidth, itemHeight)) {
                return entry;
            }
        }

        return null;
    }

    private GridItemEntry getExternalItemAt(int mouseX, int mouseY) {
        // A hidden external container reports no item, even if its inventory holds entries.
        if (!externalContainerVisible) {
            return null;
        }

        int gridLeft = getExternalGridLeft();
        int gridTop = getExternalGridTop();
        for (GridItemEntry entry : externalInventory.getItems()) {
            int visibleY = entry.getY() - externalScrollRow;
            if (visibleY + entry.getHeight() <= 0 || visibleY >= 10) {
                continue;
            }

            int itemX = gridLeft + entry.getX() * 18;
            int itemY = gridTop + visibleY * 18;
            int itemWidth = entry.getWidth() * 18;
            int itemHeight = entry.getHeight() * 18;
            if (isMouseInside(mouseX, mouseY, itemX, itemY, itemWidth, itemHeight)) {
                return entry;
            }
        }

        return null;
    }

    // Eight 30px slots with 4px spacing and 5px padding on both ends
    private int getBuildPanelHeight() {
        // 8 slots × 30px + 7 gaps × 4px + 2 × 5px padding = 240 + 28 + 10 = 278.
        return 278;
    }

    private int getBuildPanelLeft() {
        return 4;
    }

    private int getBuildPanelTop() {
        return (f_96544_ - getBuildPanelHeight()) / 2;
    }

    private int getBuildSlotIndexAt(int mouseX, int mouseY) {
        // Build slots cannot be hit in CURIOS mode, so no slot index is returned.
        if (viewMode == InventoryViewMode.CURIOS) {
            return -1;
        }

        int slotX = getBuildPanelLeft() + 5;
        for (int slotIndex = 0; slotIndex < 8; slotIndex++) {
            // The slot pitch is 34px, a 30px slot plus 4px spacing, so slot 2 starts at panel top
            // + 5 + 68 = 73.
            int slotY = getBuildPanelTop() + 5 + slotIndex * 34;
            if (isMouseInside(mouseX, mouseY, slotX, slotY, 30, 30)) {
                return slotIndex;
            }
        }

        return -1;
    }

    private void drawBackpackDropPreview(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The preview only applies to drags that started in the backpack and end over its grid.
        if (draggedItemId == null || draggedFromExternal || !isMouseInsideBackpackGrid(mouseX, mouseY)) return;

        GridItemEntry draggedEntry = backpackInventory.findItem(draggedItemId).orElse(null);
        // The dragged id may no longer be in the backpack, so nothing is drawn then.
        if (draggedEntry == null) return;

        GridPosition position = getBackpackGridDropPosition(mouseX, mouseY);
        boolean canPlace = backpackInventory.canPlace(draggedEntry, position);

        int previewX = getBackpackGridLeft() + position.x() * 18;
        int previewY = getBackpackGridTop() + (position.y() - backpackScrollRow) * 18;
        int previewWidth = draggedEntry.getWidth() * 18;
        int previewHeight = draggedEntry.getHeight() * 18;

        guiGraphics.m_280168_().m_85836_();
        // z = 260 puts the preview above the grid items. The matching pop restores the pose for
        // later drawing.
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 260.0F);
        guiGraphics.m_280509_(previewX + 1, previewY + 1, previewX + previewWidth - 1, previewY + previewHeight - 1, canPlace ? 0x665CA86A : 0x66B34D4D);
        drawBorder(guiGraphics, previewX, previewY, previewWidth, previewHeight, canPlace ? 0xFF8FE09D : 0xFFE07A7A);
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawDraggedItem(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // A drag from any of the five sources counts. The slot indexes use -1 and the id and
        // equipment slot use null for "not dragging".
        boolean isDragging = draggedItemId != null || draggedEquipmentSlot != null || draggedQuickSlotIndex >= 0 || draggedBuildSlotIndex >= 0 || draggedManualCraftSlot >= 0;
        // An empty stack draws nothing, even while a drag is active.
        if (!isDragging || draggedItemStack.m_41619_()) {
            return;
        }

        guiGraphics.m_280168_().m_85836_();
        // z = 300 keeps the dragged stack above the drop preview at 260.
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 300.0F);
        // The -8 offsets center the 16px item icon on the cursor.
        drawItemWithDurability(guiGraphics, draggedItemStack, mouseX - 8, mouseY - 8);
        guiGraphics.m_280168_().m_85849_();
    }
}
