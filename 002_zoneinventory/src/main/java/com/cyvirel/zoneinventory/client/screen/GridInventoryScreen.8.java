package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.network.ApplyCartographyOperationPacket;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public final class GridInventoryScreen extends Screen {
    private ItemStack loomBannerStack = ItemStack.f_41583_;
    private ItemStack loomDyeStack = ItemStack.f_41583_;
    private ItemStack loomTemplateStack = ItemStack.f_41583_;
    private ResourceLocation selectedLoomPatternId;
    private String loomSearchText = "";
    private boolean loomSearchFocused;
    private ItemStack cartographyMapStack = ItemStack.f_41583_;
    private ApplyCartographyOperationPacket.CartographyOperationType selectedCartographyOperation;
    /**
     * Starts from the class-wide remembered value instead of a fixed default, so a new screen
     * opens with whatever that static field holds.
     */
    private boolean cartographyOnlyAvailable = GridInventoryScreen.rememberedCartographyOnlyAvailable;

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
}
