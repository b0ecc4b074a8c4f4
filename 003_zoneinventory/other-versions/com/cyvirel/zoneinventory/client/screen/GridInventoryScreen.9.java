/*
 * Draws the beacon, brewing and furnace panels of a grid inventory screen. All sizes are fixed
 * pixel offsets from each panel's left and top corner. Each panel reads its state from screen
 * fields on every frame: beacon level and selections, brewing slot stacks, timers, scroll row,
 * search text and the only-available flag. The brewing and furnace panels first build a filtered
 * recipe list once. That one list then feeds the recipe count, the visible cards and the
 * scrollbar, so all three agree within a frame. The beacon panel settles its payment selection
 * before it draws anything that depends on it.
 */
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

public final class GridInventoryScreen extends Screen {
    /**
     * Track and thumb geometry for a recipe scrollbar; thumbY and thumbHeight lie on the track's x
     * range and maxScroll bounds the scroll row.
     */
    private record ScrollbarMetrics(int trackX, int trackY, int trackWidth, int trackHeight, int thumbY,
                                    int thumbHeight, int maxScroll) {
    }

    /**
     * One brewing recipe as shown on a card: source, ingredient and result stacks, display texts,
     * and how many of the ingredient are held; available picks the enabled or dimmed colours and
     * whether the Brew button reacts to hover.
     */
    private record BrewingOption(
            UUID ingredientId,
            ItemStack ingredient,
            ItemStack source,
            ItemStack result,
            String name,
            String detail,
            int availableCount,
            boolean available
    ) {
    }

    /**
     * Beacon tier, read as 0 to 4: the level bar divides by 4, primary effects unlock at 1, 2 or 3
     * and the two non-zero secondary modes need 4.
     */
    private int beaconLevels;
    private int selectedBeaconPrimaryEffectId;
    /**
     * Secondary choice as 0, 1 or 2, matching the three secondary rows drawn in the beacon panel.
     */
    private int selectedBeaconSecondaryMode;
    private UUID selectedBeaconPaymentItemId;

    private FurnaceStationType furnaceStationType;
    private ItemStack brewingBottle0Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle1Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle2Stack = ItemStack.f_41583_;
    private ItemStack brewingFuelStack = ItemStack.f_41583_;
    /**
     * Remaining brew ticks; zero or less means no progress bar is filled.
     */
    private int brewingBrewTime;
    /**
     * Fuel uses left; 20 or more fills the fuel gauge.
     */
    private int brewingFuelUses;
    /**
     * Index of the first recipe shown in the three-card brewing list.
     */
    private int brewingScrollRow;
    private String brewingSearchText = "";
    private boolean brewingSearchFocused;
    /**
     * Starts from rememberedBrewingOnlyAvailable so a new screen opens with the last chosen filter
     * state.
     */
    private boolean brewingOnlyAvailable = rememberedBrewingOnlyAvailable;

    private void drawBeaconPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight,
                                 int mouseX, int mouseY) {
        // Runs before anything is drawn so the payment border and icon below already see the
        // selected payment for this frame.
        selectFirstBeaconPayment();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.beacon"), left + 12, top + 10,
                0xFFE2E7E3, false);

        int contentLeft = left + 12;
        int dividerX = left + 84;
        guiGraphics.m_280509_(dividerX, top + 30, dividerX + 1, top + 184, 0xFF777F79);

        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.beacon_level"), contentLeft,
                top + 42, 0xFF9EA59F, false);
        guiGraphics.m_280509_(contentLeft, top + 57, contentLeft + 60, top + 65, 0xFF242923);
        // Bar fill scales the 60-pixel track by level out of 4, e.g. level 3 gives 60 * 3 / 4 = 45
        // pixels; level 0 gives 0 and the fill is skipped.
        int levelWidth = 60 * beaconLevels / 4;
        if (levelWidth > 0) {
            guiGraphics.m_280509_(contentLeft, top + 57, contentLeft + levelWidth, top + 65, 0xFF8EB9D6);
        }
        drawBorder(guiGraphics, contentLeft, top + 57, 60, 8, 0xFF777F79);
        guiGraphics.m_280056_(this.f_96547_, beaconLevels + " / 4", contentLeft + 19, top + 70, 0xFFE2E7E3,
                false);

        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.beacon_payment"), contentLeft,
                top + 98, 0xFF9EA59F, false);
        int paymentX = contentLeft + 17;
        int paymentY = top + 114;
        boolean paymentHovered = isMouseInside(mouseX, mouseY, paymentX, paymentY, 28, 28);
        guiGraphics.m_280509_(paymentX, paymentY, paymentX + 28, paymentY + 28,
                paymentHovered ? 0xFF343B35 : 0xFF242923);
        // The payment border takes the second colour while no payment id is chosen, marking the
        // slot as still needing an item.
        drawBorder(guiGraphics, paymentX, paymentY, 28, 28,
                selectedBeaconPaymentItemId != null ? 0xFF9AA79D : 0xFF5E3838);
        // The item and its quantity are drawn only when a selected payment entry is present;
        // otherwise the slot stays empty.
        getSelectedBeaconPayment().ifPresent(entry -> {
            drawItemWithDurability(guiGraphics, entry.getStack(), paymentX + 6, paymentY + 6);
            drawQuantityOverlay(guiGraphics, entry.getQuantity(), paymentX + 6, paymentY + 6, 16, 16);
        });

        int sectionLeft = dividerX + 10;
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.beacon_primary"), sectionLeft,
                top + 34, 0xFFE2E7E3, false);
        drawBeaconPrimaryButtons(guiGraphics, sectionLeft, top + 50, mouseX, mouseY);

        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.beacon_secondary"), sectionLeft,
                top + 116, 0xFFE2E7E3, false);
        drawBeaconSecondaryButton(guiGraphics, sectionLeft, top + 131, 0,
                tr("screen.zoneinventory.none"), mouseX, mouseY);
        drawBeaconSecondaryButton(guiGraphics, sectionLeft, top + 149, 1,
                tr("effect.minecraft.regeneration"), mouseX, mouseY);
        drawBeaconSecondaryButton(guiGraphics, sectionLeft, top + 167, 2,
                tr("screen.zoneinventory.beacon_amplify"), mouseX, mouseY);

        // Both action buttons sit 29 pixels above the panel bottom. Apply is enabled only when
        // canApplyBeacon() allows it, while Cancel is always enabled.
        int buttonTop = top + panelHeight - 29;
        drawBeaconActionButton(guiGraphics, left + 12, buttonTop, 101, tr("screen.zoneinventory.apply"),
                canApplyBeacon(), mouseX, mouseY);
        drawBeaconActionButton(guiGraphics, left + 127, buttonTop, 101, tr("screen.zoneinventory.cancel"),
                true, mouseX, mouseY);
    }

    private void drawBeaconPrimaryButtons(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        MobEffect[] effects = {
                MobEffects.f_19596_,
                MobEffects.f_19598_,
                MobEffects.f_19606_,
                MobEffects.f_19603_,
                MobEffects.f_19600_
        };
        // Minimum beacon level for each effect in the array above, matched by index.
        int[] requiredLevels = {1, 1, 2, 2, 3};
        for (int index = 0; index < effects.length; index++) {
            // Lays buttons out three per row: index 4 gives column 1, row 1, so it sits at left +
            // 43, top + 30.
            int column = index % 3;
            int row = index / 3;
            int x = left + column * 43;
            int y = top + row * 30;
            // Selection is compared by numeric id rather than by effect object, since the screen
            // stores only the id.
            int effectId = MobEffect.m_216882_(effects[index]);
            boolean unlocked = beaconLevels >= requiredLevels[index];
            boolean selected = selectedBeaconPrimaryEffectId == effectId;
            boolean hovered = isMouseInside(mouseX, mouseY, x, y, 39, 26);
            guiGraphics.m_280509_(x, y, x + 39, y + 26, unlocked ? (hovered ? 0xFF343B35 : 0xFF242923) : 0xFF1C201D);
            drawBorder(guiGraphics, x, y, 39, 26,
                    selected ? 0xFFE0D18A : (unlocked ? 0xFF687169 : 0xFF3D433E));
            drawBeaconEffectIcon(guiGraphics, effects[index], x + 10, y + 4, 18);
            // Locked icons get a translucent dark overlay over the 18 by 18 icon area instead of
            // being hidden.
            if (!unlocked) {
                guiGraphics.m_280509_(x + 10, y + 4, x + 28, y + 22, 0x990D100E);
            }
            if (hovered) {
                guiGraphics.m_280557_(this.f_96547_, effects[index].m_19482_(), mouseX, mouseY);
            }
        }
    }

    private void drawBeaconSecondaryButton(GuiGraphics guiGraphics, int left, int top, int mode, String label,
                                           int mouseX, int mouseY) {
        // Mode 0 (no secondary) is always selectable; modes 1 and 2 need the full level of 4.
        boolean unlocked = mode == 0 || beaconLevels >= 4;
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, 133, 16);
        guiGraphics.m_280509_(left, top, left + 133, top + 16,
                unlocked ? (hovered ? 0xFF343B35 : 0xFF242923) : 0xFF1C201D);
        drawBorder(guiGraphics, left, top, 133, 16, selectedBeaconSecondaryMode == mode
                ? 0xFFE0D18A : (unlocked ? 0xFF687169 : 0xFF3D433E));
        // Mode 2's icon is looked up from the selected primary id, so it changes with the primary
        // choice. When no icon results, the label starts at offset 5 instead of 22.
        MobEffect iconEffect = mode == 1 ? MobEffects.f_19605_
                : mode == 2 ? MobEffect.m_19453_(selectedBeaconPrimaryEffectId) : null;
        if (iconEffect != null) {
            drawBeaconEffectIcon(guiGraphics, iconEffect, left + 4, top + 1, 14);
            if (!unlocked) {
                guiGraphics.m_280509_(left + 4, top + 1, left + 18, top + 15, 0x990D100E);
            }
        }
        String prefix = selectedBeaconSecondaryMode == mode ? "● " : "○ ";
        guiGraphics.m_280056_(this.f_96547_, prefix + label, left + (iconEffect == null ? 5 : 22), top + 4,
                unlocked ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawBeaconEffectIcon(GuiGraphics guiGraphics, MobEffect effect, int x, int y, int size) {
        // The icon is drawn at 18 by 18 and scaled by size / 18, so size 14 gives about 0.78 and
        // size 18 leaves it unscaled. The first and last calls bracket the offset and scale set
        // between them.
        float scale = size / 18.0F;
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 0.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280159_(0, 0, 0, 18, 18, this.f_96541_.m_91306_().m_118732_(effect));
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawBeaconActionButton(GuiGraphics guiGraphics, int left, int top, int width, String label,
                                        boolean enabled, int mouseX, int mouseY) {
        // A disabled button never counts as hovered, so it keeps its disabled fill whatever the
        // mouse does.
        boolean hovered = enabled && isMouseInside(mouseX, mouseY, left, top, width, 20);
        guiGraphics.m_280509_(left, top, left + width, top + 20,
                enabled ? (hovered ? 0xFF3A423B : 0xFF292D2A) : 0xFF202420);
        drawBorder(guiGraphics, left, top, width, 20, enabled ? 0xFF89928B : 0xFF404640);
        // Centres the label: width 101 and a label 31 wide put it 35 pixels in from the left edge.
        guiGraphics.m_280056_(this.f_96547_, label, left + (width - this.f_96547_.m_92895_(label)) / 2,
                top + 6, enabled ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawBrewingPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight,
                                  int mouseX, int mouseY) {
        // Filtered once here and reused for the count text, the cards and the scrollbar so they
        // agree within a frame.
        List<BrewingOption> options = getFilteredBrewingOptions();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.brewing"), left + 12, top + 10,
                0xFFE2E7E3, false);
        String countText = tr("screen.zoneinventory.recipes", options.size());
        guiGraphics.m_280056_(this.f_96547_, countText,
                left + panelWidth - 12 - this.f_96547_.m_92895_(countText), top + 10, 0xFF9EA59F,
                false);
        // Draw order is work area, filter toggle, recipe list, scrollbar, then search box, so
        // later elements paint over earlier ones where they meet.
        drawBrewingWorkArea(guiGraphics, left, top, mouseX, mouseY);
        drawBrewingOnlyAvailableToggle(guiGraphics, left, top + 28 + 118, mouseX, mouseY);
        drawBrewingRecipeList(guiGraphics, options, left + 12, getBrewingRecipeListTop(),
                mouseX, mouseY);
        drawBrewingScrollbar(guiGraphics, options.size());
        drawBrewingSearchBox(guiGraphics);
    }

    private void drawBrewingWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        // Shifts the whole work area 10 pixels below the panel's own top.
        top += 10;
        int panelWidth = getCraftPanelWidth();
        // Centres on getCraftPanelWidth() instead of the panel width passed to drawBrewingPanel.
        int centerX = left + panelWidth / 2;
        int fuelX = centerX - 13;
        int fuelY = top + 34;
        int bottleY = top + 82;
        // Bottle slots sit 34 pixels apart, and the middle bottle lines up with the fuel slot at
        // centerX - 13.
        int bottle0X = centerX - 47;
        int bottle1X = centerX - 13;
        int bottle2X = centerX + 21;

        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.fuel"), fuelX - 4, fuelY - 12, 0xFF9EA59F,
                false);
        drawFurnaceSlot(guiGraphics, brewingFuelStack, fuelX, fuelY, mouseX, mouseY);
        // Gauge height scales 20 uses to the 26-pixel slot height and is capped: 10 uses give 13,
        // and 25 uses give 32, capped to 26. The fill grows upward from the bottom.
        int fuelHeight = Math.min(26, brewingFuelUses * 26 / 20);
        guiGraphics.m_280509_(fuelX + 30, fuelY, fuelX + 36, fuelY + 26, 0xFF2A302C);
        if (fuelHeight > 0) {
            guiGraphics.m_280509_(fuelX + 30, fuelY + 26 - fuelHeight, fuelX + 36, fuelY + 26, 0xFFB77738);
        }
        drawBorder(guiGraphics, fuelX + 30, fuelY, 6, 26, 0xFF777F79);

        drawFurnaceSlot(guiGraphics, brewingBottle0Stack, bottle0X, bottleY, mouseX, mouseY);
        drawFurnaceSlot(guiGraphics, brewingBottle1Stack, bottle1X, bottleY, mouseX, mouseY);
        drawFurnaceSlot(guiGraphics, brewingBottle2Stack, bottle2X, bottleY, mouseX, mouseY);

        // Brew time counts down from 400 ticks, so the bar fills as it falls
        int progressWidth = brewingBrewTime <= 0 ? 0 : 96 * (400 - Math.min(400, brewingBrewTime)) / 400;
        // Example: 300 ticks left gives 96 * 100 / 400 = 24 pixels; values above 400 are clamped,
        // so they give 0.
        guiGraphics.m_280509_(centerX - 48, top + 112, centerX + 48, top + 119, 0xFF2A302C);
        if (progressWidth > 0) {
            guiGraphics.m_280509_(centerX - 48, top + 112, centerX - 48 + progressWidth, top + 119, 0xFF7A6FB5);
        }
        drawBorder(guiGraphics, centerX - 48, top + 112, 96, 7, 0xFF777F79);
    }

    private void drawBrewingOnlyAvailableToggle(GuiGraphics guiGraphics, int panelLeft, int top,
                                                int mouseX, int mouseY) {
        int left = panelLeft + 12;
        // The hover area covers the full list width and 14 rows, so the label text is
        // clickable-looking too, not just the 10 by 10 box.
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(),
                14);
        guiGraphics.m_280509_(left, top + 1, left + 10, top + 11, hovered ? 0xFF323832 : 0xFF252A25);
        drawBorder(guiGraphics, left, top + 1, 10, 10, brewingOnlyAvailable ? 0xFFDCE7DE : 0xFF687169);
        if (brewingOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left, top + 1, 0xFFE2E7E3);
        }
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), left + 15,
                top + 2, hovered ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawBrewingRecipeList(GuiGraphics guiGraphics, List<BrewingOption> options, int left, int top,
                                       int mouseX, int mouseY) {
        // Always draws three slots 63 apart (58-high cards, 5-pixel gaps). With scroll row 2 and
        // four options, it shows options 2 and 3 plus one placeholder frame, keeping the area's
        // shape.
        for (int visibleIndex = 0; visibleIndex < 3; visibleIndex++) {
            int recipeIndex = brewingScrollRow + visibleIndex;
            int cardTop = top + visibleIndex * 63;
            if (recipeIndex >= options.size()) {
                guiGraphics.m_280509_(left, cardTop, left + getCraftListWidth(), cardTop + 58, 0x66222522);
                drawBorder(guiGraphics, left, cardTop, getCraftListWidth(), 58, 0xFF404640);
                continue;
            }
            drawBrewingRecipeCard(guiGraphics, options.get(recipeIndex), left, cardTop, mouseX, mouseY);
        }
    }

    private void drawBrewingRecipeCard(GuiGraphics guiGraphics, BrewingOption option, int left, int top,
                                       int mouseX, int mouseY) {
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 58);
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 58,
                option.available ? (hovered ? 0xFF343B35 : 0xFF242923) : 0xFF1F221F);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 58,
                option.available ? (hovered ? 0xFF9AA79D : 0xFF687169) : 0xFF404640);

        // Result, source and ingredient each get a tooltip only while the mouse is over their own
        // 16 by 16 item square.
        drawItemWithDurability(guiGraphics, option.result, left + 8, top + 7);
        if (isMouseInside(mouseX, mouseY, left + 8, top + 7, 16, 16)) {
            guiGraphics.m_280153_(this.f_96547_, option.result, mouseX, mouseY);
        }
        // Name starts 30 pixels in and is trimmed 42 short of the card width so it cannot run off
        // the card's right edge.
        guiGraphics.m_280056_(this.f_96547_, trimToWidth(option.name, getCraftListWidth() - 42), left + 30,
                top + 8, getPotionTextColor(option.result), false);

        drawBrewingRecipeFlow(guiGraphics, option, left + 30, top + 24, mouseX, mouseY);
        drawItemWithDurability(guiGraphics, option.ingredient, left + 30, top + 38);
        if (isMouseInside(mouseX, mouseY, left + 30, top + 38, 16, 16)) {
            guiGraphics.m_280153_(this.f_96547_, option.ingredient, mouseX, mouseY);
        }
        // Shows the held ingredient count against 1, in the alternate colour when the option is
        // unavailable.
        String count = option.availableCount + " / 1";
        guiGraphics.m_280056_(this.f_96547_, count, left + 50, top + 42,
                option.available ? 0xFFE2E7E3 : 0xFFE07A7A, false);
        drawBrewingRecipeButton(guiGraphics, option, left, top, mouseX, mouseY);
    }

    private void drawBrewingRecipeButton(GuiGraphics guiGraphics, BrewingOption option, int cardLeft, int cardTop,
                                         int mouseX, int mouseY) {
        int buttonWidth = 72;
        int buttonHeight = 18;
        // Pins the button 6 pixels inside the card's bottom-right corner, e.g. top = cardTop + 34
        // for the 58-high card.
        int buttonLeft = cardLeft + getCraftListWidth() - buttonWidth - 6;
        int buttonTop = cardTop + 58 - buttonHeight - 6;
        boolean hovered = option.available
                && isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        guiGraphics.m_280509_(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight,
                option.available ? (hovered ? 0xFF4B5E4F : 0xFF35483A) : 0xFF2A2E2A);
        drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight,
                option.available ? 0xFF9AA79D : 0xFF565D57);
        String label = tr("screen.zoneinventory.brew");
        guiGraphics.m_280056_(this.f_96547_, label,
                buttonLeft + (buttonWidth - this.f_96547_.m_92895_(label)) / 2, buttonTop + 5,
                option.available ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawBrewingRecipeFlow(GuiGraphics guiGraphics, BrewingOption option, int left, int top,
                                       int mouseX, int mouseY) {
        drawItemWithDurability(guiGraphics, option.source, left, top);
        guiGraphics.m_280056_(this.f_96547_, ">", left + 20, top + 5, 0xFF9EA59F, false);
        drawItemWithDurability(guiGraphics, option.result, left + 32, top);
        // Only one tooltip per frame; the two item squares are 32 pixels apart, so they never
        // overlap and the else-branch order only matters for clarity.
        if (isMouseInside(mouseX, mouseY, left, top, 16, 16)) {
            guiGraphics.m_280153_(this.f_96547_, option.source, mouseX, mouseY);
        } else if (isMouseInside(mouseX, mouseY, left + 32, top, 16, 16)) {
            guiGraphics.m_280153_(this.f_96547_, option.result, mouseX, mouseY);
        }
    }

    private int getPotionTextColor(ItemStack stack) {
        Integer color = stack.m_41791_().f_43022_.m_126665_();
        // No colour falls back to the default text colour. Otherwise the top byte is forced to
        // 0xFF, so 0x5555FF is drawn as 0xFF5555FF.
        return color == null ? 0xFFE2E7E3 : (0xFF000000 | color);
    }

    private void drawBrewingScrollbar(GuiGraphics guiGraphics, int recipeCount) {
        ScrollbarMetrics metrics = getBrewingScrollbarMetrics();
        // Nothing is drawn when the metrics are absent or all recipes fit in the three visible
        // cards.
        if (metrics == null || recipeCount <= 3) {
            return;
        }
        guiGraphics.m_280509_(metrics.trackX, metrics.trackY, metrics.trackX + metrics.trackWidth,
                metrics.trackY + metrics.trackHeight, 0xFF242724);
        guiGraphics.m_280509_(metrics.trackX, metrics.thumbY, metrics.trackX + metrics.trackWidth,
                metrics.thumbY + metrics.thumbHeight, 0xFF777F79);
    }

    private void drawBrewingSearchBox(GuiGraphics guiGraphics) {
        int left = getBrewingSearchLeft();
        int top = getBrewingSearchTop();
        int boxWidth = getBrewingSearchWidth();
        int fillColor = brewingSearchFocused ? 0xFF26302A : 0xFF202520;
        int borderColor = brewingSearchFocused ? 0xFFE0E7E1 : 0xFF687169;
        guiGraphics.m_280509_(left, top, left + boxWidth, top + 18, fillColor);
        drawBorder(guiGraphics, left, top, boxWidth, 18, borderColor);
        // Placeholder text appears only when the box is empty and unfocused; once focused it shows
        // the typed text, even an empty one, with the cursor.
        String text = brewingSearchText.isEmpty() && !brewingSearchFocused
                ? tr("screen.zoneinventory.search")
                : brewingSearchText;
        int color = brewingSearchText.isEmpty() && !brewingSearchFocused ? 0xFF9EA59F : 0xFFE2E7E3;
        guiGraphics.m_280056_(this.f_96547_, text, left + 6, top + 6, color, false);
        // Blinks the cursor on for 500 ms and off for 500 ms, using the current time in
        // half-second steps. The cursor sits just after the typed text.
        if (brewingSearchFocused && System.currentTimeMillis() / 500L % 2L == 0L) {
            int cursorX = left + 6 + this.f_96547_.m_92895_(brewingSearchText);
            guiGraphics.m_280509_(cursorX, top + 5, cursorX + 1, top + 18 - 5, 0xFFE2E7E3);
        }
    }

    private void drawFurnacePanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight,
                                  int mouseX, int mouseY) {
        // Filtered once and reused for both the list and the scrollbar's recipe count.
        List<AbstractCookingRecipe> recipes = getFilteredFurnaceRecipes();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        // Title comes from the station type's display key, so one panel serves every furnace kind.
        guiGraphics.m_280056_(this.f_96547_, tr(furnaceStationType.getDisplayName()), left + 12,
                top + 10, 0xFFE2E7E3, false);
        drawFurnaceWorkArea(guiGraphics, left, top, mouseX, mouseY);
        // Toggle row sits at top + 126 here, 20 pixels higher than the brewing panel's top + 146.
        drawFurnaceOnlyAvailableToggle(guiGraphics, left, top + 126,
                mouseX, mouseY);
        drawFurnaceRecipeList(guiGraphics, recipes, left + 12, getFurnaceRecipeListTop(), mouseX,
                mouseY);
        drawFurnaceScrollbar(guiGraphics, recipes.size());
        drawFurnaceSearchBox(guiGraphics);
    }
}
