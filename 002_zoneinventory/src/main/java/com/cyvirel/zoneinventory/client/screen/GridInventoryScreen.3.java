package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.integration.lrtactical.LrTacticalIntegration;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotDefinition;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.registries.ForgeRegistries;

public final class GridInventoryScreen extends Screen {
    private final GridInventory backpackInventory;
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    private final GridInventory externalInventory;
    private final boolean craftingStationActive;
    private boolean stonecutterStationVisible;
    private boolean furnaceStationVisible;
    private boolean brewingStationVisible;
    private boolean loomStationVisible;
    private boolean cartographyStationVisible;
    private boolean merchantTradeVisible;
    private boolean enchantingStationVisible;
    private boolean beaconStationVisible;
    private boolean smithingStationVisible;
    private boolean anvilStationVisible;
    private boolean grindstoneStationVisible;
    private boolean jukeboxStationVisible;
    private final boolean externalContainerVisible;
    private final List<ItemStack> creativeItems = new ArrayList<>();
    private final List<CreativeTabView> creativeTabs = new ArrayList<>();
    private final List<ItemStack> filteredCreativeItems = new ArrayList<>();
    private CreativeTabView selectedCreativeTab;
    private int creativeCategoryPage;
    private int creativeScrollRow;
    private String creativeSearchText = "";
    /**
     * Each new screen starts in the panel mode held by the static rememberedCreativePanelMode.
     */
    private boolean creativePanelMode = rememberedCreativePanelMode;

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

    private record CreativeTabView(
            CreativeModeTab tab,
            String displayName,
            String shortName,
            boolean searchTab,
            List<ItemStack> items
    ) {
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

}
