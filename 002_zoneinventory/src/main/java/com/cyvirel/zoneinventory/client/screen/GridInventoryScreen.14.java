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
     * A new screen opens on the BLOCKS category, scrolled to the top, with both only-available
     * filters switched on.
     */
    private CraftCategory selectedCraftCategory = CraftCategory.BLOCKS;
    private int craftScrollRow = 0;
    private boolean craftOnlyAvailable = true;
    /**
     * The initial view is taken from rememberedCraftGridView rather than a fixed default. Every
     * other field here starts from a literal value.
     */
    private boolean craftGridView = rememberedCraftGridView;
    private int stonecutterScrollRow = 0;
    private String stonecutterSearchText = "";
    private boolean stonecutterSearchFocused;
    private boolean stonecutterOnlyAvailable = true;

    private enum CraftCategory {
        WEAPONS("screen.zoneinventory.category.weapons", "screen.zoneinventory.category.weapons_short"),
        TOOLS("screen.zoneinventory.category.tools", "screen.zoneinventory.category.tools_short"),
        /**
         * FOOD passes its full-name key as the short name as well, so its category button shows
         * the full translation.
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
            return tr(displayNameKey);
        }

        public String getShortName() {
            return tr(shortNameKey);
        }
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

}
