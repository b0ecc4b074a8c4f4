/*
 * Draws the grindstone, stonecutter and crafting panels of the grid inventory screen from
 * per-screen state: the chosen grindstone item, the scroll rows, the "only available" flags, the
 * search text and the crafting category and view mode. Each panel method first builds or syncs its
 * filtered list, then draws the frame, title, count, toggles and a fixed number of cards. Card
 * rows are spaced 73 pixels apart for 68-pixel cards, and rows past the list end are drawn as
 * empty placeholders. Grindstone entries arrive as GrindstoneOption records, whose operation type
 * decides the card layout and the button label.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.network.ApplyGrindstoneOperationPacket;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.item.enchantment.Enchantment;

public final class GridInventoryScreen extends Screen {
    /**
     * Starts as ItemStack.f_41583_ until a grindstone item is chosen; the work area checks it with
     * m_41619_ and draws only the slot when that returns true.
     */
    private ItemStack grindstoneItemStack = ItemStack.f_41583_;
    /**
     * Seeded from the static rememberedGrindstoneOnlyAvailable, so each new screen starts with
     * that stored value rather than a fixed default.
     */
    private boolean grindstoneOnlyAvailable = rememberedGrindstoneOnlyAvailable;
    /**
     * Index of the first option shown in the three-card grindstone list; cards are drawn from
     * options.get(grindstoneScrollRow) onward.
     */
    private int grindstoneScrollRow = 0;
    private CraftCategory selectedCraftCategory = CraftCategory.BLOCKS;
    /**
     * Index of the first crafting recipe in the four visible rows; drawCraftRecipeList and
     * drawCraftScrollbar both read it.
     */
    private int craftScrollRow = 0;
    private boolean craftOnlyAvailable = true;
    /**
     * Seeded from the static rememberedCraftGridView; when false, the list-view toggle button is
     * drawn as selected.
     */
    private boolean craftGridView = rememberedCraftGridView;
    /**
     * Index of the first stonecutter recipe shown; the thumb position scales it against
     * getMaxCraftScrollRow.
     */
    private int stonecutterScrollRow = 0;
    private String stonecutterSearchText = "";
    private boolean stonecutterSearchFocused = false;
    private boolean stonecutterOnlyAvailable = true;

    /**
     * Crafting tabs are drawn in declaration order, so reordering the constants moves the buttons;
     * each constant holds a full-name key and a short-name key, and the tabs use the short one.
     */
    private enum CraftCategory {
        WEAPONS("screen.zoneinventory.category.weapons", "screen.zoneinventory.category.weapons_short"),
        TOOLS("screen.zoneinventory.category.tools", "screen.zoneinventory.category.tools_short"),
        /**
         * The short key is the same as the full key here, so this tab label comes from the
         * full-name key.
         */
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
     * syncGrindstoneSelection runs before getFilteredGrindstoneOptions, so the count and the cards
     * come from the list built after syncing. The count is right-aligned: with panelWidth 300 and
     * a text width of 60 it starts at panelLeft + 228.
     */
    private void drawGrindstonePanel(GuiGraphics guiGraphics, int panelLeft, int panelTop, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        syncGrindstoneSelection();
        final List<GrindstoneOption> options = getFilteredGrindstoneOptions();
        drawPanel(guiGraphics, panelLeft, panelTop, panelWidth, panelHeight);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.grindstone"), panelLeft + 12, panelTop + 10, 0xFFE2E7E3, false);
        final String countText = tr("screen.zoneinventory.operations", options.size());
        guiGraphics.m_280056_(this.f_96547_, countText, panelLeft + panelWidth - 12 - this.f_96547_.m_92895_(countText), panelTop + 10, 0xFF9EA59F, false);
        drawGrindstoneWorkArea(guiGraphics, panelLeft, panelTop, mouseX, mouseY);
        drawGrindstoneOnlyAvailableToggle(guiGraphics, panelLeft, getGrindstoneToggleTop(), mouseX, mouseY);
        drawGrindstoneOptionList(guiGraphics, options, panelLeft + 12, getGrindstoneListTop(), mouseX, mouseY);
    }

    /**
     * The box is 10 pixels wide, starts 12 pixels right of left and one pixel below top, and the
     * label starts 5 pixels after the box. Hover switches both the box background and the label
     * colour.
     */
    private void drawGrindstoneOnlyAvailableToggle(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        final boolean hovered = isMouseInsideGrindstoneOnlyAvailableToggle(mouseX, mouseY);
        final int box = 10;
        guiGraphics.m_280509_(left + 12, top + 1, left + 12 + box, top + 1 + box, hovered ? 0xFF323832 : 0xFF252A25);
        drawBorder(guiGraphics, left + 12, top + 1, box, box, this.grindstoneOnlyAvailable ? 0xFFDCE7DE : 0xFF687169);
        if (this.grindstoneOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left + 12, top + 1, 0xFFE2E7E3);
        }
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), left + 12 + box + 5, top + 2, hovered ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    /**
     * The item slot sits 44 pixels below the panel top, with its caption 14 pixels above. The
     * name, condition text and durability bar start 36 pixels right of the slot, and nothing
     * beside the slot is drawn once m_41619_ reports true.
     */
    private void drawGrindstoneWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        final int slotLeft = left + 12;
        final int slotTop = top + 44;
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.selected_item"), slotLeft, slotTop - 14, 0xFF9EA59F, false);
        drawSimpleSlot(guiGraphics, slotLeft, slotTop, this.grindstoneItemStack, mouseX, mouseY);

        if (this.grindstoneItemStack.m_41619_()) {
            return;
        }

        final int infoLeft = slotLeft + 36;
        // The name is trimmed to the list width minus 44, the same width the durability bar below
        // is given, so text and bar end at one edge.
        guiGraphics.m_280056_(this.f_96547_, trimToWidth(this.grindstoneItemStack.m_41786_().getString(), getCraftListWidth() - 44), infoLeft, slotTop, 0xFFE2E7E3, false);
        final String durabilityText = tr("screen.zoneinventory.condition", getDurabilityPercent(this.grindstoneItemStack));
        guiGraphics.m_280056_(this.f_96547_, durabilityText, infoLeft, slotTop + 13, 0xFF9EA59F, false);
        drawGrindstoneDurabilityBar(guiGraphics, infoLeft, slotTop + 25, getCraftListWidth() - 44, 5, this.grindstoneItemStack);
    }

    /**
     * The dark track is always drawn at full width first, and the coloured fill goes on top of it.
     */
    private void drawGrindstoneDurabilityBar(GuiGraphics guiGraphics, int left, int top, int width, int height, ItemStack itemStack) {
        guiGraphics.m_280509_(left, top, left + width, top + height, 0xFF1E231F);
        // When m_41763_ returns false, no percentage is read and the bar is filled at full width
        // in a fixed colour.
        if (!itemStack.m_41763_()) {
            final int filledWidth = width;
            guiGraphics.m_280509_(left, top, left + filledWidth, top + height, 0xFF6A8F75);
            return;
        }

        final int durability = getDurabilityPercent(itemStack);
        // Multiplying before dividing keeps precision with integer math: width 96 at 33 percent
        // gives 3168 / 100 = 31 pixels.
        final int filledWidth = (width * durability) / 100;
        // Above 65 is green, from 31 to 65 is yellow, and 30 or less is red; for example 50
        // percent falls in the middle band.
        final int color = durability > 65 ? 0xFF65B46F : durability > 30 ? 0xFFD2B35B : 0xFFD96A5F;
        guiGraphics.m_280509_(left, top, left + filledWidth, top + height, color);
    }

    /**
     * Draws at most three cards starting at grindstoneScrollRow. With five options and scroll row
     * 3, end is min(5, 6) = 5, so indices 3 and 4 fill rows 0 and 1 and row 2 gets an empty card.
     */
    private void drawGrindstoneOptionList(GuiGraphics guiGraphics, List<GrindstoneOption> options, int left, int top, int mouseX, int mouseY) {
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.available_operations"), left, top - 12, 0xFF9EA59F, false);
        final int end = Math.min(options.size(), this.grindstoneScrollRow + 3);
        for (int index = this.grindstoneScrollRow; index < end; index++) {
            drawGrindstoneOptionCard(guiGraphics, options.get(index), left, top + (index - this.grindstoneScrollRow) * 73, mouseX, mouseY);
        }
        // Starts at the number of real cards drawn, so the three slots are always filled, with
        // empty placeholders where options run out.
        for (int row = end - this.grindstoneScrollRow; row < 3; row++) {
            drawEmptyGrindstoneCard(guiGraphics, left, top + row * 73);
        }
    }

    /**
     * The background and border pick a hovered colour only for available options; unavailable
     * options always use the dim pair.
     */
    private void drawGrindstoneOptionCard(GuiGraphics guiGraphics, GrindstoneOption option, int left, int top, int mouseX, int mouseY) {
        final boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 68);
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 68, option.available ? (hovered ? 0xFF343B35 : 0xFF242923) : 0xFF1F221F);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 68, option.available ? (hovered ? 0xFF9AA79D : 0xFF687169) : 0xFF404640);
        drawItemWithDurability(guiGraphics, option.resultStack, left + 8, top + 7);
        guiGraphics.m_280056_(this.f_96547_, trimToWidth(option.title, getCraftListWidth() - 42), left + 30, top + 7, option.available ? 0xFFE2E7E3 : 0xFF9EA59F, false);

        // Disenchant cards show the list of removed enchantments instead of an ingredient and
        // detail text, then return early with only the action button left to draw.
        if (option.operationType == ApplyGrindstoneOperationPacket.GrindstoneOperationType.DISENCHANT) {
            drawGrindstoneDisenchantDetails(guiGraphics, option, left, top);
            drawGrindstoneOptionButton(guiGraphics, option, left, top, mouseX, mouseY);
            return;
        }

        if (!option.ingredientStack.m_41619_()) {
            drawItemWithDurability(guiGraphics, option.ingredientStack, left + 8, top + 32);
            // The ingredient tooltip is drawn only while the mouse is over that 16-pixel
            // ingredient icon.
            if (isMouseInside(mouseX, mouseY, left + 8, top + 32, 16, 16)) {
                guiGraphics.m_280153_(this.f_96547_, option.ingredientStack, mouseX, mouseY);
            }
        }
        // The width limit is divided by the same 0.75 factor passed to drawScaledText. With a list
        // width of 200, (200 - 116) / 0.75 gives a limit of 112.
        drawScaledText(guiGraphics, trimToWidth(option.detail, (int) ((getCraftListWidth() - 116) / 0.75F)), left + 30, top + 28, 0.75F, 0xFF9EA59F);
        if (!option.extra.isEmpty()) {
            // The extra line is drawn in red on unavailable options, and it is skipped when empty,
            // so it can hold a reason or note.
            drawScaledText(guiGraphics, trimToWidth(option.extra, (int) ((getCraftListWidth() - 116) / 0.75F)), left + 30, top + 40, 0.75F, option.available ? 0xFF9EA59F : 0xFFE07A7A);
        }
        drawGrindstoneOptionButton(guiGraphics, option, left, top, mouseX, mouseY);
    }

    /**
     * Shows up to six enchantment names at a 0.60 scale, 7 pixels apart, starting 25 pixels below
     * the card top. The sixth line sits at top + 60, and a "..." marker at top + 67 shows that
     * more were removed.
     */
    private void drawGrindstoneDisenchantDetails(GuiGraphics guiGraphics, GrindstoneOption option, int left, int top) {
        int infoBottom = top + 25;
        final int maxTextWidth = getCraftListWidth() - 122;
        final int maxLines = Math.min(6, option.removedEnchantments.size());

        for (int index = 0; index < maxLines; index++) {
            GrindstoneEnchantLine enchantDetail = option.removedEnchantments.get(index);
            String line = enchantDetail.name;
            // The trim limit passed is double maxTextWidth, and the colour comes from
            // getEnchantQualityColor for that line's enchantment.
            drawScaledText(guiGraphics, trimToWidth(line, maxTextWidth * 2), left + 30, infoBottom + index * 7, 0.60F, getEnchantQualityColor(enchantDetail.enchantment));
        }

        if (option.removedEnchantments.size() > maxLines) {
            drawScaledText(guiGraphics, "...", left + 30, infoBottom + maxLines * 7, 0.60F, 0xFF9EA59F);
        }

        if (!option.extra.isEmpty()) {
            // The extra text is right-aligned 10 pixels from the card edge at top + 34, which
            // keeps it above the action button that starts at top + 44.
            guiGraphics.m_280056_(this.f_96547_, option.extra, left + getCraftListWidth() - this.f_96547_.m_92895_(option.extra) - 10, top + 68 - 34, 0xFF79D989, false);
        }
    }

    /**
     * Uses a translucent fill (alpha 0x66) with the same 68-pixel height as a real card, so empty
     * rows line up with filled ones.
     */
    private void drawEmptyGrindstoneCard(GuiGraphics guiGraphics, int left, int top) {
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 68, 0x66222522);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 68, 0xFF404640);
    }

    /**
     * The 72 by 18 button sits 6 pixels in from the card's right and bottom edges, so its top is
     * top + 44. Hover is only reported for available options, which keeps unavailable buttons from
     * changing colour.
     */
    private void drawGrindstoneOptionButton(GuiGraphics guiGraphics, GrindstoneOption option, int left, int top, int mouseX, int mouseY) {
        final int buttonWidth = 72;
        final int buttonHeight = 18;
        final int buttonLeft = left + getCraftListWidth() - buttonWidth - 6;
        final int buttonTop = top + 68 - buttonHeight - 6;
        final boolean buttonHovered = option.available && isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        guiGraphics.m_280509_(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight, option.available ? (buttonHovered ? 0xFF4B5E4F : 0xFF35483A) : 0xFF2A2E2A);
        drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight, option.available ? 0xFF9AA79D : 0xFF565D57);
        // The label depends only on the operation type: DISENCHANT gets the clean key and every
        // other type gets the combine key.
        final String buttonText = option.operationType == ApplyGrindstoneOperationPacket.GrindstoneOperationType.DISENCHANT ? tr("screen.zoneinventory.clean") : tr("screen.zoneinventory.combine");
        // The label is centred by halving the leftover width; text 40 pixels wide starts (72 - 40)
        // / 2 = 16 pixels in.
        guiGraphics.m_280056_(this.f_96547_, buttonText, buttonLeft + (buttonWidth - this.f_96547_.m_92895_(buttonText)) / 2, buttonTop + 5, option.available ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    /**
     * The search box is drawn after the toggle and recipe cards, so it is painted on top if they
     * overlap.
     */
    private void drawStonecutterPanel(GuiGraphics guiGraphics, int panelLeft, int panelTop, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        final List<StonecutterRecipe> recipes = getFilteredStonecutterRecipes();
        drawPanel(guiGraphics, panelLeft, panelTop, panelWidth, panelHeight);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.stonecutter"), panelLeft + 12, panelTop + 10, 0xFFE2E7E3, false);
        final String countText = tr("screen.zoneinventory.recipes", recipes.size());
        guiGraphics.m_280056_(this.f_96547_, countText, panelLeft + panelWidth - 12 - this.f_96547_.m_92895_(countText), panelTop + 10, 0xFF9EA59F, false);
        drawStonecutterOnlyAvailableToggle(guiGraphics, mouseX, mouseY);
        drawStonecutterRecipeList(guiGraphics, recipes, mouseX, mouseY);
        drawStonecutterSearchBox(guiGraphics);
    }

    /**
     * Reuses the crafting toggle column, 4 pixels below the category row top. The hover area spans
     * the full list width and 14 pixels of height, not just the box.
     */
    private void drawStonecutterOnlyAvailableToggle(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        final int left = getCraftToggleLeft();
        final int top = getCraftCategoryTop() + 4;
        final boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 14);
        final int box = 10;
        guiGraphics.m_280509_(left, top + 1, left + box, top + 1 + box, hovered ? 0xFF323832 : 0xFF252A25);
        drawBorder(guiGraphics, left, top + 1, box, box, this.stonecutterOnlyAvailable ? 0xFFDCE7DE : 0xFF687169);
        if (this.stonecutterOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left, top + 1, 0xFFE2E7E3);
        }
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), left + box + 5, top + 2, hovered ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    /**
     * Always lays out four rows. Each index past the end of the filtered list gets an empty craft
     * card, and the scrollbar comes after the cards.
     */
    private void drawStonecutterRecipeList(GuiGraphics guiGraphics, List<StonecutterRecipe> recipes, int mouseX, int mouseY) {
        final int left = getCraftListLeft();
        final int top = getStonecutterListTop();
        final int visibleRows = 4;
        for (int row = 0; row < visibleRows; row++) {
            final int cardTop = top + row * 73;
            final int recipeIndex = this.stonecutterScrollRow + row;
            if (recipeIndex >= recipes.size()) {
                drawEmptyCraftCard(guiGraphics, left, cardTop);
                continue;
            }
            final StonecutterRecipe recipe = recipes.get(recipeIndex);
            drawRecipeCard(guiGraphics, getStonecutterResult(recipe), getStonecutterMaterialLines(recipe), isStonecutterRecipeAvailable(recipe), left, cardTop, mouseX, mouseY);
        }
        drawStonecutterScrollbar(guiGraphics, recipes.size(), left, top);
    }

    /**
     * Draws nothing when getMaxCraftScrollRow gives zero or less. The track sits 3 pixels right of
     * the list and is 4 pixels wide.
     */
    private void drawStonecutterScrollbar(GuiGraphics guiGraphics, int recipeCount, int left, int top) {
        final int maxScroll = getMaxCraftScrollRow(recipeCount);
        if (maxScroll <= 0) {
            return;
        }

        final int trackLeft = left + getCraftListWidth() + 3;
        final int trackWidth = 4;
        final int trackHeight = getCraftListHeight();
        // The thumb is sized as four visible rows out of recipeCount, with a 12-pixel minimum.
        // With a track of 280 and 10 recipes it is 280 * 4 / 10 = 112.
        final int thumbHeight = Math.max(12, (trackHeight * 4) / recipeCount);
        // The thumb moves across the track height minus the thumb height. With the numbers above,
        // a maximum scroll of 6 and scroll row 3, it starts 168 * 3 / 6 = 84 pixels below top.
        final int thumbTop = top + ((trackHeight - thumbHeight) * this.stonecutterScrollRow / maxScroll);

        guiGraphics.m_280509_(trackLeft, top, trackLeft + trackWidth, top + trackHeight, 0xFF242724);
        guiGraphics.m_280509_(trackLeft, thumbTop, trackLeft + trackWidth, thumbTop + thumbHeight, 0xFF777F79);
    }

    private void drawStonecutterSearchBox(GuiGraphics guiGraphics) {
        drawSearchBox(guiGraphics, getCraftSearchLeft(), getStonecutterSearchTop(), getCraftSearchWidth(), this.stonecutterSearchText, this.stonecutterSearchFocused);
    }

    /**
     * Splits the width inside the 12-pixel margins evenly among all categories with 2-pixel gaps.
     * With panelWidth 300, (276 - 8) / 5 = 53 per button, and the pixels lost to integer division
     * are left at the right end.
     */
    private void drawCraftCategories(GuiGraphics guiGraphics, int panelLeft, int panelWidth, int top, int mouseX, int mouseY) {
        final CraftCategory[] categories = CraftCategory.values();
        final int availableWidth = panelWidth - 24;
        final int spacing = 2;
        final int buttonWidth = (availableWidth - spacing * (categories.length - 1)) / categories.length;
        final int buttonHeight = 18;
        final int startX = panelLeft + 12;

        for (int index = 0; index < categories.length; index++) {
            final CraftCategory category = categories[index];
            final int left = startX + index * (buttonWidth + spacing);
            final boolean selected = category == this.selectedCraftCategory;
            final boolean hovered = isMouseInside(mouseX, mouseY, left, top, buttonWidth, buttonHeight);
            // Selected beats hovered, so the active tab keeps its highlight even under the mouse.
            final int backgroundColor = selected ? 0xFF3A4A3E : (hovered ? 0xFF323832 : 0xFF252A25);
            guiGraphics.m_280509_(left, top, left + buttonWidth, top + buttonHeight, backgroundColor);
            drawBorder(guiGraphics, left, top, buttonWidth, buttonHeight, selected ? 0xFFDCE7DE : (hovered ? 0xFF89918B : 0xFF687169));
            final String labelText = category.getShortName();
            guiGraphics.m_280056_(this.f_96547_, labelText, left + (buttonWidth - this.f_96547_.m_92895_(labelText)) / 2, top + 5, selected ? 0xFFE2E7E3 : 0xFF9EA59F, false);
        }
    }

    private void drawCraftOnlyAvailableToggle(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        final int left = getCraftToggleLeft();
        final int top = getCraftToggleTop();
        final boolean hovered = isMouseInsideCraftOnlyAvailableToggle(mouseX, mouseY);
        final int box = 10;
        guiGraphics.m_280509_(left, top + 1, left + box, top + 1 + box, hovered ? 0xFF323832 : 0xFF252A25);
        drawBorder(guiGraphics, left, top + 1, box, box, this.craftOnlyAvailable ? 0xFFDCE7DE : 0xFF687169);
        if (this.craftOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left, top + 1, 0xFFE2E7E3);
        }
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), left + box + 5, top + 2, hovered ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    /**
     * The list button is selected when craftGridView is false and the grid button when it is true,
     * so exactly one of them shows as selected. The tooltip checks the list button first and shows
     * at most one label.
     */
    private void drawCraftViewToggle(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        final int top = getCraftToggleTop();
        final int gridLeft = getCraftViewGridToggleLeft();
        final int listLeft = getCraftViewListToggleLeft();

        drawCraftViewToggleButton(guiGraphics, listLeft, top, !this.craftGridView, isMouseInsideCraftListViewToggle(mouseX, mouseY), false);
        drawCraftViewToggleButton(guiGraphics, gridLeft, top, this.craftGridView, isMouseInsideCraftGridViewToggle(mouseX, mouseY), true);

        if (isMouseInsideCraftListViewToggle(mouseX, mouseY)) {
            guiGraphics.m_280557_(this.f_96547_, Component.m_237115_("screen.zoneinventory.view_list"), mouseX, mouseY);
        } else if (isMouseInsideCraftGridViewToggle(mouseX, mouseY)) {
            guiGraphics.m_280557_(this.f_96547_, Component.m_237115_("screen.zoneinventory.view_grid"), mouseX, mouseY);
        }
    }

    private void drawCraftViewToggleButton(GuiGraphics guiGraphics, int left, int top, boolean selected, boolean hovered, boolean gridIcon) {
        guiGraphics.m_280509_(left, top, left + 14, top + 14, selected ? 0xFF35483A : (hovered ? 0xFF323832 : 0xFF252A25));
        drawBorder(guiGraphics, left, top, 14, 14, selected ? 0xFFE0E9E2 : 0xFF687169);
        drawCraftViewIcon(guiGraphics, left, top, gridIcon, selected ? 0xFFE2E7E3 : 0xFF9EA59F, hovered);
    }

    /**
     * Both icons are centred in the 12 by 12 area starting one pixel inside the 14-pixel button.
     */
    private void drawCraftViewIcon(GuiGraphics guiGraphics, int left, int top, boolean gridIcon, int color, boolean hovered) {
        final int iconLeft = left + 1;
        final int iconTop = top + 1;
        final int iconWidth = 12;
        final int iconHeight = 12;

        if (gridIcon) {
            final int cellSize = 2;
            final int spacing = 1;
            final int columns = 4;
            final int rows = 4;
            // Four 2-pixel cells with 1-pixel gaps make 11 pixels, so the grid is offset by (12 -
            // 11) / 2 = 0 and starts at the icon's corner.
            final int gridWidth = columns * cellSize + (columns - 1) * spacing;
            final int gridHeight = rows * cellSize + (rows - 1) * spacing;
            final int gridLeft = iconLeft + (iconWidth - gridWidth) / 2;
            final int gridTop = iconTop + (iconHeight - gridHeight) / 2;

            for (int row = 0; row < rows; row++) {
                for (int column = 0; column < columns; column++) {
                    final int cellLeft = gridLeft + column * (cellSize + spacing);
                    final int cellTop = gridTop + row * (cellSize + spacing);
                    guiGraphics.m_280509_(cellLeft, cellTop, cellLeft + cellSize, cellTop + cellSize, color);
                }
            }
            return;
        }

        final int barWidth = 8;
        final int barHeight = 2;
        final int spacing = 2;
        // Three 2-pixel bars with 2-pixel gaps total 10 pixels high, giving a vertical offset of
        // 1. The 8-pixel bar width gives a horizontal offset of 2.
        final int totalHeight = 3 * barHeight + 2 * spacing;
        final int barLeft = iconLeft + (iconWidth - barWidth) / 2;
        final int barTop = iconTop + (iconHeight - totalHeight) / 2;
        for (int row = 0; row < 3; row++) {
            final int currentTop = barTop + row * (barHeight + spacing);
            guiGraphics.m_280509_(barLeft, currentTop, barLeft + barWidth, currentTop + barHeight, color);
        }
    }

    private void drawCraftRecipeList(GuiGraphics guiGraphics, List<CraftingRecipe> recipes, int mouseX, int mouseY) {
        final int left = getCraftListLeft();
        final int top = getCraftListTop();
        final int visibleRows = 4;
        final int startIndex = this.craftScrollRow;
        // endIndex caps the rows at the list size, so rows at or past it become empty cards
        // instead of calling recipes.get out of range.
        final int endIndex = Math.min(recipes.size(), startIndex + visibleRows);

        for (int row = 0; row < visibleRows; row++) {
            final int currentTop = top + row * 73;
            final int recipeIndex = startIndex + row;
            if (recipeIndex >= endIndex) {
                drawEmptyCraftCard(guiGraphics, left, currentTop);
                continue;
            }
            drawCraftRecipeCard(guiGraphics, recipes.get(recipeIndex), left, currentTop, mouseX, mouseY);
        }
        drawCraftScrollbar(guiGraphics, recipes.size(), left, top);
    }

    /**
     * One grindstone action shown as a card. operationType chooses the layout and the button
     * label, available drives the colours and button hover, extra is skipped when empty, and
     * removedEnchantments is read only by disenchant cards.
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

    /**
     * Keeps the enchantment next to its display name, so the card can colour the name with
     * getEnchantQualityColor.
     */
    private record GrindstoneEnchantLine(
            Enchantment enchantment,
            String name
    ) {
    }
}
