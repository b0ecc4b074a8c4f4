/*
 * Lays out and draws a client screen that combines an inventory area with one station panel at a
 * time: crafting, stonecutter, furnace, brewing, loom, cartography, beacon, merchant, enchanting,
 * smithing, anvil or grindstone. Each panel's top is found by centering a block made of the
 * backpack panel, the equipment section and that panel inside f_96544_, then centering the panel
 * within that block. The loom drawing syncs the selection, builds the filtered pattern list once
 * and passes it to the grid and the count text. Fields for the loom stacks, pattern selection,
 * search text, cartography operation and merchant offers and scroll row carry state between draws.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.entity.BannerBlockEntity;

public final class GridInventoryScreen extends Screen {
    /**
     * Together with merchantTradeVisible this picks which panel height getCraftTop centers; the
     * merchant height wins when both flags are set.
     */
    private boolean stonecutterStationVisible;
    /**
     * The three loom stacks start as ItemStack.f_41583_; drawLoomSlots renders them, and the
     * banner stack also feeds the layer count, layer list and apply state.
     */
    private ItemStack loomBannerStack = ItemStack.f_41583_;
    private ItemStack loomDyeStack = ItemStack.f_41583_;
    private ItemStack loomTemplateStack = ItemStack.f_41583_;
    /**
     * Compared with equals against each option id in the pattern grid; while null, no grid cell
     * shows as selected and the preview border uses its unselected color.
     */
    private ResourceLocation selectedLoomPatternId;
    private String loomSearchText = "";
    private boolean loomSearchFocused;
    /**
     * Stays null until drawCartographyPanel sees a non-empty option list and takes the first
     * option's type.
     */
    private ApplyCartographyOperationPacket.CartographyOperationType selectedCartographyOperation;
    private boolean merchantTradeVisible;
    private MerchantOffers merchantOffers = new MerchantOffers();
    /**
     * Index of the first offer row shown; the scrollbar maps it onto the track over
     * getMaxMerchantScrollRow, so the thumb stays inside the track only while this value lies
     * between zero and that maximum.
     */
    private int merchantScrollRow;

    /**
     * Geometry of one vertical scrollbar: the track rectangle, the thumb's y and height, and the
     * largest scroll row the thumb position was scaled against.
     */
    private record ScrollbarMetrics(int trackX, int trackY, int trackWidth, int trackHeight, int thumbY, int thumbHeight, int maxScroll) {
    }

    /**
     * One loom pattern choice: hashName builds its preview stack, name is its hover text, and id
     * is matched against selectedLoomPatternId.
     */
    private record LoomPatternOption(ResourceLocation id, String hashName, String name, Item templateItem, boolean requiresTemplate) {
    }

    /**
     * One cartography card; operationType is what the panel stores as the selection when it picks
     * a default.
     */
    private record CartographyOption(ApplyCartographyOperationPacket.CartographyOperationType operationType,
                                     String title,
                                     ItemStack ingredient,
                                     String countText,
                                     String detail,
                                     boolean available) {
    }

    /**
     * Fixed height that getBeaconTop centers in the same way as the other station panels.
     */
    private int getBeaconPanelHeight() {
        return 222;
    }

    private int getMerchantPanelHeight() {
        return 341;
    }

    /**
     * The offer list starts 139 pixels below the merchant panel top: a 28-pixel header, a
     * 106-pixel area and a 5-pixel gap.
     */
    private int getMerchantListTop() {
        return getMerchantTop() + 28 + 106 + 5;
    }

    private int getMerchantListHeight() {
        return 190;
    }

    /**
     * Five offers fit at once, so 8 offers allow scrolling to row 3, and five or fewer give 0.
     */
    private int getMaxMerchantScrollRow() {
        return Math.max(0, merchantOffers.size() - 5);
    }

    /**
     * Returns null when every offer fits, so callers must check for null before drawing or
     * hit-testing a scrollbar.
     */
    private ScrollbarMetrics getMerchantScrollbarMetrics() {
        int maxScroll = getMaxMerchantScrollRow();
        if (maxScroll <= 0) {
            return null;
        }
        // The track sits 3 pixels right of the list column shared with the crafting panel and is 4
        // pixels wide.
        int trackX = getCraftListLeft() + getCraftListWidth() + 3;
        int trackY = getMerchantListTop();
        int trackHeight = getMerchantListHeight();
        // The thumb height is the visible share of the track with an 18-pixel floor; with 10
        // offers it is 190*5/10 = 95, and with 100 offers 190*5/100 = 9 is raised to 18. With 10
        // offers, maxScroll 5 and row 2, the thumb sits (190-95)*2/5 = 38 pixels below the track
        // top.
        int thumbHeight = Math.max(18, trackHeight * 5 / merchantOffers.size());
        int thumbTravel = trackHeight - thumbHeight;
        int thumbY = trackY + thumbTravel * merchantScrollRow / maxScroll;
        return new ScrollbarMetrics(trackX, trackY, 4, trackHeight, thumbY, thumbHeight, maxScroll);
    }

    /**
     * The station column starts 198 pixels right of the equipment column: 190 for that column plus
     * an 8-pixel gap.
     */
    private int getCraftLeft() {
        return getEquipmentLeft() + 190 + 8;
    }

    /**
     * Unlike the other panels, the equipment section height is derived here from the character
     * panel height plus 6 and 75 instead of the fixed 316.
     */
    private int getCraftTop() {
        int equipmentSectionHeight = getCharacterPanelHeight() + 6 + 75;
        int panelHeight = merchantTradeVisible
                ? getMerchantPanelHeight()
                : stonecutterStationVisible ? getStonecutterPanelHeight() : getCraftPanelHeight();
        int totalHeight = Math.max(getBackpackPanelHeight(), Math.max(equipmentSectionHeight, panelHeight));
        // The first term centers the whole block in f_96544_ and the second centers the panel
        // within that block. With f_96544_ at 400 and the panel being the tallest part at 341, the
        // top is (400-341)/2 = 29 with integer division and no extra offset.
        return (this.f_96544_ - totalHeight) / 2 + (totalHeight - panelHeight) / 2;
    }

    /**
     * Each getter of this form repeats the centering of getCraftTop with a fixed 316 for the
     * equipment section and its own panel height.
     */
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

    /**
     * Every crafting-panel offset is chained from this row, 28 pixels below the panel top, so
     * moving it shifts the toggle, list and search box together.
     */
    private int getCraftCategoryTop() {
        return getCraftTop() + 28;
    }

    private int getCraftToggleLeft() {
        return getCraftLeft() + 12;
    }

    private int getCraftToggleTop() {
        return getCraftCategoryTop() + 22;
    }

    private int getCraftListLeft() {
        return getCraftLeft() + 12;
    }

    /**
     * The list starts below the 14-pixel toggle row and a 5-pixel gap.
     */
    private int getCraftListTop() {
        return getCraftToggleTop() + 14 + 5;
    }

    private int getCraftListWidth() {
        return getCraftPanelWidth() - 24;
    }

    private int getCraftListHeight() {
        return getCraftListCardHeight();
    }

    private int getCraftListCardHeight() {
        return 287;
    }

    private int getCraftGridVisibleRecipeCount() {
        return 63;
    }

    /**
     * The grid toggle is 14 pixels wide, inset 12 from the panel's right edge; the list toggle
     * sits 18 pixels further left, which is its own width plus a 4-pixel gap.
     */
    private int getCraftViewGridToggleLeft() {
        return getCraftLeft() + getCraftPanelWidth() - 12 - 14;
    }

    private int getCraftViewListToggleLeft() {
        return getCraftViewGridToggleLeft() - 14 - 4;
    }

    private int getCraftSearchLeft() {
        return getCraftLeft() + 12;
    }

    /**
     * The search box sits 6 pixels below the list, so it follows any change to the list height.
     */
    private int getCraftSearchTop() {
        return getCraftListTop() + getCraftListHeight() + 6;
    }

    private int getCraftSearchWidth() {
        return getCraftListWidth();
    }

    /**
     * The stonecutter list skips the toggle row and starts 4 + 14 + 5 pixels below the category
     * row.
     */
    private int getStonecutterListTop() {
        return getCraftCategoryTop() + 4 + 14 + 5;
    }

    private int getStonecutterSearchTop() {
        return getStonecutterListTop() + getCraftListHeight() + 6;
    }

    private int getFurnaceRecipeListTop() {
        return getFurnaceTop() + 146;
    }

    /**
     * The brewing list starts 165 pixels below its panel top: a 28-pixel header, a 118-pixel area,
     * a 14-pixel row and a 5-pixel gap.
     */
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

    /**
     * The loom search box is placed at a fixed 362 pixels below the loom top and does not follow
     * any list height.
     */
    private int getLoomSearchTop() {
        return getLoomTop() + 28 + 328 + 6;
    }

    private int getLoomSearchWidth() {
        return getCraftListWidth();
    }

    /**
     * Selection is synced before the options are filtered, and the same filtered list supplies
     * both the header count and the pattern grid.
     */
    private void drawLoomPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        syncLoomSelection();
        List<LoomPatternOption> options = getFilteredLoomPatterns();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.loom"), left + 12, top + 10, -1906717, false);
        String countText = tr("screen.zoneinventory.patterns", options.size());
        // The count is right-aligned: its x is the panel's right edge minus the 12-pixel inset
        // minus the text width.
        guiGraphics.m_280056_(this.f_96547_, countText, left + panelWidth - 12 - this.f_96547_.m_92895_(countText), top + 10,
                -6380129, false);
        drawLoomSlots(guiGraphics, left, top, mouseX, mouseY);
        drawLoomPreviewAndLayers(guiGraphics, left, top, mouseX, mouseY);
        drawLoomPatternGrid(guiGraphics, options, left, top, mouseX, mouseY);
        drawLoomApplyArea(guiGraphics, left, top, mouseX, mouseY);
        drawSearchBox(guiGraphics, getLoomSearchLeft(), getLoomSearchTop(), getLoomSearchWidth(), loomSearchText, loomSearchFocused);
    }

    private void drawLoomSlots(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int slotY = top + 44;
        int groupWidth = 162;
        // Centers a 162-pixel group of three slots in the crafting panel width; the banner slot is
        // at its left edge, the dye slot at +68 and the template slot at +136, so a 26-pixel
        // template slot ends exactly at 162.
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
        // Centers the label over a 26-pixel slot; a label wider than 26 gets a negative offset and
        // extends to the left of the slot.
        guiGraphics.m_280056_(this.f_96547_, label, slotX + (26 - this.f_96547_.m_92895_(label)) / 2, y, -6380129, false);
    }

    private void drawLoomPreviewAndLayers(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int previewLeft = left + 12 + 8;
        int previewTop = top + 102;
        int previewWidth = 100;
        int previewHeight = 96;
        ItemStack preview = getLoomPreviewStack();
        guiGraphics.m_280509_(previewLeft, previewTop, previewLeft + previewWidth, previewTop + previewHeight, 1713513762);
        drawBorder(guiGraphics, previewLeft, previewTop, previewWidth, previewHeight,
                selectedLoomPatternId != null ? -4799047 : -8945799);
        // The enlarged preview is drawn only when m_41619_ is false. The offset and the 2.6 factor
        // sit between the first and last calls on m_280168_() around this single item draw, so the
        // text drawn after it is not scaled.
        if (!preview.m_41619_()) {
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(previewLeft + 29, previewTop + 19, 0.0f);
            guiGraphics.m_280168_().m_85841_(2.6f, 2.6f, 1.0f);
            guiGraphics.m_280480_(preview, 0, 0);
            guiGraphics.m_280168_().m_85849_();
        }
        String previewLabel = tr("screen.zoneinventory.preview");
        guiGraphics.m_280056_(this.f_96547_, previewLabel, previewLeft + (previewWidth - this.f_96547_.m_92895_(previewLabel)) / 2,
                previewTop + previewHeight - 15, -6380129, false);

        int layersLeft = previewLeft + previewWidth + 18;
        int layersTop = previewTop;
        // Counts zero layers when m_41619_ is true for the banner stack; otherwise the count comes
        // from BannerBlockEntity.m_58504_ and is shown out of 6.
        int layerCount = loomBannerStack.m_41619_() ? 0 : BannerBlockEntity.m_58504_(loomBannerStack);
        String layersTitle = tr("screen.zoneinventory.layers_count", layerCount, 6);
        guiGraphics.m_280056_(this.f_96547_, layersTitle, layersLeft, layersTop, -1906717, false);
        ListTag patterns = getBannerPatternList(loomBannerStack);
        // At most six layers are drawn, in three columns and two rows; index 4 lands in column 1
        // and row 1, so it is offset 28 pixels right and 48 pixels down from the list title.
        for (int index = 0; index < Math.min(patterns.size(), 6); index++) {
            CompoundTag patternTag = patterns.m_128728_(index);
            DyeColor color = DyeColor.m_41053_(patternTag.m_128451_("Color"));
            String hashName = patternTag.m_128461_("Pattern");
            int column = index % 3;
            int row = index / 3;
            int slotX = layersLeft + column * 28;
            int slotY = layersTop + 18 + row * 30;
            boolean hovered = isMouseInside(mouseX, mouseY, slotX, slotY, 22, 24);
            guiGraphics.m_280509_(slotX, slotY, slotX + 22, slotY + 24, hovered ? -13354187 : -14407389);
            drawBorder(guiGraphics, slotX, slotY, 22, 24, hovered ? -2037791 : -8945799);
            // OR with 0xFF000000 sets the top byte, so the swatch is filled at full opacity
            // whatever m_41071_ returns in those bits.
            guiGraphics.m_280509_(slotX + 2, slotY + 2, slotX + 7, slotY + 7, 0xFF000000 | color.m_41071_());
            ItemStack layerPreview = createLoomLayerPreviewStack(hashName, color);
            guiGraphics.m_280480_(layerPreview, slotX + 3, slotY + 6);
            // Layer numbers are one-based here and in the hover text.
            guiGraphics.m_280056_(this.f_96547_, Integer.toString(index + 1), slotX + 15, slotY + 2, -6380129, false);
            if (hovered) {
                guiGraphics.m_280557_(this.f_96547_, Component.m_237113_((index + 1) + ". " + getPatternDisplayName(hashName)), mouseX, mouseY);
            }
        }
        // The limit notice appears once the count reaches 6, even though only six entries can be
        // listed.
        if (layerCount >= 6) {
            guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.pattern_limit"), layersLeft, layersTop + 96, -2065798, false);
        }
    }

    private void drawLoomPatternGrid(GuiGraphics guiGraphics, List<LoomPatternOption> options, int left, int top, int mouseX, int mouseY) {
        int gridLeft = left + 12 + 8;
        int gridTop = top + 224;
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.patterns_title"), gridLeft, gridTop - 14, -1906717, false);
        // The grid has 28 cells in 7 columns and 4 rows at a 25-pixel pitch, and only the first 28
        // filtered options appear in it; index 9 falls in column 2 and row 1. Cells past the list
        // size get a dimmer border and no preview.
        int visible = 28;
        for (int index = 0; index < visible; index++) {
            int column = index % 7;
            int row = index / 7;
            int slotX = gridLeft + column * 25;
            int slotY = gridTop + row * 25;
            boolean hasOption = index < options.size();
            // hasOption is checked first so options.get is never called past the end of the list.
            boolean selected = hasOption && options.get(index).id.equals(selectedLoomPatternId);
            boolean hovered = isMouseInside(mouseX, mouseY, slotX, slotY, 22, 22);
            guiGraphics.m_280509_(slotX, slotY, slotX + 22, slotY + 22, hovered ? -13354187 : -14407389);
            drawBorder(guiGraphics, slotX, slotY, 22, 22, selected ? -2037791 : hasOption ? -9932439 : -12564928);
            if (hasOption) {
                // Each pattern is previewed in the dye color currently returned by
                // getLoomDyeColor, so the grid changes when the dye changes.
                ItemStack patternPreview = createLoomSinglePatternPreviewStack(options.get(index).hashName, getLoomDyeColor());
                guiGraphics.m_280480_(patternPreview, slotX + 3, slotY + 3);
                if (hovered) {
                    guiGraphics.m_280557_(this.f_96547_, Component.m_237113_(options.get(index).name), mouseX, mouseY);
                }
            }
        }
    }

    private void drawLoomApplyArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int areaTop = top + 342;
        int buttonWidth = 92;
        int buttonHeight = 20;
        // The button is centered in the crafting panel width and raised 10 pixels above areaTop.
        int buttonLeft = left + (getCraftPanelWidth() - buttonWidth) / 2;
        int buttonTop = areaTop - 10;
        boolean available = isLoomApplyAvailable();
        // Hover is only tested when the button is available, so an unavailable button never shows
        // the hover fill.
        boolean hovered = available && isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        guiGraphics.m_280509_(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight,
                available ? (hovered ? -11837873 : -13285318) : -14012886);
        drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight, available ? -6641763 : -11117225);
        String label = tr("screen.zoneinventory.apply");
        guiGraphics.m_280056_(this.f_96547_, label, buttonLeft + (buttonWidth - this.f_96547_.m_92895_(label)) / 2,
                buttonTop + 6, available ? -1906717 : -6380129, false);
    }

    private void drawCartographyPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        syncCartographySelection();
        List<CartographyOption> options = getCartographyOptions();
        // The first option becomes the default only when nothing is selected; with an empty list
        // the selection stays null.
        if (selectedCartographyOperation == null && !options.isEmpty()) {
            selectedCartographyOperation = options.get(0).operationType;
        }

        guiGraphics.m_280509_(left, top, left + panelWidth, top + panelHeight, -300476137);
        drawBorder(guiGraphics, left, top, panelWidth, panelHeight, -8024697);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.cartography"), left + 12, top + 10, -1906717, false);
        // The operations count is right-aligned using the width of the same translated string that
        // is drawn.
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.operations", options.size()),
                left + panelWidth - 12 - this.f_96547_.m_92895_(tr("screen.zoneinventory.operations", options.size())),
                top + 10, -6380129, false);

        drawCartographyWorkArea(guiGraphics, left, top, mouseX, mouseY);

        // The availability toggle sits 190 pixels below the panel top, under the work area.
        int toggleTop = top + 28 + 162;
        drawCartographyOnlyAvailableToggle(guiGraphics, left, toggleTop, mouseX, mouseY);

        int listLeft = left + 12;
        int listTop = toggleTop + 14 + 5;
        int visible = 3;
        // Exactly three cards are drawn, 63 pixels apart, and slots without an option get an empty
        // card; with one option, card 0 is real and cards 1 and 2 are empty.
        for (int index = 0; index < visible; index++) {
            int cardTop = listTop + index * 63;
            if (index >= options.size()) {
                drawEmptyCartographyCard(guiGraphics, listLeft, cardTop);
            } else {
                drawCartographyOptionCard(guiGraphics, options.get(index), listLeft, cardTop, mouseX, mouseY);
            }
        }
    }

}
