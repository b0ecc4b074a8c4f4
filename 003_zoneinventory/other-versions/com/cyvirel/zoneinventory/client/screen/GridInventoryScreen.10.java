/*
 * Draws the furnace and enchanting panels of the screen from state held in its own fields: furnace
 * slot stacks and burn and cook counters, the item being enchanted, and for each panel a scroll
 * row, search text, focus flag and only-available flag. drawFurnaceWorkArea places three slots
 * around the panel's center and turns the counters into a fuel gauge and a progress bar, while the
 * recipe list draws three cooking-recipe cards, each with its own button, starting at
 * furnaceScrollRow. drawEnchantingPanel syncs the selection before it filters options, then draws
 * the work area with animated runes, the toggle, seven option rows from enchantScrollRow, the
 * scrollbar and the search box. Both scrollbars take their geometry from metrics getters and are
 * skipped when those return null.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.inventory.FurnaceStationType;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.Enchantment;

public final class GridInventoryScreen extends Screen {
    /**
     * Gives the action label for every recipe button; drawFurnaceRecipeButton reads it without a
     * null check, so it must be set before any furnace card is drawn.
     */
    private FurnaceStationType furnaceStationType;
    private ItemStack furnaceInputStack;
    private ItemStack furnaceFuelStack;
    private ItemStack furnaceResultStack;
    /**
     * furnaceLitTime over furnaceLitDuration sets the fuel gauge height, and
     * furnaceCookingProgress over furnaceCookingTotalTime sets the bar width; a duration or total
     * of zero or less draws an empty gauge or bar.
     */
    private int furnaceLitTime;
    private int furnaceLitDuration;
    private int furnaceCookingProgress;
    private int furnaceCookingTotalTime;
    /**
     * Starts as an ItemStack constant rather than null, because drawSimpleSlot calls a method on
     * the stack it gets without checking for null.
     */
    private ItemStack enchantingItemStack = ItemStack.f_41583_;

    /**
     * Compared with each option's id; the matching row gets the filled marker, and a null value
     * matches no row.
     */
    private ResourceLocation lastAppliedEnchantmentId;
    /**
     * Takes its first value from rememberedEnchantOnlyAvailable when the screen object is built;
     * later changes to that value do not reach this field.
     */
    private boolean enchantOnlyAvailable = rememberedEnchantOnlyAvailable;
    /**
     * Index of the first enchant option drawn; the list shows options from this index up to, but
     * not including, this index plus 7.
     */
    private int enchantScrollRow;
    private String enchantSearchText = "";
    private boolean enchantSearchFocused;

    /**
     * Index of the first recipe shown; the list always draws three rows starting here.
     */
    private int furnaceScrollRow;
    private String furnaceSearchText = "";
    private boolean furnaceSearchFocused;
    private boolean furnaceOnlyAvailable = rememberedFurnaceOnlyAvailable;

    /**
     * Every position is an offset from centerX. The material slot sits alone near the top, and the
     * fuel and result slots share the row at panelTop + 82, with a ">" drawn between them.
     */
    private void drawFurnaceWorkArea(GuiGraphics guiGraphics, int panelLeft, int panelTop, int mouseX, int mouseY) {
        int centerX = panelLeft + getCraftPanelWidth() / 2;
        int inputX = centerX - 13;
        int inputY = panelTop + 38;
        int fuelX = centerX - 64;
        int fuelY = panelTop + 82;
        int resultX = centerX + 38;
        int resultY = panelTop + 82;

        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.material"), inputX - 8, inputY - 12, 0xff9ea59f, false);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.fuel"), fuelX - 4, fuelY - 12, 0xff9ea59f, false);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.result"), resultX - 8, resultY - 12, 0xff9ea59f, false);

        drawFurnaceSlot(guiGraphics, furnaceInputStack, inputX, inputY, mouseX, mouseY);
        drawFurnaceSlot(guiGraphics, furnaceFuelStack, fuelX, fuelY, mouseX, mouseY);
        drawFurnaceSlot(guiGraphics, furnaceResultStack, resultX, resultY, mouseX, mouseY);
        guiGraphics.m_280056_(f_96547_, ">", centerX + 16, panelTop + 91, 0xff9ea59f, false);

        // Fuel gauge fills upwards, cooking progress bar fills to the right.
        int burnHeight = furnaceLitDuration <= 0 ? 0 : 26 * furnaceLitTime / furnaceLitDuration;
        // burnHeight is 26 * lit / duration in integer math, with the multiply first so small
        // ratios are not cut to zero: 400 of 1600 gives 26 * 400 / 1600 = 6 pixels. This line
        // draws the full 26-pixel dark column at fuelX + 30, six pixels wide.
        guiGraphics.m_280509_(fuelX + 30, fuelY, fuelX + 36, fuelY + 26, 0xff2a302c);
        if (burnHeight > 0) {
            // The colored part starts at fuelY + 26 - burnHeight, so the gauge grows up from the
            // bottom of the column.
            guiGraphics.m_280509_(fuelX + 30, fuelY + 26 - burnHeight, fuelX + 36, fuelY + 26, 0xffb77738);
        }
        drawBorder(guiGraphics, fuelX + 30, fuelY, 6, 26, 0xff777f79);

        // Same scaling over a 96-pixel bar centered on centerX: 100 of 200 ticks gives 96 * 100 /
        // 200 = 48 pixels, which fills from centerX - 48 to centerX.
        int progressWidth = furnaceCookingTotalTime <= 0 ? 0 : 96 * furnaceCookingProgress / furnaceCookingTotalTime;
        guiGraphics.m_280509_(centerX - 48, panelTop + 116, centerX + 48, panelTop + 123, 0xff2a302c);
        if (progressWidth > 0) {
            guiGraphics.m_280509_(centerX - 48, panelTop + 116, centerX - 48 + progressWidth, panelTop + 123, 0xff6fa66e);
        }
    }

    /**
     * Draws a 26 by 26 box with the item inset by 5 pixels. An empty stack returns after the box,
     * so it gets no count and no tooltip; otherwise the tooltip shows while the mouse is over the
     * box.
     */
    private void drawFurnaceSlot(GuiGraphics guiGraphics, ItemStack stack, int x, int y, int mouseX, int mouseY) {
        guiGraphics.m_280509_(x, y, x + 26, y + 26, 0xff292d2a);
        drawBorder(guiGraphics, x, y, 26, 26, 0xff777f79);
        if (stack.m_41619_()) {
            return;
        }
        drawItemWithDurability(guiGraphics, stack, x + 5, y + 5);
        drawStackCountOverlay(guiGraphics, stack, x + 5, y + 5);
        if (isMouseInside(mouseX, mouseY, x, y, 26, 26)) {
            guiGraphics.m_280153_(f_96547_, stack, mouseX, mouseY);
        }
    }

    private void drawFurnaceOnlyAvailableToggle(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY) {
        // Shifted by 12 to match the panel's inner padding. The hit area uses the crafting
        // toggle's width and height, so it covers the label as well as the 10-pixel box.
        x += 12;
        boolean hovered = isMouseInside(mouseX, mouseY, x, y + 1, getCraftOnlyAvailableToggleWidth(), getCraftOnlyAvailableToggleHeight());
        guiGraphics.m_280509_(x, y + 1, x + 10, y + 11, hovered ? 0xff323832 : 0xff252a25);
        drawBorder(guiGraphics, x, y + 1, 10, 10, furnaceOnlyAvailable ? 0xffdce7de : 0xff687169);
        if (furnaceOnlyAvailable) {
            drawCheckboxMark(guiGraphics, x, y + 1, 0xffe2e7e3);
        }
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.only_available"), x + 15, y + 2, hovered ? 0xffe2e7e3 : 0xff9ea59f, false);
    }

    /**
     * Rows start 57 pixels apart and cards are 52 tall, leaving a 5-pixel gap. With 5 recipes and
     * furnaceScrollRow 3, indexes 3 and 4 get cards and the third row becomes a dim placeholder,
     * so the list always keeps three rows.
     */
    private void drawFurnaceRecipeList(GuiGraphics guiGraphics, List<AbstractCookingRecipe> recipes, int x, int y, int mouseX, int mouseY) {
        int start = furnaceScrollRow;
        int visibleCount = 3;
        for (int row = 0; row < visibleCount; row++) {
            int recipeIndex = start + row;
            int rowY = y + row * 57;
            if (recipeIndex >= recipes.size()) {
                guiGraphics.m_280509_(x, rowY, x + getCraftListWidth(), rowY + 52, 0x66222522);
                drawBorder(guiGraphics, x, rowY, getCraftListWidth(), 52, 0xff404640);
                continue;
            }
            drawFurnaceRecipeCard(guiGraphics, recipes.get(recipeIndex), x, rowY, mouseX, mouseY);
        }
    }

    private void drawFurnaceScrollbar(GuiGraphics guiGraphics, int recipeCount) {
        ScrollbarMetrics metrics = getFurnaceScrollbarMetrics();
        // With three recipes or fewer all of them fit, so no bar is drawn.
        if (metrics == null || recipeCount <= 3) {
            return;
        }
        guiGraphics.m_280509_(metrics.trackX, metrics.trackY, metrics.trackX + metrics.trackWidth, metrics.trackY + metrics.trackHeight, 0xff242724);
        guiGraphics.m_280509_(metrics.trackX, metrics.thumbY, metrics.trackX + metrics.trackWidth, metrics.thumbY + metrics.thumbHeight, 0xff777f79);
    }

    private void drawFurnaceSearchBox(GuiGraphics guiGraphics) {
        int x = getFurnaceSearchLeft();
        int y = getFurnaceSearchTop();
        int width = getFurnaceSearchWidth();
        int fillColor = furnaceSearchFocused ? 0xff26302a : 0xff202520;
        int borderColor = furnaceSearchFocused ? 0xffe0e7e1 : 0xff687169;

        guiGraphics.m_280509_(x, y, x + width, y + 18, fillColor);
        drawBorder(guiGraphics, x, y, width, 18, borderColor);

        // The translated placeholder shows only when the box is empty and unfocused; a focused
        // empty box shows nothing, so the caret starts at the left edge.
        String text = furnaceSearchText.isEmpty() && !furnaceSearchFocused
                ? tr("screen.zoneinventory.search")
                : furnaceSearchText;
        guiGraphics.m_280056_(
                f_96547_,
                text,
                x + 6,
                y + 5,
                furnaceSearchText.isEmpty() && !furnaceSearchFocused ? 0xff9ea59f : 0xffe2e7e3,
                false
        );

        // Blinking caret: shown for 6 ticks, hidden for 6.
        if (furnaceSearchFocused && (f_96541_ == null || (f_96541_.f_91065_.m_93079_() / 6) % 2 == 0)) {
            // Each six-tick block flips visibility, so the caret blinks; when f_96541_ is null it
            // is drawn without blinking. Its x is the pixel width of the typed text past the
            // 6-pixel padding.
            int caretX = x + 6 + f_96547_.m_92895_(furnaceSearchText);
            guiGraphics.m_280509_(caretX, y + 4, caretX + 1, y + 18 - 4, 0xffe2e7e3);
        }
    }

    private void drawFurnaceRecipeCard(GuiGraphics guiGraphics, AbstractCookingRecipe recipe, int x, int y, int mouseX, int mouseY) {
        // The availability check drives every color on the card as well as whether the button
        // reacts to hover.
        boolean canCraft = isFurnaceRecipeAvailable(recipe);
        int cardColor = canCraft ? 0xff252a25 : 0xaa202420;
        int borderColor = canCraft ? 0xff687169 : 0xff4c534d;
        guiGraphics.m_280509_(x, y, x + getCraftListWidth(), y + 52, cardColor);
        drawBorder(guiGraphics, x, y, getCraftListWidth(), 52, borderColor);

        // A copy of the recipe result is taken, so drawing its name and count does not touch the
        // recipe's own stack.
        ItemStack resultStack = recipe.m_8043_(f_96541_.f_91073_.m_9598_()).m_41777_();
        drawItemWithDurability(guiGraphics, resultStack, x + 7, y + 7);
        guiGraphics.m_280056_(
                f_96547_,
                trimToWidth(resultStack.m_41786_().getString(), getCraftListWidth() - 106),
                x + 29,
                y + 6,
                canCraft ? 0xffe2e7e3 : 0xff9ea59f,
                false
        );
        guiGraphics.m_280056_(
                f_96547_,
                "x" + resultStack.m_41613_(),
                x + 29,
                y + 17,
                0xff9ea59f,
                false
        );

        // Only the first ingredient is shown; a recipe with no ingredients falls back to an
        // Ingredient constant, so the display and count helpers still get a value.
        Ingredient input = recipe.m_7527_().isEmpty()
                ? Ingredient.f_43901_
                : recipe.m_7527_().get(0);
        ItemStack inputDisplay = getIngredientDisplayStack(input);
        int available = countIngredientAvailable(input);
        drawItemWithDurability(guiGraphics, inputDisplay, x + 8, y + 30);
        // The required amount is fixed at 1, so the counter turns red only when nothing matching
        // is available.
        guiGraphics.m_280056_(
                f_96547_,
                available + " / 1",
                x + 29,
                y + 35,
                available > 0 ? 0xff9ea59f : 0xffe06a6a,
                false
        );

        drawFurnaceRecipeButton(guiGraphics, recipe, x, y, mouseX, mouseY, canCraft);
    }

    private void drawFurnaceRecipeButton(GuiGraphics guiGraphics, AbstractCookingRecipe recipe, int x, int y, int mouseX, int mouseY, boolean canCraft) {
        int buttonWidth = 78;
        int buttonHeight = 18;
        // The button sits 6 pixels in from the card's right and bottom edges: for a 52-tall card,
        // buttonY = y + 52 - 18 - 6 = y + 28.
        int buttonX = x + getCraftListWidth() - buttonWidth - 6;
        int buttonY = y + 52 - buttonHeight - 6;
        // A card that cannot be made never shows the hover shade, even with the mouse on its
        // button.
        boolean hovered = canCraft && isMouseInside(mouseX, mouseY, buttonX, buttonY, buttonWidth, buttonHeight);

        guiGraphics.m_280509_(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight, canCraft
                ? (hovered ? 0xff4b5e4f : 0xff35483a)
                : 0xff2a2e2a);
        drawBorder(guiGraphics, buttonX, buttonY, buttonWidth, buttonHeight, canCraft ? 0xff9aa79d : 0xff565d57);
        String label = tr(furnaceStationType.getActionLabel());
        // The label is centered in the button: with a 40-pixel label, (78 - 40) / 2 = 19 pixels of
        // left offset.
        guiGraphics.m_280056_(
                f_96547_,
                label,
                buttonX + (buttonWidth - f_96547_.m_92895_(label)) / 2,
                buttonY + 5,
                canCraft ? 0xffe2e7e3 : 0xff9ea59f,
                false
        );
    }

    private void drawEnchantingPanel(GuiGraphics guiGraphics, int panelLeft, int panelTop, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        // The sync runs before the filtering, so the options are built from the current enchanting
        // item rather than last frame's.
        syncEnchantingSelection();
        List<EnchantOption> options = getFilteredEnchantOptions();

        drawPanel(guiGraphics, panelLeft, panelTop, panelWidth, panelHeight);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.enchanting"), panelLeft + 12, panelTop + 10, 0xffe2e7e3, false);
        // Shows 0 levels when there is no client or player, and the text is right-aligned 12
        // pixels in from the panel edge.
        String levelText = tr("screen.zoneinventory.levels", f_96541_ == null || f_96541_.f_91074_ == null ? 0 : f_96541_.f_91074_.f_36078_);
        guiGraphics.m_280056_(f_96547_, levelText, panelLeft + panelWidth - 12 - f_96547_.m_92895_(levelText), panelTop + 10, 0xff9ea59f, false);

        drawEnchantingWorkArea(guiGraphics, panelLeft, panelTop, mouseX, mouseY);
        // The toggle row sits at panelTop + 114, below the slots and the rune band.
        drawEnchantOnlyAvailableToggle(guiGraphics, panelLeft, panelTop + 28 + 86, mouseX, mouseY);
        drawEnchantOptionList(guiGraphics, options, panelLeft + 12, getEnchantListTop(), mouseX, mouseY);
        drawEnchantScrollbar(guiGraphics);
        drawEnchantSearchBox(guiGraphics);
    }

    private void drawEnchantingWorkArea(GuiGraphics guiGraphics, int panelLeft, int panelTop, int mouseX, int mouseY) {
        int centerX = panelLeft + getCraftPanelWidth() / 2;
        // The book is centered by moving 8 pixels left, half the width of an item icon. The lapis
        // and item slots share one row on either side of it.
        int bookX = centerX - 8;
        int bookY = panelTop + 46;
        int lapisX = centerX - 90;
        int inputX = centerX + 54;
        int inputY = panelTop + 50;
        int magicColor = getEnchantMagicColor();

        guiGraphics.m_280480_(new ItemStack(Items.f_42517_), bookX, bookY);
        guiGraphics.m_280056_(f_96547_, "* * *", centerX - f_96547_.m_92895_("* * *") / 2, bookY + 20, magicColor, false);
        drawEnchantRunes(
                guiGraphics,
                panelLeft + 12 + 24,
                panelTop + 28 + 54,
                getCraftPanelWidth() - 24 - 48,
                magicColor
        );

        // The lapis slot shows the backpack total capped at 64: 100 lapis in the backpack shows as
        // 64.
        ItemStack lapisStack = new ItemStack(Items.f_42534_, Math.min(64, countBackpackLapis()));
        drawSimpleSlot(guiGraphics, lapisX, inputY, lapisStack, mouseX, mouseY);
        drawSimpleSlot(guiGraphics, inputX, inputY, enchantingItemStack, mouseX, mouseY);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.item"), inputX - 4, inputY - 12, 0xff9ea59f, false);
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.lapis"), lapisX - 5, inputY - 12, 0xff9ea59f, false);
    }

    private void drawEnchantRunes(GuiGraphics guiGraphics, int x, int y, int width, int baseColor) {
        String[] runes = new String[] {"*", "+", "x", "o", "~", ".", ":"};
        int ticks = f_96541_ == null ? 0 : f_96541_.f_91065_.m_93079_();
        // Draws at least 8 runes, or one per 18 pixels of width: a 360-pixel band gives 20.
        int count = Math.max(8, width / 18);
        // Runes drift sideways over time and bob on a sine wave.
        for (int i = 0; i < count; i++) {
            // phase runs through 0 to 41, and each rune's offset of i * 7 keeps them out of step.
            int phase = Math.floorMod(ticks + i * 7, 42);
            // floorMod wraps the horizontal drift inside the band, moving one pixel every two
            // ticks. Math.max(1, width) keeps the modulus from being zero.
            int drawX = x + Math.floorMod(i * 31 + ticks / 2, Math.max(1, width));
            // Each rune bobs up to 7 pixels on a sine of the tick count, plus a fixed 0, 4 or 8
            // pixel offset by index, so the runes spread over several rows.
            int drawY = y + (int)Math.round(Math.sin((ticks + i * 13) * 0.18) * 7) + (i % 3) * 4;
            int color = mixRuneColor(baseColor, i, phase);
            String rune = runes[Math.floorMod(i, runes.length)];
            guiGraphics.m_280056_(f_96547_, rune, drawX, drawY, color, false);
        }
    }

    private int mixRuneColor(int baseColor, int index, int phase) {
        int[] colors = new int[] {baseColor, 0xff77a7ff, 0xffc083ff, 0xffffd56a, 0xffe35a5a, 0xffe7ede8};
        // phase / 14 steps the palette index by 0, 1 or 2 as phase advances. For index 1 at phase
        // 28 the color is colors[(1 + 2) % 6], the yellow entry.
        int color = colors[Math.floorMod(index + phase / 14, colors.length)];
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        // Average each channel with a brightness that rises with the phase.
        int brightness = 48 + phase * 3;
        r = Math.min(255, (r + brightness) / 2);
        g = Math.min(255, (g + brightness) / 2);
        b = Math.min(255, (b + brightness) / 2);
        // Alpha is forced to fully opaque, whatever alpha baseColor carried.
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private void drawSimpleSlot(GuiGraphics guiGraphics, int x, int y, ItemStack stack, int mouseX, int mouseY) {
        guiGraphics.m_280509_(x, y, x + 26, y + 26, 0xff292d2a);
        drawBorder(guiGraphics, x, y, 26, 26, 0xff777f79);
        if (stack.m_41619_()) {
            return;
        }
        drawItemWithDurability(guiGraphics, stack, x + 5, y + 5);
        // A count is drawn only above 1. It is right-aligned to x + 25 and drawn with an offset of
        // 200 on the third coordinate, which is undone right after so later draws are unaffected.
        if (stack.m_41613_() > 1) {
            String count = Integer.toString(stack.m_41613_());
            guiGraphics.m_280168_().m_85836_();
            guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 200.0F);
            guiGraphics.m_280056_(f_96547_, count, x + 25 - f_96547_.m_92895_(count), y + 16, 0xffe2e7e3, true);
            guiGraphics.m_280168_().m_85849_();
        }
        if (isMouseInside(mouseX, mouseY, x, y, 26, 26)) {
            guiGraphics.m_280153_(f_96547_, stack, mouseX, mouseY);
        }
    }

    private void drawEnchantOnlyAvailableToggle(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY) {
        // The hit test uses its own helper, not the box and label positions computed here, so any
        // change to this layout must be matched there.
        boolean hovered = isMouseInsideEnchantOnlyAvailableToggle(mouseX, mouseY);
        int boxSize = 10;
        guiGraphics.m_280509_(x + 12, y + 1, x + 12 + boxSize, y + 1 + boxSize, hovered ? 0xff323832 : 0xff252a25);
        drawBorder(guiGraphics, x + 12, y + 1, boxSize, boxSize, enchantOnlyAvailable ? 0xffdce7de : 0xff687169);
        if (enchantOnlyAvailable) {
            drawCheckboxMark(guiGraphics, x + 12, y + 1, 0xffe2e7e3);
        }
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.only_available"), x + 12 + boxSize + 5, y + 2, hovered ? 0xffe2e7e3 : 0xff9ea59f, false);
    }

    private void drawEnchantOptionList(GuiGraphics guiGraphics, List<EnchantOption> options, int x, int y, int mouseX, int mouseY) {
        guiGraphics.m_280056_(f_96547_, tr("screen.zoneinventory.available_enchantments"), x, y - 12, 0xff9ea59f, false);
        // With 10 options and enchantScrollRow 5, limit is 10, so five rows are drawn, and the
        // second loop adds two empty rows to make seven.
        int limit = Math.min(options.size(), enchantScrollRow + 7);

        for (int index = enchantScrollRow; index < limit; index++) {
            EnchantOption option = options.get(index);
            int rowY = y + (index - enchantScrollRow) * 22;
            boolean selected = option.id.equals(lastAppliedEnchantmentId);
            boolean hovered = isMouseInside(mouseX, mouseY, x, rowY, getCraftListWidth(), 20);
            int fillColor = option.available ? (hovered ? 0xff343b35 : 0xff242923) : 0xff1f221f;
            // Each row is 20 pixels tall inside a 22-pixel step, leaving a 2-pixel gap.
            guiGraphics.m_280509_(x, rowY, x + getCraftListWidth(), rowY + 22 - 2, fillColor);
            drawBorder(guiGraphics, x, rowY, getCraftListWidth(), 20, option.available ? (hovered ? 0xff9aa79d : 0xff687169) : 0xff404640);
            String marker = selected ? "\u25cf" : "\u25cb";
            int qualityColor = getEnchantQualityColor(option.enchantment);
            // Rows that are not available keep their quality hue, dimmed.
            int rowColor = option.available ? qualityColor : dimColor(qualityColor);
            guiGraphics.m_280056_(f_96547_, marker, x + 5, rowY + 6, rowColor, false);
            guiGraphics.m_280056_(f_96547_, option.name, x + 22, rowY + 6, rowColor, false);
            String cost = tr("screen.zoneinventory.enchant_compact_cost", option.level, option.lapisCost);
            guiGraphics.m_280056_(
                    f_96547_,
                    cost,
                    x + getCraftListWidth() - f_96547_.m_92895_(cost) - 6,
                    rowY + 6,
                    option.hasLevels && option.hasLapis ? dimColor(qualityColor) : 0xffe07a7a,
                    false
            );
        }

        // Starts at the first unused row, so empty rows fill only the space below the real ones; a
        // full page of seven draws none.
        for (int row = limit - enchantScrollRow; row < 7; row++) {
            drawEmptyEnchantRow(guiGraphics, x, y + row * 22);
        }
    }

    /**
     * Shares the 20-pixel height and 22-pixel step with the real rows, so the list keeps the same
     * outline whether it is full or not.
     */
    private void drawEmptyEnchantRow(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280509_(x, y, x + getCraftListWidth(), y + 22 - 2, 0x66222522);
        drawBorder(guiGraphics, x, y, getCraftListWidth(), 20, 0xff404640);
    }

    private void drawEnchantScrollbar(GuiGraphics guiGraphics) {
        ScrollbarMetrics metrics = getEnchantScrollbarMetrics();
        // A null result from the metrics getter skips both the track and the thumb.
        if (metrics == null) {
            return;
        }
        guiGraphics.m_280509_(metrics.trackX, metrics.trackY, metrics.trackX + metrics.trackWidth, metrics.trackY + metrics.trackHeight, 0xff242724);
        guiGraphics.m_280509_(metrics.trackX, metrics.thumbY, metrics.trackX + metrics.trackWidth, metrics.thumbY + metrics.thumbHeight, 0xff777f79);
    }

    private void drawEnchantSearchBox(GuiGraphics guiGraphics) {
        int x = getEnchantSearchLeft();
        int y = getEnchantSearchTop();
        int width = getEnchantSearchWidth();
        int fillColor = enchantSearchFocused ? 0xff26302a : 0xff202520;
        int borderColor = enchantSearchFocused ? 0xffe0e7e1 : 0xff687169;
        guiGraphics.m_280509_(x, y, x + width, y + 18, fillColor);
        drawBorder(guiGraphics, x, y, width, 18, borderColor);

        // Same placeholder rule as the furnace box: the translated hint shows only when the box is
        // empty and unfocused.
        String text = enchantSearchText.isEmpty() && !enchantSearchFocused
                ? tr("screen.zoneinventory.search")
                : enchantSearchText;
        int color = enchantSearchText.isEmpty() && !enchantSearchFocused ? 0xff9ea59f : 0xffe2e7e3;
        guiGraphics.m_280056_(f_96547_, text, x + 6, y + 5, color, false);
    }

    /**
     * One row of the enchant list. available sets the row's fill and text brightness, hasLevels
     * and hasLapis together set the cost color, and id is matched against lastAppliedEnchantmentId
     * for the marker.
     */
    private record EnchantOption(ResourceLocation id, Enchantment enchantment, String name, int level, int lapisCost, boolean compatible, boolean hasLevels, boolean hasLapis, boolean available) {
    }

    /**
     * The track rectangle plus the thumb's vertical position and height; both scrollbar drawers
     * fill the track and then draw the thumb over it at the same x and width.
     */
    private record ScrollbarMetrics(int trackX, int trackY, int trackWidth, int trackHeight, int thumbY, int thumbHeight, int maxScroll) {
    }
}
