/*
 * Client screen that draws a grid backpack beside an equipment or curios panel, plus one side
 * panel picked from a chain of station and container visibility flags. Rendering enters through
 * m_88315_, which may shrink the whole layout with a pose scale before handing off to
 * renderInterface. There, panels are positioned from fixed pixel sizes and the current width and
 * height fields. The creative browser keeps three lists: every unique item, the tabs, and the
 * filtered view that rebuildCreativeFilter produces from the search text or the selected tab.
 * While a furnace or brewing station is shown, frames also send periodic refresh packets to the
 * server.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotDefinition;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.ExternalContainerType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;
import com.cyvirel.zoneinventory.network.ModNetwork;
import com.cyvirel.zoneinventory.network.RefreshBrewingStationPacket;
import com.cyvirel.zoneinventory.network.RefreshFurnaceStationPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraftforge.registries.ForgeRegistries;

public final class GridInventoryScreen extends Screen {
    private final GridInventory backpackInventory;
    /**
     * Selects the panel layout: NORMAL adds the build panel, and CURIOS replaces the equipment
     * panel and suppresses the whole side-panel chain.
     */
    private InventoryViewMode viewMode = InventoryViewMode.NORMAL;
    private final GridInventory externalInventory;
    private final boolean craftingStationActive;
    private boolean stonecutterStationVisible;
    private boolean furnaceStationVisible;
    private BlockPos furnaceStationPos;
    private boolean brewingStationVisible;
    private BlockPos brewingStationPos;
    private boolean loomStationVisible;
    private boolean cartographyStationVisible;
    private boolean merchantTradeVisible;
    private boolean enchantingStationVisible;
    private boolean beaconStationVisible;
    private boolean smithingStationVisible;
    private boolean anvilStationVisible;
    private boolean grindstoneStationVisible;
    private final boolean externalContainerVisible;
    private final List<ItemStack> creativeItems = new ArrayList<>();
    private final List<CreativeTabView> creativeTabs = new ArrayList<>();
    private final List<ItemStack> filteredCreativeItems = new ArrayList<>();

    /**
     * Null means no tab is chosen, so rebuildCreativeFilter falls back to the full creativeItems
     * list.
     */
    private CreativeTabView selectedCreativeTab;
    /**
     * Zero-based page of tabs, five tabs per page; kept inside 0..getMaxCreativeCategoryPage by
     * clampCreativeCategoryPage.
     */
    private int creativeCategoryPage;
    private int creativeScrollRow;
    private String creativeSearchText = "";
    private boolean creativePanelMode = rememberedCreativePanelMode;
    /**
     * Shared by the furnace and brewing refresh checks, so both count against one counter.
     */
    private int furnaceRefreshTicker;

    /**
     * Cleared to ItemStack.f_41583_ at the start of every renderInterface call; drawn last so a
     * grid tooltip sits above every panel.
     */
    private ItemStack deferredGridTooltipStack = ItemStack.f_41583_;

    /**
     * Rebuilds filteredCreativeItems and always resets the scroll to the top. With a blank search
     * and a selected tab, only that tab's items are used. Any non-blank search scans all
     * creativeItems, ignoring the tab: "  Stone " becomes "stone" and matches across every tab. An
     * empty source leaves the list cleared.
     */
    private void rebuildCreativeFilter() {
        filteredCreativeItems.clear();
        String filter = creativeSearchText.trim().toLowerCase(Locale.ROOT);
        List<ItemStack> source = filter.isEmpty() && selectedCreativeTab != null
                ? selectedCreativeTab.items()
                : creativeItems;
        if (source.isEmpty()) {
            creativeScrollRow = 0;
            return;
        }

        for (ItemStack stack : source) {
            if (!filter.isEmpty() && !matchesCreativeSearch(stack, filter)) {
                continue;
            }
            filteredCreativeItems.add(stack);
        }
        creativeScrollRow = 0;
    }

    /**
     * Skips any stack that ItemStack.m_150942_ reports as matching an entry already in the list,
     * so repeated additions keep one entry. The stored entry comes from m_41777_, not the passed
     * reference.
     */
    private void addUniqueCreativeItem(ItemStack stack) {
        for (ItemStack existing : creativeItems) {
            if (ItemStack.m_150942_(existing, stack)) {
                return;
            }
        }
        creativeItems.add(stack.m_41777_());
    }

    /**
     * Expects filter to be lowercased already. Checks the display name first, then the full
     * registry key including namespace, so a filter of "minecraft:" matches every item under that
     * namespace. Items with no registry key match by name only.
     */
    private boolean matchesCreativeSearch(ItemStack stack, String filter) {
        String name = stack.m_41786_().getString().toLowerCase(Locale.ROOT);
        if (name.contains(filter)) {
            return true;
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key != null && key.toString().toLowerCase(Locale.ROOT).contains(filter);
    }

    /**
     * Maps a tab title to a short translated label by substring tests on the lowercased title; the
     * first matching line wins, so order matters. A null tab gets the "all" label.
     */
    private String createCreativeTabShortName(CreativeModeTab tab) {
        if (tab == null) {
            return tr("screen.zoneinventory.category.all");
        }
        String title = tab.m_40786_().getString();
        String lower = title.toLowerCase(Locale.ROOT);
        if (lower.contains("\u0421\u0403\u0421\u201a\u0421\u0402\u0420\u0455") || lower.contains("building")) return tr("screen.zoneinventory.category.blocks_short");
        if (lower.contains("\u0421\u2020\u0420\u0406\u0420\u00b5\u0421\u201a") || lower.contains("colored")) return tr("screen.zoneinventory.category.colors_short");
        if (lower.contains("\u0420\u0457\u0421\u0402\u0420\u0451\u0421\u0402\u0420\u0455\u0420\u0491") || lower.contains("natural")) return tr("screen.zoneinventory.category.natural_short");
        if (lower.contains("\u0421\u201e\u0421\u0453\u0420\u0405\u0420\u0454\u0421\u2020") || lower.contains("functional")) return tr("screen.zoneinventory.category.functional_short");
        if (lower.contains("\u0421\u0402\u0420\u00b5\u0420\u0491\u0421\u0403\u0421\u201a\u0420\u0455\u0421\u0453\u0420\u0405") || lower.contains("redstone")) return tr("screen.zoneinventory.category.redstone_short");
        if (lower.contains("\u0420\u0451\u0420\u0405\u0421\u0403\u0421\u201a\u0421\u0402\u0421\u0453") || lower.contains("utilit") || lower.contains("tool")) return tr("screen.zoneinventory.category.tools_short");
        if (lower.contains("\u0420\u00b1\u0420\u0455\u0420\u2116") || lower.contains("combat")) return tr("screen.zoneinventory.category.combat_short");
        if (lower.contains("\u0420\u00b5\u0420\u0491\u0420\u00b0") || lower.contains("\u0420\u0405\u0420\u00b0\u0420\u0457\u0420\u0451\u0421\u201a") || lower.contains("food") || lower.contains("drink")) return tr("screen.zoneinventory.category.food");
        if (lower.contains("\u0420\u0451\u0420\u0405\u0420\u0456\u0421\u0402") || lower.contains("ingredient")) return tr("screen.zoneinventory.category.ingredients_short");
        if (lower.contains("\u0421\u040f\u0420\u2116\u0421\u2020") || lower.contains("spawn")) return tr("screen.zoneinventory.category.spawn_eggs_short");
        if (lower.contains("\u0420\u0455\u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0455\u0421\u0402") || lower.contains("operator")) return tr("screen.zoneinventory.category.operator_short");
        if (lower.contains("\u0420\u0457\u0420\u0455\u0420\u0451\u0421\u0403\u0420\u0454") || lower.contains("search")) return tr("screen.zoneinventory.category.search");

        // Fallback keeps only letters and digits, uppercased and cut to seven characters: "Modded
        // Items 2!" gives "MODDEDI". A title with none of those gives the generic tab label.
        String clean = title.replaceAll("[^\\p{L}\\p{N}]+", "").toUpperCase(Locale.ROOT);
        if (clean.length() > 7) {
            clean = clean.substring(0, 7);
        }
        return clean.isEmpty() ? tr("screen.zoneinventory.category.tab") : clean;
    }

    private void clampCreativeCategoryPage() {
        // Called after the tab list or page changes so the page index never points past the last
        // page.
        int maxPage = getMaxCreativeCategoryPage();
        creativeCategoryPage = clamp(creativeCategoryPage, 0, maxPage);
    }

    /**
     * Moves the page so the selected tab is on screen: index 7 gives page 1. If nothing is
     * selected, or the tab is not in creativeTabs, the page is left unchanged.
     */
    private void syncCreativeCategoryPageToSelection() {
        if (selectedCreativeTab == null) {
            return;
        }
        int selectedIndex = creativeTabs.indexOf(selectedCreativeTab);
        if (selectedIndex < 0) {
            return;
        }
        // Five category tabs per page.
        creativeCategoryPage = selectedIndex / 5;
    }

    /**
     * Last zero-based page for five tabs per page: 12 tabs give (11)/5 = 2, 10 tabs give 1, and no
     * tabs give 0.
     */
    private int getMaxCreativeCategoryPage() {
        if (creativeTabs.isEmpty()) {
            return 0;
        }
        return (creativeTabs.size() - 1) / 5;
    }

    /**
     * Vanilla ranged and melee classes count directly. Other items count only through substrings
     * in their registry path, so "ak_rifle" qualifies and so does any path merely containing
     * "gun". Items without a key are not weapons.
     */
    private boolean isWeaponItem(Item item) {
        if (item instanceof SwordItem || item instanceof BowItem || item instanceof CrossbowItem || item instanceof TridentItem) {
            return true;
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(item);
        if (key == null) {
            return false;
        }
        String path = key.m_135815_().toLowerCase();
        return path.contains("gun") || path.contains("rifle") || path.contains("pistol") || path.contains("shotgun")
            || path.contains("smg") || path.contains("sniper") || path.contains("revolver")
            || path.contains("launcher") || path.contains("grenade") || path.contains("weapon");
    }

    /**
     * Class checks only; unlike isWeaponItem, no registry-name heuristic is applied.
     */
    private boolean isToolItem(Item item) {
        return item instanceof DiggerItem
            || item instanceof ShearsItem
            || item instanceof FishingRodItem
            || item instanceof FlintAndSteelItem;
    }

    /**
     * The creative panel appears only in NORMAL view for a creative player with no container or
     * station open, and only when creativePanelMode is on.
     */
    private boolean isCreativePanelVisible() {
        return viewMode == InventoryViewMode.NORMAL && !externalContainerVisible && !beaconStationVisible
                && !furnaceStationVisible && !brewingStationVisible
                && !enchantingStationVisible && !smithingStationVisible && !anvilStationVisible && !grindstoneStationVisible && !loomStationVisible
                && !cartographyStationVisible && !merchantTradeVisible && !stonecutterStationVisible && !craftingStationActive && isCreativePlayer()
                && creativePanelMode;
    }

    /**
     * Same conditions as isCreativePanelVisible except creativePanelMode, so the toggle stays
     * reachable while the panel is switched off.
     */
    private boolean isPanelModeToggleAvailable() {
        return viewMode == InventoryViewMode.NORMAL && isCreativePlayer() && !externalContainerVisible && !beaconStationVisible
                && !furnaceStationVisible && !brewingStationVisible
                && !enchantingStationVisible && !smithingStationVisible && !anvilStationVisible && !grindstoneStationVisible && !loomStationVisible
                && !cartographyStationVisible && !merchantTradeVisible && !stonecutterStationVisible && !craftingStationActive;
    }

    /**
     * Checks the client and its player for null before reading the abilities flag, so it returns
     * false when no player is present.
     */
    private boolean isCreativePlayer() {
        return f_96541_ != null && f_96541_.f_91074_ != null && f_96541_.f_91074_.m_150110_().f_35937_;
    }

    /**
     * Opens a standalone CRATE view over a freshly built GridInventory(14, 1000) not tied to any
     * block.
     */
    public static GridInventoryScreen createTestCrateScreen() {
        GridInventory crateInventory = new GridInventory(14, 1000);
        return new GridInventoryScreen(crateInventory, ExternalContainerType.CRATE);
    }

    /**
     * Rows occupied is the largest bottom edge (y + height) over all items, with at least 10. An
     * item at y 12 with height 3 gives 15; an empty inventory gives 10.
     */
    private int getContentRows(GridInventory inventory) {
        int rows = 0;
        for (GridItemEntry item : inventory.getItems()) {
            rows = Math.max(rows, item.getY() + item.getHeight());
        }
        return Math.max(10, rows);
    }

    private int getMaxBackpackScrollRow() {
        return getMaxScrollRow(backpackInventory);
    }

    /**
     * Returns 0 without consulting externalInventory while no external container is shown.
     */
    private int getMaxExternalScrollRow() {
        if (!externalContainerVisible) {
            return 0;
        }
        return getMaxScrollRow(externalInventory);
    }

    /**
     * Example: 15 content rows give a maximum scroll of 5, and anything up to 10 rows cannot
     * scroll.
     */
    private int getMaxScrollRow(GridInventory inventory) {
        // Ten grid rows are visible at once.
        return Math.max(0, getContentRows(inventory) - 10);
    }

    /**
     * List.of returns an unmodifiable list, so callers cannot add or remove slot definitions at
     * runtime.
     */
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

    /**
     * When the interface scale is below 1, the width and height fields are temporarily enlarged
     * and the mouse is divided by the scale. Layout code then works in a larger virtual space that
     * the pose scale shrinks back onto the real screen.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        float scale = getInterfaceScale();
        if (scale >= 1.0F) {
            renderInterface(graphics, mouseX, mouseY, partialTick);
            return;
        }

        int oldWidth = this.f_96543_;
        int oldHeight = this.f_96544_;
        // Example: width 800 at scale 0.75 gives ceil(1066.67) = 1067; the max with 1 keeps the
        // size positive.
        this.f_96543_ = Math.max(1, (int) Math.ceil(oldWidth / scale));
        this.f_96544_ = Math.max(1, (int) Math.ceil(oldHeight / scale));

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_85841_(scale, scale, 1.0F);
        try {
            // Mouse is mapped into the same virtual space, so 300 at scale 0.75 becomes 400.
            renderInterface(graphics, (int) Math.floor(mouseX / scale), (int) Math.floor(mouseY / scale), partialTick);
        } finally {
            // The finally block pops the pushed pose and restores width and height even if drawing
            // throws, so later frames and input handling see the real screen size.
            graphics.m_280168_().m_85849_();
            this.f_96543_ = oldWidth;
            this.f_96544_ = oldHeight;
        }
    }

    private void renderInterface(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // While the split dialog is open, hover coordinates for the panels move far off screen so
        // nothing underneath reacts. The dragged item, the base Screen pass and the dialog itself
        // still get the real mouse.
        boolean uiDialogOpen = isSplitDialogOpen();
        int uiMouseX = uiDialogOpen ? -10_000 : mouseX;
        int uiMouseY = uiDialogOpen ? -10_000 : mouseY;
        // Each frame with a positioned furnace visible advances the shared ticker, and every tenth
        // advance requests fresh state. Short-circuiting means the ticker does not move when the
        // station is hidden or has no position.
        if (furnaceStationVisible && furnaceStationPos != null && ++furnaceRefreshTicker >= 10) {
            furnaceRefreshTicker = 0;
            ModNetwork.sendToServer(new RefreshFurnaceStationPacket(furnaceStationPos));
        }
        if (brewingStationVisible && brewingStationPos != null && ++furnaceRefreshTicker >= 10) {
            furnaceRefreshTicker = 0;
            ModNetwork.sendToServer(new RefreshBrewingStationPacket(brewingStationPos));
        }
        deferredGridTooltipStack = ItemStack.f_41583_;

        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);

        // Backpack width 276 and height 284; the combined height is max(316, 284) = 316. With
        // height 400, contentTop is 42, the character panel top is 42, and the backpack is centred
        // vertically at 58.
        int backpackWidth = 252 + 24;
        int backpackHeight = 180 + 28 + 8 + 56 + 12;
        int panelHeight = 316;
        int combinedContentHeight = Math.max(panelHeight, backpackHeight);
        int contentTop = (this.f_96544_ - combinedContentHeight) / 2;
        // In CURIOS view the backpack, an 8-pixel gap and the character panel are centred
        // together. Otherwise a 190-wide character panel is centred: width 800 gives 305, which
        // places the backpack at 305 - 8 - 276 = 21.
        int characterLeft = viewMode == InventoryViewMode.CURIOS
            ? (this.f_96543_ - backpackWidth - 8 - getCharacterPanelWidth()) / 2 + backpackWidth + 8
            : (this.f_96543_ - 190) / 2;
        int characterTop = contentTop + (combinedContentHeight - panelHeight) / 2;
        int backpackLeft = characterLeft - 8 - backpackWidth;
        int backpackTop = contentTop + (combinedContentHeight - backpackHeight) / 2;

        if (viewMode == InventoryViewMode.CURIOS) {
            drawCuriosPanel(graphics, characterLeft, characterTop, uiMouseX, uiMouseY);
        } else {
            drawEquipmentPanel(graphics, characterLeft, characterTop, uiMouseX, uiMouseY);
        }
        drawPlayerStatusPanel(graphics, characterLeft, characterTop + getCharacterPanelHeight() + 6);
        drawBackpackPanel(graphics, backpackLeft, backpackTop, backpackWidth, backpackHeight, uiMouseX, uiMouseY);
        if (viewMode == InventoryViewMode.NORMAL) {
            drawBuildPanel(graphics, uiMouseX, uiMouseY);
        }
        // Only the first true flag in this chain draws, so an external container hides every
        // station. The creative panel is shown only when no station is open, and the craft panel
        // is the default.
        if (viewMode != InventoryViewMode.CURIOS) {
            if (externalContainerVisible) {
                drawExternalPanel(graphics, getExternalLeft(), getExternalTop(), getExternalPanelWidth(), getExternalPanelHeight(), uiMouseX, uiMouseY);
            } else if (beaconStationVisible) {
                drawBeaconPanel(graphics, getCraftLeft(), getBeaconTop(), getCraftPanelWidth(), getBeaconPanelHeight(), uiMouseX, uiMouseY);
            } else if (brewingStationVisible) {
                drawBrewingPanel(graphics, getCraftLeft(), getBrewingTop(), getCraftPanelWidth(), getBrewingPanelHeight(), uiMouseX, uiMouseY);
            } else if (furnaceStationVisible) {
                drawFurnacePanel(graphics, getCraftLeft(), getFurnaceTop(), getCraftPanelWidth(), getFurnacePanelHeight(), uiMouseX, uiMouseY);
            } else if (enchantingStationVisible) {
                drawEnchantingPanel(graphics, getCraftLeft(), getEnchantingTop(), getCraftPanelWidth(), getEnchantingPanelHeight(), uiMouseX, uiMouseY);
            } else if (smithingStationVisible) {
                drawSmithingPanel(graphics, getCraftLeft(), getSmithingTop(), getCraftPanelWidth(), getSmithingPanelHeight(), uiMouseX, uiMouseY);
            } else if (anvilStationVisible) {
                drawAnvilPanel(graphics, getCraftLeft(), getAnvilTop(), getCraftPanelWidth(), getAnvilPanelHeight(), uiMouseX, uiMouseY);
            } else if (grindstoneStationVisible) {
                drawGrindstonePanel(graphics, getCraftLeft(), getGrindstoneTop(), getCraftPanelWidth(), getGrindstonePanelHeight(), uiMouseX, uiMouseY);
            } else if (loomStationVisible) {
                drawLoomPanel(graphics, getCraftLeft(), getLoomTop(), getCraftPanelWidth(), getLoomPanelHeight(), uiMouseX, uiMouseY);
            } else if (cartographyStationVisible) {
                drawCartographyPanel(graphics, getCraftLeft(), getCartographyTop(), getCraftPanelWidth(), getCartographyPanelHeight(), uiMouseX, uiMouseY);
            } else if (merchantTradeVisible) {
                drawMerchantPanel(graphics, getCraftLeft(), getMerchantTop(), getCraftPanelWidth(), getMerchantPanelHeight(), uiMouseX, uiMouseY);
            } else if (stonecutterStationVisible) {
                drawStonecutterPanel(graphics, getCraftLeft(), getCraftTop(), getCraftPanelWidth(), getStonecutterPanelHeight(), uiMouseX, uiMouseY);
            } else if (isCreativePanelVisible()) {
                drawCreativePanel(graphics, getCreativeLeft(), getCreativeTop(), getCreativePanelWidth(), getCreativePanelHeight(), uiMouseX, uiMouseY);
            } else {
                drawCraftPanel(graphics, getCraftLeft(), getCraftTop(), getCraftPanelWidth(), getCraftPanelHeight(), uiMouseX, uiMouseY);
            }
        }
        // From here on, the real mouse coordinates are used, and later calls paint over the
        // panels: drag preview, dragged item, base Screen pass, context menu, split dialog, then
        // the tooltip.
        drawBackpackDropPreview(graphics, mouseX, mouseY);
        drawDraggedItem(graphics, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Context menu and deferred tooltip are skipped while the split dialog is open, so neither
        // covers it.
        if (!uiDialogOpen) {
            drawContextMenu(graphics, mouseX, mouseY);
        }
        drawSplitDialog(graphics, mouseX, mouseY);
        if (!uiDialogOpen) {
            drawDeferredGridTooltip(graphics, mouseX, mouseY);
        }
    }

}
