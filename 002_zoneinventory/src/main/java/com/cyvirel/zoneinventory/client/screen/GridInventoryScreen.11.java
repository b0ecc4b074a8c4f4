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
    private FurnaceStationType furnaceStationType;
    private ItemStack furnaceInputStack;
    private ItemStack furnaceFuelStack;
    private ItemStack furnaceResultStack;
    private int furnaceLitTime;
    private int furnaceLitDuration;
    private int furnaceCookingProgress;
    private int furnaceCookingTotalTime;
    private ItemStack enchantingItemStack = ItemStack.f_41583_;
    private ResourceLocation lastAppliedEnchantmentId;
    /**
     * Starts from the remembered value rather than false, so the toggle state carries over to each
     * new screen.
     */
    private boolean enchantOnlyAvailable = rememberedEnchantOnlyAvailable;
    private int enchantScrollRow;
    private String enchantSearchText = "";
    private boolean enchantSearchFocused;

    private int furnaceScrollRow;
    private String furnaceSearchText = "";
    private boolean furnaceSearchFocused;
    /**
     * Starts from rememberedFurnaceOnlyAvailable for the same reason as the enchanting toggle.
     */
    private boolean furnaceOnlyAvailable = rememberedFurnaceOnlyAvailable;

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

    private record ScrollbarMetrics(int trackX, int trackY, int trackWidth, int trackHeight, int thumbY, int thumbHeight, int maxScroll) {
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
}
