/*
 * Filters and draws the recipe panels of a grid inventory screen: crafting, stonecutter, cooking,
 * brewing and loom options are narrowed by search text, a category or an only-available toggle,
 * and crafting results are drawn either as a scrolling icon grid or as cards with material lines
 * and a create button. Each filter rebuilds its list from scratch on every call. The crafting,
 * stonecutter, furnace and brewing filters then clamp their panel's scroll row, so a list that
 * shrinks never leaves the view past its end. The loom filter instead clears a selected pattern
 * that is no longer listed. Drawing methods read the scroll row to find the first visible entry,
 * record what the mouse is over, and draw the tooltip last so it sits above the grid and the
 * scrollbar.
 */
package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.inventory.FurnaceStationType;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.StonecutterRecipe;

public final class GridInventoryScreen extends Screen {
    /**
     * Chooses the size passed to recipe.m_8004_ in getFilteredCraftRecipes: 3 by 3 when true, 2 by
     * 2 otherwise.
     */
    private final boolean craftingStationActive;
    private FurnaceStationType furnaceStationType;
    /**
     * First visible brewing row. getFilteredBrewingOptions lowers it whenever the filtered list
     * has fewer rows.
     */
    private int brewingScrollRow;
    private String brewingSearchText = "";
    /**
     * Starts from the static rememberedBrewingOnlyAvailable rather than a fixed default, unlike
     * the crafting and stonecutter toggles.
     */
    private boolean brewingOnlyAvailable = rememberedBrewingOnlyAvailable;
    /**
     * Gates loom patterns whose requiresTemplate is set: they are listed only when this stack is
     * not empty by m_41619_ and matches their templateItem by m_150930_.
     */
    private ItemStack loomTemplateStack = ItemStack.f_41583_;
    /**
     * Null means no pattern is selected. getFilteredLoomPatterns resets it to null when the
     * selected pattern drops out of the filtered list.
     */
    private ResourceLocation selectedLoomPatternId;
    private String loomSearchText = "";
    /**
     * Applied only while the crafting search text is blank, so a search covers every category.
     */
    private CraftCategory selectedCraftCategory = CraftCategory.BLOCKS;
    /**
     * Counted in grid rows of 7 recipes, so row 2 starts at recipe index 14.
     */
    private int craftScrollRow;
    private String craftSearchText = "";
    /**
     * Switches the crafting search box to its focused colours and enables the blinking cursor in
     * drawSearchBox.
     */
    private boolean craftSearchFocused;
    private boolean craftOnlyAvailable = true;
    private int stonecutterScrollRow;
    private String stonecutterSearchText = "";
    private boolean stonecutterOnlyAvailable = true;
    private int furnaceScrollRow;
    private String furnaceSearchText = "";
    private boolean furnaceOnlyAvailable = rememberedFurnaceOnlyAvailable;

    /**
     * One material under a recipe. available is the stock counted for it and required the amount a
     * single craft needs. Unlike the other fields, required is not final.
     */
    private static final class CraftMaterialLine {
        private final ItemStack displayStack;
        private final String name;
        private final int available;
        private int required;

        private CraftMaterialLine(final ItemStack displayStack, final String name, final int available, final int required) {
            this.displayStack = displayStack;
            this.name = name;
            this.available = available;
            this.required = required;
        }
    }

    /**
     * Draws a fixed window of 63 slots starting at craftScrollRow * 7. Slots past the end of the
     * list are drawn empty, so the grid keeps its shape on short lists. Because the 26px slots
     * never overlap, at most one recipe is hovered, and its tooltip is drawn after the scrollbar.
     */
    private void drawCraftRecipeGrid(final GuiGraphics guiGraphics, final List<CraftingRecipe> recipes, final int mouseX, final int mouseY) {
        final int left = this.getCraftListLeft();
        final int top = this.getCraftListTop();
        final int firstIndex = this.craftScrollRow * 7;
        CraftingRecipe hoveredRecipe = null;
        // 7 columns by 9 rows of 26px slots placed 31px apart
        for (int row = 0; row < 9; ++row) {
            for (int column = 0; column < 7; ++column) {
                // Example: with craftScrollRow 2, row 1 and column 3 give 14 + 7 + 3 = 24.
                final int recipeIndex = firstIndex + row * 7 + column;
                final int slotLeft = left + column * 31;
                final int slotTop = top + row * 31;
                if (recipeIndex >= recipes.size()) {
                    this.drawEmptyCraftGridSlot(guiGraphics, slotLeft, slotTop);
                    continue;
                }
                final CraftingRecipe recipe = recipes.get(recipeIndex);
                final ItemStack result = this.getRecipeResult(recipe);
                final boolean available = this.isCraftRecipeAvailable(recipe);
                final boolean hovered = this.isMouseInside(mouseX, mouseY, slotLeft, slotTop, 26, 26);
                // An unavailable recipe gets one fill colour whatever the hover state, while its
                // border below still changes on hover.
                guiGraphics.m_280509_(slotLeft, slotTop, slotLeft + 26, slotTop + 26, available ? (hovered ? -13617360 : -14341595) : -1440734176);
                this.drawBorder(guiGraphics, slotLeft, slotTop, 26, 26, available ? (hovered ? -6576226 : -9932439) : (hovered ? -7713459 : -10602440));
                // An inset of 5 centres the 16px icon in the 26px slot: (26 - 16) / 2 = 5.
                final int iconX = slotLeft + 5;
                final int iconY = slotTop + 5;
                this.drawItemWithDurability(guiGraphics, result, iconX, iconY);
                // Passes at least 1, even if m_41613_ reports 0 for the result.
                this.drawQuantityOverlay(guiGraphics, Math.max(1, result.m_41613_()), iconX, iconY, 16, 16);
                if (!hovered) {
                    continue;
                }
                // Only remembered here; drawing the tooltip inside the loop would let later slots
                // paint over it.
                hoveredRecipe = recipe;
            }
        }
        this.drawCraftScrollbar(guiGraphics, recipes.size(), left, top);
        if (hoveredRecipe != null) {
            this.drawCraftGridRecipeTooltip(guiGraphics, hoveredRecipe, mouseX, mouseY);
        }
    }

    /**
     * Sizes the box to its widest text line and to one 18px row per material that has a display
     * stack and a positive requirement. It then places the box beside the cursor and keeps it on
     * screen. When no such material exists, only the title is shown.
     */
    private void drawCraftGridRecipeTooltip(final GuiGraphics guiGraphics, final CraftingRecipe recipe, final int mouseX, final int mouseY) {
        final ItemStack result = this.getRecipeResult(recipe);
        final List<CraftMaterialLine> materials = this.getCraftMaterialLines(recipe);
        final List<CraftMaterialLine> visibleMaterials = materials.stream().filter(material -> !material.displayStack.m_41619_() && material.required > 0).toList();
        final String title = result.m_41786_().getString();
        final String requiredTitle = tr("screen.zoneinventory.required_resources");
        int tooltipWidth = Math.max(this.f_96547_.m_92895_(title), this.f_96547_.m_92895_(requiredTitle));
        for (final CraftMaterialLine material : visibleMaterials) {
            final String amount = "x" + material.required;
            // A row is 21px of icon and gap, the name, an 8px gap and the right-aligned amount.
            tooltipWidth = Math.max(tooltipWidth, 21 + this.f_96547_.m_92895_(material.name) + 8 + this.f_96547_.m_92895_(amount));
        }
        // Adds 6px of padding on each side, matching contentLeft and the 6px right margin of the
        // amounts.
        tooltipWidth += 12;
        // Example: with f_92714_ = 9 and two materials, the height is 8 + 9 + 5 + 9 + 36 = 67.
        final int tooltipHeight = 8 + this.f_96547_.f_92714_ + (visibleMaterials.isEmpty() ? 0 : (5 + this.f_96547_.f_92714_ + visibleMaterials.size() * 18));
        // Example: with mouseX 300, width 100 and f_96543_ 380, 412 exceeds 376, so the box flips
        // to 300 - 100 - 12 = 188.
        int tooltipLeft = mouseX + 12;
        int tooltipTop = mouseY - 12;
        if (tooltipLeft + tooltipWidth > this.f_96543_ - 4) {
            tooltipLeft = mouseX - tooltipWidth - 12;
        }
        if (tooltipTop + tooltipHeight > this.f_96544_ - 4) {
            tooltipTop = this.f_96544_ - tooltipHeight - 4;
        }
        // Runs after both adjustments, so a box larger than the screen is pinned to the top-left
        // margin of 4 instead.
        tooltipLeft = Math.max(4, tooltipLeft);
        tooltipTop = Math.max(4, tooltipTop);
        // The calls on m_280168_ here and at the end bracket the tooltip with an offset of 500 on
        // the third axis, and m_85849_ undoes it so later drawing is unaffected.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);
        guiGraphics.m_280509_(tooltipLeft, tooltipTop, tooltipLeft + tooltipWidth, tooltipTop + tooltipHeight, -267381744);
        this.drawBorder(guiGraphics, tooltipLeft, tooltipTop, tooltipWidth, tooltipHeight, -8484224);
        final int contentLeft = tooltipLeft + 6;
        int contentTop = tooltipTop + 4;
        guiGraphics.m_280614_(this.f_96547_, result.m_41786_(), contentLeft, contentTop, -1906717, false);
        if (!visibleMaterials.isEmpty()) {
            contentTop += this.f_96547_.f_92714_ + 5;
            guiGraphics.m_280056_(this.f_96547_, requiredTitle, contentLeft, contentTop, -6380129, false);
            contentTop += this.f_96547_.f_92714_ + 2;
            for (final CraftMaterialLine material2 : visibleMaterials) {
                this.drawItemWithDurability(guiGraphics, material2.displayStack, contentLeft, contentTop);
                guiGraphics.m_280056_(this.f_96547_, material2.name, contentLeft + 21, contentTop + 4, -1906717, false);
                final String amount2 = "x" + material2.required;
                // The amount turns to the warning colour when the counted stock is below one
                // craft's requirement.
                final int amountColor = (material2.available >= material2.required) ? -6380129 : -33411;
                // Right-aligned by subtracting the text width from the inner right edge.
                guiGraphics.m_280056_(this.f_96547_, amount2, tooltipLeft + tooltipWidth - 6 - this.f_96547_.m_92895_(amount2), contentTop + 4, amountColor, false);
                contentTop += 18;
            }
        }
        guiGraphics.m_280168_().m_85849_();
    }

    /**
     * Uses the same 26px size as a filled grid slot, so the grid outline stays even.
     */
    private void drawEmptyCraftGridSlot(final GuiGraphics guiGraphics, final int left, final int top) {
        guiGraphics.m_280509_(left, top, left + 26, top + 26, 1713513762);
        this.drawBorder(guiGraphics, left, top, 26, 26, 1716146507);
    }

    /**
     * Matches the 68px height and the list width of a recipe card.
     */
    private void drawEmptyCraftCard(final GuiGraphics guiGraphics, final int left, final int top) {
        guiGraphics.m_280509_(left, top, left + this.getCraftListWidth(), top + 68, 1713513762);
        this.drawBorder(guiGraphics, left, top, this.getCraftListWidth(), 68, 1716146507);
    }

    private void drawCraftRecipeCard(final GuiGraphics guiGraphics, final CraftingRecipe recipe, final int left, final int top, final int mouseX, final int mouseY) {
        this.drawRecipeCard(guiGraphics, this.getRecipeResult(recipe), this.getCraftMaterialLines(recipe), this.isCraftRecipeAvailable(recipe), left, top, mouseX, mouseY);
    }

    /**
     * Lays out the result icon, trimmed name and count, then up to two rows of 50px material
     * cells. Any remaining materials are summarised as "+N". The create button follows. The item
     * tooltip is drawn last, for whichever icon the mouse is over, and a material icon takes
     * precedence over the result icon.
     */
    private void drawRecipeCard(final GuiGraphics guiGraphics, final ItemStack result, final List<CraftMaterialLine> materials, final boolean available, final int left, final int top, final int mouseX, final int mouseY) {
        final boolean hovered = this.isMouseInside(mouseX, mouseY, left, top, this.getCraftListWidth(), 68);
        guiGraphics.m_280509_(left, top, left + this.getCraftListWidth(), top + 68, available ? (hovered ? -13617360 : -14341595) : -1440734176);
        this.drawBorder(guiGraphics, left, top, this.getCraftListWidth(), 68, available ? (hovered ? -6576226 : -9932439) : -11775155);
        ItemStack hoveredTooltipStack = ItemStack.f_41583_;
        final int iconX = left + 6;
        final int iconY = top + 7;
        this.drawItemWithDurability(guiGraphics, result, iconX, iconY);
        if (this.isMouseInside(mouseX, mouseY, iconX, iconY, 16, 16)) {
            hoveredTooltipStack = result;
        }
        final String name = result.m_41786_().getString();
        final int nameColor = available ? -1906717 : -6380129;
        // Leaves 98px of the card width for the icon column and the create button.
        guiGraphics.m_280056_(this.f_96547_, this.trimToWidth(name, this.getCraftListWidth() - 98), left + 28, top + 6, nameColor, false);
        final String countText = "x" + result.m_41613_();
        guiGraphics.m_280056_(this.f_96547_, countText, left + 28, top + 17, -6380129, false);
        final int materialStartX = left + 7;
        final int materialStartY = top + 31;
        final int materialCellWidth = 50;
        final int materialCellHeight = 18;
        // Example: a list width of 230 gives (230 - 76) / 50 = 3 columns, so up to 6 materials are
        // shown and 8 materials add "+2".
        final int materialColumns = Math.max(1, (this.getCraftListWidth() - 76) / materialCellWidth);
        final int visibleMaterials = Math.min(materialColumns * 2, materials.size());
        for (int index = 0; index < visibleMaterials; ++index) {
            final CraftMaterialLine material = materials.get(index);
            final int materialColumn = index % materialColumns;
            final int materialRow = index / materialColumns;
            final int materialX = materialStartX + materialColumn * materialCellWidth;
            final int materialY = materialStartY + materialRow * materialCellHeight;
            final int lineColor = (material.available >= material.required) ? -6380129 : -2069910;
            this.drawItemWithDurability(guiGraphics, material.displayStack, materialX, materialY);
            // Caps the shown stock at the requirement: 12 found and 4 needed reads "4 / 4".
            final int visibleAvailable = Math.min(material.available, material.required);
            final String line = visibleAvailable + " / " + material.required;
            guiGraphics.m_280056_(this.f_96547_, line, materialX + 19, materialY + 5, lineColor, false);
            // Materials with an empty display stack never set the hovered stack, so no blank
            // tooltip is drawn.
            if (!material.displayStack.m_41619_() && this.isMouseInside(mouseX, mouseY, materialX, materialY, 16, 16)) {
                hoveredTooltipStack = material.displayStack;
            }
        }
        if (materials.size() > visibleMaterials) {
            final String moreText = "+" + (materials.size() - visibleMaterials);
            guiGraphics.m_280056_(this.f_96547_, moreText, materialStartX + visibleMaterials % materialColumns * materialCellWidth, top + 68 - 12, -6380129, false);
        }
        this.drawCraftCreateButton(guiGraphics, left, top, mouseX, mouseY, available);
        if (!hoveredTooltipStack.m_41619_()) {
            guiGraphics.m_280153_(this.f_96547_, hoveredTooltipStack, mouseX, mouseY);
        }
    }

    /**
     * Places a 56 by 18 button 6px in from the card's right and bottom edges. Hover highlighting
     * only happens when the recipe is available.
     */
    private void drawCraftCreateButton(final GuiGraphics guiGraphics, final int cardLeft, final int cardTop, final int mouseX, final int mouseY, final boolean available) {
        final int buttonWidth = 56;
        final int buttonHeight = 18;
        final int buttonLeft = cardLeft + this.getCraftListWidth() - buttonWidth - 6;
        final int buttonTop = cardTop + 68 - buttonHeight - 6;
        final boolean hovered = available && this.isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        guiGraphics.m_280509_(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight, available ? (hovered ? -11837873 : -13285318) : -14012886);
        this.drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight, available ? (hovered ? -2037278 : -6641763) : -11117225);
        final String label = tr("screen.zoneinventory.create");
        // Centres the label by halving the space the text does not use.
        guiGraphics.m_280056_(this.f_96547_, label, buttonLeft + (buttonWidth - this.f_96547_.m_92895_(label)) / 2, buttonTop + 5, available ? -1906717 : -6380129, false);
    }

    /**
     * Draws nothing when getMaxCurrentCraftScrollRow gives 0 or less. Otherwise the thumb is sized
     * in proportion to the visible share of the list, with a 12px minimum, and moved across the
     * remaining track by craftScrollRow / maxScroll.
     */
    private void drawCraftScrollbar(final GuiGraphics guiGraphics, final int recipeCount, final int listLeft, final int listTop) {
        final int maxScroll = this.getMaxCurrentCraftScrollRow(recipeCount);
        if (maxScroll <= 0) {
            return;
        }
        final int trackX = listLeft + this.getCraftListWidth() + 3;
        final int trackHeight = this.getCraftListHeight();
        guiGraphics.m_280509_(trackX, listTop, trackX + 4, listTop + trackHeight, -14407900);
        // Example: a 279px track, 63 visible recipes and 189 recipes give a 93px thumb and 186px
        // of travel, so the thumb reaches the bottom at the maximum scroll row.
        final int thumbHeight = Math.max(12, trackHeight * this.getCurrentCraftVisibleRecipeCount() / recipeCount);
        final int thumbTravel = trackHeight - thumbHeight;
        final int thumbY = listTop + thumbTravel * this.craftScrollRow / maxScroll;
        guiGraphics.m_280509_(trackX, thumbY, trackX + 4, thumbY + thumbHeight, -8945799);
    }

    private void drawCraftSearchBox(final GuiGraphics guiGraphics) {
        this.drawSearchBox(guiGraphics, this.getCraftSearchLeft(), this.getCraftSearchTop(), this.getCraftSearchWidth(), this.craftSearchText, this.craftSearchFocused);
    }

    /**
     * Shows the translated placeholder in the muted colour only when the text is empty and the box
     * is unfocused. A focused empty box shows nothing but the cursor.
     */
    private void drawSearchBox(final GuiGraphics guiGraphics, final int left, final int top, final int width, final String searchText, final boolean focused) {
        final int fillColor = focused ? -14274518 : -14670560;
        final int borderColor = focused ? -2037791 : -9932439;
        guiGraphics.m_280509_(left, top, left + width, top + 18, fillColor);
        this.drawBorder(guiGraphics, left, top, width, 18, borderColor);
        String text = searchText;
        int textColor = -1906717;
        if (searchText.isEmpty()) {
            if (focused) {
                text = "";
            } else {
                text = tr("screen.zoneinventory.search");
                textColor = -6380129;
            }
        }
        guiGraphics.m_280056_(this.f_96547_, text, left + 6, top + 5, textColor, false);
        // The cursor shows while m_93079_() / 6 is even, so it alternates every 6 counts. It is
        // always drawn when f_96541_ is null.
        if (focused && (this.f_96541_ == null || this.f_96541_.f_91065_.m_93079_() / 6 % 2 == 0)) {
            // Placed after the full text width. The text is not trimmed, so long text runs past
            // the box.
            final int cursorX = left + 6 + this.f_96547_.m_92895_(searchText);
            guiGraphics.m_280509_(cursorX, top + 4, cursorX + 1, top + 18 - 4, -1906717);
        }
    }

    /**
     * Returns an empty list when f_96541_ or its level field is null. Otherwise it keeps recipes
     * that pass the m_5598_ and m_8004_ checks and have a result that is not empty. The category
     * applies only without a search and the search only with one, and the availability toggle
     * comes last. It then clamps craftScrollRow.
     */
    private List<CraftingRecipe> getFilteredCraftRecipes() {
        final List<CraftingRecipe> recipes = new ArrayList<>();
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return recipes;
        }
        final String searchText = this.craftSearchText.trim().toLowerCase(Locale.ROOT);
        for (final CraftingRecipe recipe : this.f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44107_)) {
            if (!recipe.m_5598_() && recipe.m_8004_(this.craftingStationActive ? 3 : 2, this.craftingStationActive ? 3 : 2)) {
                final ItemStack result = this.getRecipeResult(recipe);
                if (result.m_41619_()) {
                    continue;
                }
                if (searchText.isEmpty() && !this.matchesCraftCategory(result, this.selectedCraftCategory)) {
                    continue;
                }
                if (!searchText.isEmpty() && !this.matchesCraftSearch(recipe, result, searchText)) {
                    continue;
                }
                if (this.craftOnlyAvailable && !this.isCraftRecipeAvailable(recipe)) {
                    continue;
                }
                recipes.add(recipe);
            }
        }
        final int maxScroll = this.getMaxCurrentCraftScrollRow(recipes.size());
        if (this.craftScrollRow > maxScroll) {
            this.craftScrollRow = maxScroll;
        }
        return recipes;
    }

    /**
     * Has no category or grid-size check. It clamps its scroll row with getMaxCraftScrollRow
     * rather than getMaxCurrentCraftScrollRow.
     */
    private List<StonecutterRecipe> getFilteredStonecutterRecipes() {
        final List<StonecutterRecipe> recipes = new ArrayList<>();
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return recipes;
        }
        final String searchText = this.stonecutterSearchText.trim().toLowerCase(Locale.ROOT);
        for (final StonecutterRecipe recipe : this.f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44112_)) {
            final ItemStack result = this.getStonecutterResult(recipe);
            if (result.m_41619_()) {
                continue;
            }
            if (!searchText.isEmpty() && !this.matchesStonecutterSearch(recipe, result, searchText)) {
                continue;
            }
            if (this.stonecutterOnlyAvailable && !this.isStonecutterRecipeAvailable(recipe)) {
                continue;
            }
            recipes.add(recipe);
        }
        this.stonecutterScrollRow = Math.min(this.stonecutterScrollRow, this.getMaxCraftScrollRow(recipes.size()));
        return recipes;
    }

    /**
     * Matches a substring of the lowercased display name or of the m_6423_ text. The caller has
     * already trimmed and lowercased searchText.
     */
    private boolean matchesStonecutterSearch(final StonecutterRecipe recipe, final ItemStack result, final String searchText) {
        return result.m_41786_().getString().toLowerCase(Locale.ROOT).contains(searchText) || (recipe.m_6423_() != null && recipe.m_6423_().toString().toLowerCase(Locale.ROOT).contains(searchText));
    }

    /**
     * Returns ItemStack.f_41583_ when no level is present; otherwise the m_41777_ result of the
     * recipe's output.
     */
    private ItemStack getStonecutterResult(final StonecutterRecipe recipe) {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return ItemStack.f_41583_;
        }
        return recipe.m_8043_(this.f_96541_.f_91073_.m_9598_()).m_41777_();
    }

    /**
     * Looks only at the first ingredient, and one matching item anywhere counts as available. A
     * recipe with no ingredients is never available.
     */
    private boolean isStonecutterRecipeAvailable(final StonecutterRecipe recipe) {
        return !recipe.m_7527_().isEmpty() && this.countIngredientAvailable(recipe.m_7527_().get(0)) > 0;
    }

    /**
     * Produces at most one line, for the first ingredient, with a requirement of 1. Its name falls
     * back to the translated material label when no display stack is found.
     */
    private List<CraftMaterialLine> getStonecutterMaterialLines(final StonecutterRecipe recipe) {
        if (recipe.m_7527_().isEmpty()) {
            return List.of();
        }
        final Ingredient ingredient = recipe.m_7527_().get(0);
        final ItemStack displayStack = this.getIngredientDisplayStack(ingredient);
        final String name = displayStack.m_41619_() ? tr("screen.zoneinventory.material") : displayStack.m_41786_().getString();
        return List.of(new CraftMaterialLine(displayStack, name, this.countIngredientAvailable(ingredient), 1));
    }

    /**
     * Scans every recipe from m_44051_ and keeps those whose type equals the furnace station's
     * recipe type. A null station yields an empty list. The instanceof check skips recipes of that
     * type that are not cooking recipes.
     */
    private List<AbstractCookingRecipe> getFilteredFurnaceRecipes() {
        final List<AbstractCookingRecipe> recipes = new ArrayList<>();
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null || this.furnaceStationType == null) {
            return recipes;
        }
        final RecipeType<?> recipeType = this.furnaceStationType.getRecipeType();
        final String searchText = this.furnaceSearchText.trim().toLowerCase(Locale.ROOT);
        for (final Recipe<?> recipe : this.f_96541_.f_91073_.m_7465_().m_44051_()) {
            if (recipe.m_6671_() != recipeType) {
                continue;
            }
            if (!(recipe instanceof final AbstractCookingRecipe cookingRecipe)) {
                continue;
            }
            if (!searchText.isEmpty() && !this.matchesFurnaceSearch(cookingRecipe, searchText)) {
                continue;
            }
            if (this.furnaceOnlyAvailable && !this.isFurnaceRecipeAvailable(cookingRecipe)) {
                continue;
            }
            recipes.add(cookingRecipe);
        }
        final int maxScroll = this.getMaxFurnaceScrollRow(recipes.size());
        if (this.furnaceScrollRow > maxScroll) {
            this.furnaceScrollRow = maxScroll;
        }
        return recipes;
    }

    /**
     * Builds options from the bottles found, or from every known option when none are found, and
     * gives the builder a fresh seen set. Search and availability are then applied with removeIf,
     * and brewingScrollRow is clamped to the shortened list.
     */
    private List<BrewingOption> getFilteredBrewingOptions() {
        final List<BrewingOption> options = new ArrayList<>();
        final List<ItemStack> bottles = this.getBrewingBottleStacks();
        final String searchText = this.brewingSearchText.trim().toLowerCase(Locale.ROOT);
        final Set<String> seen = new HashSet<>();
        if (bottles.isEmpty()) {
            this.addAllKnownBrewingOptions(options, seen);
        } else {
            this.addBottleBrewingOptions(options, seen, bottles);
        }
        if (!searchText.isEmpty()) {
            options.removeIf(option -> !this.matchesBrewingSearch(option, searchText));
        }
        if (this.brewingOnlyAvailable) {
            options.removeIf(option -> !option.available);
        }
        final int maxScroll = this.getMaxBrewingScrollRow(options.size());
        if (this.brewingScrollRow > maxScroll) {
            this.brewingScrollRow = maxScroll;
        }
        return options;
    }

    /**
     * A pattern must pass its template gate and then match the search text in its name or id. When
     * no filter removes any pattern, the whole list from getAllLoomPatterns comes back in its
     * order.
     */
    private List<LoomPatternOption> getFilteredLoomPatterns() {
        final List<LoomPatternOption> options = new ArrayList<>();
        final String searchText = this.loomSearchText.trim().toLowerCase(Locale.ROOT);
        for (final LoomPatternOption option : this.getAllLoomPatterns()) {
            if ((option.requiresTemplate && (this.loomTemplateStack.m_41619_() || !this.loomTemplateStack.m_150930_(option.templateItem)))) {
                continue;
            }
            if (!searchText.isEmpty() && !option.name.toLowerCase(Locale.ROOT).contains(searchText) && !option.id.toString().toLowerCase(Locale.ROOT).contains(searchText)) {
                continue;
            }
            options.add(option);
        }
        // Runs after filtering, so hiding a pattern by search or by removing the template also
        // clears the selection.
        if (this.selectedLoomPatternId != null && options.stream().noneMatch(option -> option.id.equals(this.selectedLoomPatternId))) {
            this.selectedLoomPatternId = null;
        }
        return options;
    }

    /**
     * id and name are the fields the loom search matches. templateItem only matters when
     * requiresTemplate is true.
     */
    private record LoomPatternOption(ResourceLocation id, String hashName, String name, Item templateItem, boolean requiresTemplate) {
    }

    /**
     * available drives the only-available brewing filter, and availableCount carries the counted
     * stock alongside it.
     */
    private record BrewingOption(UUID ingredientId, ItemStack ingredient, ItemStack source, ItemStack result, String name, String detail, int availableCount, boolean available) {
    }
}
