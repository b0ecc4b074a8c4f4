package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.inventory.FurnaceStationType;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;

/**
 * Screen that draws the beacon, brewing and furnace station panels from the state held in the
 * fields below. Layout offsets are absolute pixel values relative to each panel's top-left corner.
 */
public final class GridInventoryScreen extends Screen {
    private FurnaceStationType furnaceStationType;
    private ItemStack brewingBottle0Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle1Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle2Stack = ItemStack.f_41583_;
    private ItemStack brewingFuelStack = ItemStack.f_41583_;
    private int brewingBrewTime;
    private int brewingFuelUses;
    private int brewingScrollRow;
    private String brewingSearchText = "";
    private boolean brewingSearchFocused;
    /**
     * Starts from the remembered toggle value, so the "only available" choice carries over to the
     * next brewing screen instead of resetting.
     */
    private boolean brewingOnlyAvailable = rememberedBrewingOnlyAvailable;
    private int beaconLevels;
    private int selectedBeaconPrimaryEffectId;
    private int selectedBeaconSecondaryMode;
    private UUID selectedBeaconPaymentItemId;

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
     */
    private record BrewingOption(UUID ingredientId, ItemStack ingredient, ItemStack source, ItemStack result,
            String name, String detail, int availableCount, boolean available) {
    }

    private record ScrollbarMetrics(int trackX, int trackY, int trackWidth, int trackHeight,
            int thumbY, int thumbHeight, int maxScroll) {
    }

}
