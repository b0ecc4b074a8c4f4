package com.cyvirel.zoneinventory.client.screen;

import com.cyvirel.zoneinventory.network.ApplyAnvilOperationPacket;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmithingRecipe;

public final class GridInventoryScreen extends Screen {

    /**
     * The empty stack means no template has been placed yet.
     */
    private ItemStack smithingTemplateStack = ItemStack.f_41583_;
    private ItemStack smithingItemStack = ItemStack.f_41583_;
    /**
     * Starts from the remembered toggle value rather than a fixed default.
     */
    private boolean smithingOnlyAvailable = rememberedSmithingOnlyAvailable;
    private int smithingScrollRow;
    private String smithingSearchText = "";
    private boolean smithingSearchFocused;

    private ItemStack anvilItemStack = ItemStack.f_41583_;
    /**
     * Starts from the remembered toggle value rather than a fixed default.
     */
    private boolean anvilOnlyAvailable = rememberedAnvilOnlyAvailable;
    private int anvilScrollRow;
    private String anvilSearchText = "";
    private boolean anvilSearchFocused;
    private String anvilRenameText = "";
    private boolean anvilRenameFocused;

    /**
     * Thumb position and size are absolute screen coordinates. The thumb spans the full track
     * width.
     */
    private record ScrollbarMetrics(
            int trackX,
            int trackY,
            int trackWidth,
            int trackHeight,
            int thumbY,
            int thumbHeight,
            int maxScroll
    ) {
    }

    /**
     * The counts show how many of each ingredient are on hand. available decides the card styling.
     */
    private record SmithingOption(
            SmithingRecipe recipe,
            ItemStack resultStack,
            String resultName,
            ItemStack templateStack,
            ItemStack additionStack,
            UUID additionItemId,
            int templateAvailable,
            int additionAvailable,
            boolean available
    ) {
    }

    /**
     * cost is shown as the XP cost on the card. available selects the enabled styling and the red
     * cost text.
     */
    private record AnvilOption(
            ApplyAnvilOperationPacket.AnvilOperationType operationType,
            UUID ingredientItemId,
            ItemStack ingredientStack,
            ItemStack resultStack,
            String title,
            String detail,
            int cost,
            boolean available
    ) {
    }

    private void drawSmithingPanel(GuiGraphics graphics, int x, int y, int w, int h, int mx, int my) {
        // Selection is synced before the options are built, so the list and the work area use the
        // same state within one frame.
        syncSmithingSelection();
        List<SmithingOption> options = getFilteredSmithingOptions();
        drawPanel(graphics, x, y, w, h);
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.smithing"), x + 12, y + 10, 0xFFE2E7E3, false);
        String label = tr("screen.zoneinventory.upgrades", options.size());
        graphics.m_280056_(this.f_96547_, label, x + w - 12 - this.f_96547_.m_92895_(label), y + 10, 0xFF9EA59F, false);

        drawSmithingWorkArea(graphics, x, y, options, mx, my);
        drawSmithingOnlyAvailableToggle(graphics, x, getSmithingToggleTop(), mx, my);
        drawSmithingRecipeList(graphics, options, x + 12, getSmithingListTop(), mx, my);
        drawSmithingSearchBox(graphics);
        drawSmithingScrollbar(graphics);
    }

    private void drawSmithingWorkArea(GuiGraphics graphics, int x, int y, List<SmithingOption> options, int mx, int my) {
        int centerX = x + getCraftPanelWidth() / 2;
        int templateX = centerX - 50;
        int templateY = y + 42;
        int itemX = centerX + 24;
        int itemY = y + 42;

        drawSimpleSlot(graphics, templateX, templateY, getDisplayedSmithingTemplateStack(options), mx, my);
        drawSimpleSlot(graphics, itemX, itemY, this.smithingItemStack, mx, my);

        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.template"), templateX - 8, templateY - 12, 0xFF9EA59F, false);
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.item"), itemX, itemY - 12, 0xFF9EA59F, false);
        graphics.m_280056_(this.f_96547_, "+", centerX - this.f_96547_.m_92895_("+") / 2, templateY + 9, 0xFF9EA59F, false);
    }

    // Without a placed template, previews the first template any listed option needs.
    private ItemStack getDisplayedSmithingTemplateStack(List<SmithingOption> options) {
        if (!this.smithingTemplateStack.m_41619_()) {
            return this.smithingTemplateStack;
        }
        for (SmithingOption option : options) {
            if (!option.templateStack.m_41619_()) {
                // The count is clamped to 1..64 so the preview never shows an empty or oversized
                // stack: 0 available still shows 1, and 100 available shows 64.
                return option.templateStack.m_255036_(Math.min(64, Math.max(1, option.templateAvailable)));
            }
        }
        return ItemStack.f_41583_;
    }

    private void drawSmithingOnlyAvailableToggle(GuiGraphics graphics, int x, int y, int mx, int my) {
        boolean hovered = isMouseInsideSmithingOnlyAvailableToggle(mx, my);
        int box = 10;
        graphics.m_280509_(x + 12, y + 1, x + 12 + box, y + 1 + box, hovered ? 0xFF323832 : 0xFF252A25);
        drawBorder(graphics, x + 12, y + 1, box, box, smithingOnlyAvailable ? 0xFFDCE7DE : 0xFF687169);
        if (smithingOnlyAvailable) {
            drawCheckboxMark(graphics, x + 12, y + 1, 0xFFE2E7E3);
        }
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), x + 12 + box + 5, y + 2, hovered ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawSmithingRecipeList(GuiGraphics graphics, List<SmithingOption> options, int x, int y, int mx, int my) {
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.available_upgrades"), x, y - 12, 0xFF9EA59F, false);
        // At most four cards show, starting at smithingScrollRow. The end is capped at the list
        // size so the last page never indexes past the options.
        int end = Math.min(options.size(), this.smithingScrollRow + 4);
        for (int i = this.smithingScrollRow; i < end; i++) {
            SmithingOption option = options.get(i);
            // The 53-pixel row pitch is the 48-pixel card plus a 5-pixel gap. The empty cards
            // below use the same pitch so the column stays aligned.
            int lineY = y + (i - this.smithingScrollRow) * 53;
            boolean hovered = isMouseInside(mx, my, x, lineY, getCraftListWidth(), 48);
            // Unavailable options get a flat fill with no hover change, so only options that can
            // be applied react to the mouse.
            graphics.m_280509_(x, lineY, x + getCraftListWidth(), lineY + 48, option.available ? (hovered ? 0xFF343B35 : 0xFF242923) : 0xFF1F221F);
            drawBorder(graphics, x, lineY, getCraftListWidth(), 48, option.available ? (hovered ? 0xFF9AA79D : 0xFF687169) : 0xFF404640);
            int color = option.available ? 0xFFE2E7E3 : 0xFF9EA59F;
            drawItemWithDurability(graphics, option.resultStack, x + 8, lineY + 5);
            if (isMouseInside(mx, my, x + 8, lineY + 5, 16, 16)) {
                graphics.m_280153_(this.f_96547_, option.resultStack, mx, my);
            }
            graphics.m_280056_(this.f_96547_, trimToWidth(option.resultName, getCraftListWidth() - 42), x + 30, lineY + 9, color, false);
            int tripleY = lineY + 28;
            // Centers the 100-pixel ingredient row: icons start at 0, 42 and 84, and the last one
            // ends at 84 + 16 = 100.
            int tripleX = x + (getCraftListWidth() - 100) / 2;
            drawSmithingIngredientIcon(graphics, option.templateStack, tripleX, tripleY, mx, my);
            graphics.m_280056_(this.f_96547_, "+", tripleX + 28, tripleY + 5, 0xFF9EA59F, false);
            // The middle icon is always the placed item, the same on every card, not a per-recipe
            // stack.
            drawSmithingIngredientIcon(graphics, this.smithingItemStack, tripleX + 42, tripleY, mx, my);
            graphics.m_280056_(this.f_96547_, "+", tripleX + 70, tripleY + 5, 0xFF9EA59F, false);
            drawSmithingIngredientIcon(graphics, option.additionStack, tripleX + 84, tripleY, mx, my);
        }
        // Pads the four visible slots with empty cards. With 6 options scrolled to row 4, two real
        // cards and two empty ones are drawn.
        for (int i = end - this.smithingScrollRow; i < 4; i++) {
            int lineY = y + i * 53;
            drawEmptySmithingCard(graphics, x, lineY);
        }
    }

    private void drawEmptySmithingCard(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + getCraftListWidth(), y + 48, 0x66222522);
        drawBorder(graphics, x, y, getCraftListWidth(), 48, 0xFF404640);
    }

    private void drawSmithingIngredientIcon(GuiGraphics graphics, ItemStack stack, int x, int y, int mx, int my) {
        if (!stack.m_41619_()) {
            drawItemWithDurability(graphics, stack, x, y);
            if (isMouseInside(mx, my, x, y, 16, 16)) {
                graphics.m_280153_(this.f_96547_, stack, mx, my);
            }
        }
    }

    private void drawSmithingSearchBox(GuiGraphics graphics) {
        int x = getSmithingSearchLeft();
        int y = getSmithingSearchTop();
        int w = getSmithingSearchWidth();
        int background = this.smithingSearchFocused ? 0xFF26302A : 0xFF202520;
        int border = this.smithingSearchFocused ? 0xFFE0E7E1 : 0xFF687169;
        graphics.m_280509_(x, y, x + w, y + 18, background);
        drawBorder(graphics, x, y, w, 18, border);
        // The placeholder appears only while the text is empty and the box is unfocused. Focusing
        // an empty box shows blank text.
        String display = this.smithingSearchText.isEmpty() && !this.smithingSearchFocused
                ? tr("screen.zoneinventory.search") : this.smithingSearchText;
        graphics.m_280056_(this.f_96547_, display, x + 6, y + 5,
                this.smithingSearchText.isEmpty() && !this.smithingSearchFocused ? 0xFF9EA59F : 0xFFE2E7E3, false);
    }

    private void drawSmithingScrollbar(GuiGraphics graphics) {
        ScrollbarMetrics metrics = getSmithingScrollbarMetrics();
        // A null result skips both the track and the thumb.
        if (metrics == null) {
            return;
        }
        graphics.m_280509_(metrics.trackX(), metrics.trackY(), metrics.trackX() + metrics.trackWidth(), metrics.trackY() + metrics.trackHeight(), 0xFF242724);
        graphics.m_280509_(metrics.trackX(), metrics.thumbY(), metrics.trackX() + metrics.trackWidth(), metrics.thumbY() + metrics.thumbHeight(), 0xFF777F79);
    }

    private void drawAnvilPanel(GuiGraphics graphics, int x, int y, int w, int h, int mx, int my) {
        // Selection is synced before filtering, so the option list matches the placed item in this
        // frame.
        syncAnvilSelection();
        List<AnvilOption> options = getFilteredAnvilOptions();
        drawPanel(graphics, x, y, w, h);
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.anvil"), x + 12, y + 10, 0xFFE2E7E3, false);
        // The level count falls back to 0 when either reference is null, so the header still
        // draws.
        String levels = tr("screen.zoneinventory.levels", this.f_96541_ != null && this.f_96541_.f_91074_ != null ? this.f_96541_.f_91074_.f_36078_ : 0);
        graphics.m_280056_(this.f_96547_, levels, x + w - 12 - this.f_96547_.m_92895_(levels), y + 10, 0xFF9EA59F, false);

        drawAnvilWorkArea(graphics, x, y, mx, my);
        drawAnvilOnlyAvailableToggle(graphics, x, getAnvilToggleTop(), mx, my);
        drawAnvilOptionList(graphics, options, x + 12, getAnvilListTop(), mx, my);
        drawAnvilSearchBox(graphics);
        drawAnvilScrollbar(graphics);
    }

    private void drawAnvilWorkArea(GuiGraphics graphics, int x, int y, int mx, int my) {
        int centerX = x + getCraftPanelWidth() / 2;
        int itemX = centerX - 13;
        int itemY = y + 42;
        drawSimpleSlot(graphics, itemX, itemY, this.anvilItemStack, mx, my);
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.item"), itemX - 6, itemY - 12, 0xFF9EA59F, false);
        drawAnvilRenameBox(graphics, mx, my);
        drawAnvilRenameButton(graphics, mx, my);
        // The rename cost shown is a fixed 1, not derived from the placed item.
        String renameCost = tr("screen.zoneinventory.rename_cost", 1);
        graphics.m_280056_(this.f_96547_, renameCost, getAnvilRenameLeft(), getAnvilRenameTop() + 18 + 4, 0xFF9EA59F, false);
    }

    private void drawAnvilRenameBox(GuiGraphics graphics, int mx, int my) {
        int x = getAnvilRenameLeft();
        int y = getAnvilRenameTop();
        int w = getAnvilRenameWidth();
        graphics.m_280509_(x, y, x + w, y + 18, this.anvilRenameFocused ? 0xFF26302A : 0xFF202520);
        drawBorder(graphics, x, y, w, 18, this.anvilRenameFocused ? 0xFFE0E7E1 : 0xFF687169);
        // Same placeholder rule as the search boxes. Unlike those, the text here is trimmed to the
        // box width.
        String display = this.anvilRenameText.isEmpty() && !this.anvilRenameFocused ? tr("screen.zoneinventory.new_name") : this.anvilRenameText;
        graphics.m_280056_(this.f_96547_, trimToWidth(display, w - 12), x + 6, y + 5,
                this.anvilRenameText.isEmpty() && !this.anvilRenameFocused ? 0xFF9EA59F : 0xFFE2E7E3, false);
    }

    private void drawAnvilRenameButton(GuiGraphics graphics, int mx, int my) {
        int x = getAnvilRenameButtonLeft();
        int y = getAnvilRenameTop();
        int w = getAnvilRenameButtonWidth();
        boolean available = isAnvilRenameAvailable();
        // Hover is only tracked while renaming is available, so a disabled button never shows the
        // hover fill.
        boolean hovered = available && isMouseInside(mx, my, x, y, w, 18);
        graphics.m_280509_(x, y, x + w, y + 18, available ? (hovered ? 0xFF4B5E4F : 0xFF35483A) : 0xFF2A2E2A);
        drawBorder(graphics, x, y, w, 18, available ? 0xFF9AA79D : 0xFF565D57);
        // A whitespace-only name counts as blank and labels the button as a reset. The box
        // placeholder checks only for empty, so typed spaces are still shown there.
        String label = this.anvilRenameText.isBlank() ? tr("screen.zoneinventory.reset_name") : tr("screen.zoneinventory.rename");
        // The label is centered by its trimmed width, so the measured text and the drawn text are
        // the same string.
        graphics.m_280056_(this.f_96547_, trimToWidth(label, w - 8), x + (w - this.f_96547_.m_92895_(trimToWidth(label, w - 8))) / 2, y + 5, available ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawAnvilOnlyAvailableToggle(GuiGraphics graphics, int x, int y, int mx, int my) {
        boolean hovered = isMouseInsideAnvilOnlyAvailableToggle(mx, my);
        int box = 10;
        graphics.m_280509_(x + 12, y + 1, x + 12 + box, y + 1 + box, hovered ? 0xFF323832 : 0xFF252A25);
        drawBorder(graphics, x + 12, y + 1, box, box, anvilOnlyAvailable ? 0xFFDCE7DE : 0xFF687169);
        if (anvilOnlyAvailable) {
            drawCheckboxMark(graphics, x + 12, y + 1, 0xFFE2E7E3);
        }
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), x + 12 + box + 5, y + 2, hovered ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawAnvilOptionList(GuiGraphics graphics, List<AnvilOption> options, int x, int y, int mx, int my) {
        graphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.available_operations"), x, y - 12, 0xFF9EA59F, false);
        int end = Math.min(options.size(), this.anvilScrollRow + 4);
        for (int i = this.anvilScrollRow; i < end; i++) {
            AnvilOption option = options.get(i);
            // The 63-pixel row pitch is the 58-pixel card plus a 5-pixel gap, matching the empty
            // cards drawn below.
            int lineY = y + (i - this.anvilScrollRow) * 63;
            drawAnvilOptionCard(graphics, option, x, lineY, mx, my);
        }
        for (int i = end - this.anvilScrollRow; i < 4; i++) {
            drawEmptyAnvilCard(graphics, x, y + i * 63);
        }
    }

    private void drawAnvilOptionCard(GuiGraphics graphics, AnvilOption option, int x, int y, int mx, int my) {
        boolean hovered = isMouseInside(mx, my, x, y, getCraftListWidth(), 58);
        graphics.m_280509_(x, y, x + getCraftListWidth(), y + 58, option.available ? (hovered ? 0xFF343B35 : 0xFF242923) : 0xFF1F221F);
        drawBorder(graphics, x, y, getCraftListWidth(), 58, option.available ? (hovered ? 0xFF9AA79D : 0xFF687169) : 0xFF404640);
        drawItemWithDurability(graphics, option.resultStack, x + 8, y + 6);
        graphics.m_280056_(this.f_96547_, trimToWidth(option.title, getCraftListWidth() - 42), x + 30, y + 6, option.available ? 0xFFE2E7E3 : 0xFF9EA59F, false);

        drawItemWithDurability(graphics, option.ingredientStack, x + 8, y + 28);
        if (isMouseInside(mx, my, x + 8, y + 28, 16, 16)) {
            graphics.m_280153_(this.f_96547_, option.ingredientStack, mx, my);
        }
        // The detail is drawn at 0.75 scale, so its width limit is divided by 0.75 to stay in
        // unscaled text pixels. With a list width of 200, 84 screen pixels allow 112 unscaled
        // pixels.
        drawScaledText(graphics, trimToWidth(option.detail, (int) ((getCraftListWidth() - 116) / 0.75f)), x + 30, y + 29, 0.75f, 0xFF9EA59F);
        String cost = tr("screen.zoneinventory.xp_cost", option.cost);
        // The cost turns red when the option is not available.
        graphics.m_280056_(this.f_96547_, cost, x + 30, y + 40, option.available ? 0xFF9EA59F : 0xFFE07A7A, false);
        drawAnvilOptionButton(graphics, option, x, y, mx, my);
    }

    private void drawAnvilOptionButton(GuiGraphics graphics, AnvilOption option, int x, int y, int mx, int my) {
        int width = 72;
        int height = 18;
        int bx = x + getCraftListWidth() - width - 6;
        // Places the 72x18 button 6 pixels in from the right and bottom edges of the 58-pixel
        // card.
        int by = y + 58 - height - 6;
        // Hover counts only for an available option, so a disabled button keeps its flat fill.
        boolean hovered = option.available && isMouseInside(mx, my, bx, by, width, height);
        graphics.m_280509_(bx, by, bx + width, by + height, option.available ? (hovered ? 0xFF4B5E4F : 0xFF35483A) : 0xFF2A2E2A);
        drawBorder(graphics, bx, by, width, height, option.available ? 0xFF9AA79D : 0xFF565D57);
        String label = option.operationType == ApplyAnvilOperationPacket.AnvilOperationType.REPAIR
                ? tr("screen.zoneinventory.repair") : tr("screen.zoneinventory.combine");
        graphics.m_280056_(this.f_96547_, label, bx + (width - this.f_96547_.m_92895_(label)) / 2, by + 5, option.available ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    /**
     * x and y are screen positions and scale sizes only the text. Callers that trim text should
     * divide their limit by the scale, as the anvil detail line does.
     */
    private void drawScaledText(GuiGraphics graphics, String text, int x, int y, float scale, int color) {
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(x, y, 0.0f);
        graphics.m_280168_().m_85841_(scale, scale, 1.0f);
        graphics.m_280056_(this.f_96547_, text, 0, 0, color, false);
        graphics.m_280168_().m_85849_();
    }

    private void drawEmptyAnvilCard(GuiGraphics graphics, int x, int y) {
        graphics.m_280509_(x, y, x + getCraftListWidth(), y + 58, 0x66222522);
        drawBorder(graphics, x, y, getCraftListWidth(), 58, 0xFF404640);
    }

    private void drawAnvilSearchBox(GuiGraphics graphics) {
        int x = getAnvilSearchLeft();
        int y = getAnvilSearchTop();
        int w = getAnvilSearchWidth();
        graphics.m_280509_(x, y, x + w, y + 18, this.anvilSearchFocused ? 0xFF26302A : 0xFF202520);
        drawBorder(graphics, x, y, w, 18, this.anvilSearchFocused ? 0xFFE0E7E1 : 0xFF687169);
        String display = this.anvilSearchText.isEmpty() && !this.anvilSearchFocused
                ? tr("screen.zoneinventory.search") : this.anvilSearchText;
        graphics.m_280056_(this.f_96547_, display, x + 6, y + 5,
                this.anvilSearchText.isEmpty() && !this.anvilSearchFocused ? 0xFF9EA59F : 0xFFE2E7E3, false);
    }

    private void drawAnvilScrollbar(GuiGraphics graphics) {
        ScrollbarMetrics metrics = getAnvilScrollbarMetrics();
        if (metrics == null) {
            return;
        }
        graphics.m_280509_(metrics.trackX(), metrics.trackY(), metrics.trackX() + metrics.trackWidth(), metrics.trackY() + metrics.trackHeight(), 0xFF242724);
        graphics.m_280509_(metrics.trackX(), metrics.thumbY(), metrics.trackX() + metrics.trackWidth(), metrics.thumbY() + metrics.thumbHeight(), 0xFF777F79);
    }
}
