/*
 * Renders the smithing, anvil and crafting side panels of a grid inventory screen, keeping each
 * panel's selection, search text, focus and scroll row in instance fields. The smithing and anvil
 * panels first run their sync step, then build one filtered option list that feeds both the header
 * count and the cards. Both draw a frame and header, a work area, an only-available toggle, up to
 * four cards starting at the scroll row with empty placeholders after them, a search box and a
 * scrollbar when metrics exist. The crafting panel instead draws category tabs, two toggles, and
 * either a grid or a list of recipes. Option records carry precomputed stacks, text, counts and an
 * available flag that sets card and button colors.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.network.ApplyAnvilOperationPacket;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipe;

public final class GridInventoryScreen extends Screen {
    /**
     * Picks the crafting panel title: the table heading when true, the plain craft heading when
     * false.
     */
    private final boolean craftingStationActive;

    /**
     * Held template for the smithing work area; while it fails the m_41619_ check it is shown in
     * place of any template from the options.
     */
    private ItemStack smithingTemplateStack = ItemStack.f_41583_;
    private ItemStack smithingItemStack = ItemStack.f_41583_;
    /**
     * Seeded from the remembered value, so the only-available checkbox starts as it was last left
     * rather than always unchecked.
     */
    private boolean smithingOnlyAvailable = rememberedSmithingOnlyAvailable;
    /**
     * Index of the first smithing option shown; cards are drawn from here up to four rows on.
     */
    private int smithingScrollRow;
    private String smithingSearchText = "";
    private boolean smithingSearchFocused;

    /**
     * Shown in the single anvil work slot; starts as ItemStack.f_41583_ like the smithing stacks.
     */
    private ItemStack anvilItemStack = ItemStack.f_41583_;
    private boolean anvilOnlyAvailable = rememberedAnvilOnlyAvailable;
    private int anvilScrollRow;
    private String anvilSearchText = "";
    private boolean anvilSearchFocused;
    /**
     * Rename input; a blank value switches the button label to reset name, and an empty unfocused
     * value shows the placeholder instead.
     */
    private String anvilRenameText = "";
    private boolean anvilRenameFocused;

    /**
     * Chooses between drawCraftRecipeGrid and drawCraftRecipeList in drawCraftPanel, seeded from
     * the remembered value.
     */
    private boolean craftGridView = rememberedCraftGridView;

    /**
     * One smithing card's data; available picks bright or dimmed colors, and templateAvailable
     * also sizes the template shown in the work area when none is held.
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
     * One anvil card's data; operationType picks the repair or combine button label, cost is
     * printed as the XP cost, and available sets colors and whether the button reacts to hover.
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

    /**
     * The sync step runs before the options are fetched, so anything it changes is already seen by
     * the count, work area and cards drawn this frame. The search box and scrollbar are drawn last
     * and so sit above the list.
     */
    private void drawSmithingPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        syncSmithingSelection();
        List<SmithingOption> options = getFilteredSmithingOptions();

        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.smithing"), left + 12, top + 10, -1906717, false);
        String countText = tr("screen.zoneinventory.upgrades", options.size());
        // The x position subtracts the measured width of countText, so the text ends 12 pixels in
        // from the panel's right edge whatever its length.
        guiGraphics.m_280056_(this.f_96547_, countText, left + panelWidth - 12 - this.f_96547_.m_92895_(countText), top + 10, -6380129, false);

        drawSmithingWorkArea(guiGraphics, left, top, options, mouseX, mouseY);
        drawSmithingOnlyAvailableToggle(guiGraphics, left, getSmithingToggleTop(), mouseX, mouseY);
        drawSmithingRecipeList(guiGraphics, options, left + 12, getSmithingListTop(), mouseX, mouseY);
        drawSmithingSearchBox(guiGraphics);
        drawSmithingScrollbar(guiGraphics);
    }

    private void drawSmithingWorkArea(GuiGraphics guiGraphics, int left, int top, List<SmithingOption> options, int mouseX, int mouseY) {
        // Centers on getCraftPanelWidth() rather than the panelWidth argument. With centerX 100
        // the template slot sits at x 50, the item slot at x 124, and the plus sign is centered on
        // x 100 between them.
        int centerX = left + getCraftPanelWidth() / 2;
        int templateX = centerX - 50;
        int templateY = top + 42;
        int itemX = centerX + 24;
        int itemY = templateY;
        ItemStack displayedTemplate = getDisplayedSmithingTemplateStack(options);
        drawSimpleSlot(guiGraphics, templateX, templateY, displayedTemplate, mouseX, mouseY);
        drawSimpleSlot(guiGraphics, itemX, itemY, this.smithingItemStack, mouseX, mouseY);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.template"), templateX - 8, templateY - 12, -6380129, false);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.item"), itemX, itemY - 12, -6380129, false);
        guiGraphics.m_280056_(this.f_96547_, "+", centerX - this.f_96547_.m_92895_("+") / 2, templateY + 9, -6380129, false);
    }

    private ItemStack getDisplayedSmithingTemplateStack(List<SmithingOption> options) {
        // A held template always wins; only when the field fails the m_41619_ check does the
        // method fall back to the options.
        if (!this.smithingTemplateStack.m_41619_()) {
            return this.smithingTemplateStack;
        }
        for (SmithingOption option : options) {
            if (!option.templateStack.m_41619_()) {
                // Uses the first option in filter order that has a template, with
                // templateAvailable clamped into 1..64: 0 gives 1, 5 gives 5, 100 gives 64, so the
                // count is never zero.
                return option.templateStack.m_255036_(Math.min(64, Math.max(1, option.templateAvailable)));
            }
        }
        // Reached when the list is empty or no option has a template, leaving the slot blank.
        return ItemStack.f_41583_;
    }

    private void drawSmithingOnlyAvailableToggle(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        boolean hovered = isMouseInsideSmithingOnlyAvailableToggle(mouseX, mouseY);
        int boxSize = 10;
        // The 10-pixel box is inset 12 pixels and drawn 1 pixel down so it lines up with the
        // label, which starts 5 pixels after the box.
        guiGraphics.m_280509_(left + 12, top + 1, left + 12 + boxSize, top + 1 + boxSize, hovered ? -13486030 : -14341595);
        drawBorder(guiGraphics, left + 12, top + 1, boxSize, boxSize, this.smithingOnlyAvailable ? -2299938 : -9932439);
        if (this.smithingOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left + 12, top + 1, -1906717);
        }
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), left + 12 + boxSize + 5, top + 2, hovered ? -1906717 : -6380129, false);
    }

    private void drawSmithingRecipeList(GuiGraphics guiGraphics, List<SmithingOption> options, int left, int top, int mouseX, int mouseY) {
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.available_upgrades"), left, top - 12, -6380129, false);

        int cardHeight = 53;
        // Shows at most four cards. With 5 options and smithingScrollRow 2, maxIndex is min(5, 6)
        // = 5, so indices 2, 3 and 4 fill rows 0 to 2.
        int maxIndex = Math.min(options.size(), this.smithingScrollRow + 4);
        for (int index = this.smithingScrollRow; index < maxIndex; index++) {
            SmithingOption option = options.get(index);
            // Cards step 53 pixels but are 48 tall, leaving a 5-pixel gap; the row is the index
            // minus the scroll row.
            int cardTop = top + (index - this.smithingScrollRow) * cardHeight;
            boolean hovered = isMouseInside(mouseX, mouseY, left, cardTop, getCraftListWidth(), 48);
            // Unavailable options ignore hover and keep one dimmed fill and border; only available
            // ones brighten under the mouse.
            guiGraphics.m_280509_(left, cardTop, left + getCraftListWidth(), cardTop + 48, option.available ? (hovered ? -13354187 : -14407389) : -14736865);
            drawBorder(guiGraphics, left, cardTop, getCraftListWidth(), 48, option.available ? (hovered ? -6641763 : -9932439) : -12564928);

            int textColor = option.available ? -1906717 : -6380129;
            drawItemWithDurability(guiGraphics, option.resultStack, left + 8, cardTop + 5);
            // The tooltip is tied to the 16 by 16 icon area, not the whole card.
            if (isMouseInside(mouseX, mouseY, left + 8, cardTop + 5, 16, 16)) {
                guiGraphics.m_280153_(this.f_96547_, option.resultStack, mouseX, mouseY);
            }
            // The name is trimmed to the list width minus 42, which covers the 30-pixel text
            // offset plus a right margin.
            guiGraphics.m_280056_(this.f_96547_, trimToWidth(option.resultName, getCraftListWidth() - 42), left + 30, cardTop + 9, textColor, false);

            int ingredientTop = cardTop + 28;
            // Centers a 100-pixel ingredient row: template at 0, the held item at 42 and the
            // addition at 84, with plus signs at 28 and 70.
            int ingredientLeft = left + (getCraftListWidth() - 100) / 2;
            drawSmithingIngredientIcon(guiGraphics, option.templateStack, ingredientLeft, ingredientTop, mouseX, mouseY);
            guiGraphics.m_280056_(this.f_96547_, "+", ingredientLeft + 28, ingredientTop + 5, -6380129, false);
            // The middle icon is always the current work-area item, not a per-option stack, so
            // every card shows the same middle ingredient.
            drawSmithingIngredientIcon(guiGraphics, this.smithingItemStack, ingredientLeft + 42, ingredientTop, mouseX, mouseY);
            guiGraphics.m_280056_(this.f_96547_, "+", ingredientLeft + 70, ingredientTop + 5, -6380129, false);
            drawSmithingIngredientIcon(guiGraphics, option.additionStack, ingredientLeft + 84, ingredientTop, mouseX, mouseY);
        }

        // Pads the remaining rows with empty cards. In the example above, visibleIndex runs from 3
        // to 3, drawing one empty card, so four rows always appear; with no options all four are
        // empty.
        for (int visibleIndex = maxIndex - this.smithingScrollRow; visibleIndex < 4; visibleIndex++) {
            int cardTop = top + visibleIndex * cardHeight;
            drawEmptySmithingCard(guiGraphics, left, cardTop);
        }
    }

    private void drawEmptySmithingCard(GuiGraphics guiGraphics, int left, int top) {
        // Uses the same 48-pixel height and list width as a real card so the padded rows line up.
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 48, 1713513762);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 48, -12564928);
    }

    private void drawSmithingIngredientIcon(GuiGraphics guiGraphics, ItemStack stack, int left, int top, int mouseX, int mouseY) {
        // Stacks that pass the m_41619_ check draw nothing, so an empty template or addition
        // leaves a gap in the row.
        if (!stack.m_41619_()) {
            drawItemWithDurability(guiGraphics, stack, left, top);
            if (isMouseInside(mouseX, mouseY, left, top, 16, 16)) {
                guiGraphics.m_280153_(this.f_96547_, stack, mouseX, mouseY);
            }
        }
    }

    private void drawSmithingSearchBox(GuiGraphics guiGraphics) {
        int left = getSmithingSearchLeft();
        int top = getSmithingSearchTop();
        int width = getSmithingSearchWidth();
        int fillColor = this.smithingSearchFocused ? -14274518 : -14670560;
        int borderColor = this.smithingSearchFocused ? -2037791 : -9932439;
        guiGraphics.m_280509_(left, top, left + width, top + 18, fillColor);
        drawBorder(guiGraphics, left, top, width, 18, borderColor);
        // When the text is empty and the box is unfocused, the translated placeholder is shown in
        // the dim color; focusing clears it so typing starts on a blank box.
        String text = this.smithingSearchText.isEmpty() && !this.smithingSearchFocused ? tr("screen.zoneinventory.search") : this.smithingSearchText;
        guiGraphics.m_280056_(this.f_96547_, text, left + 6, top + 5, this.smithingSearchText.isEmpty() && !this.smithingSearchFocused ? -6380129 : -1906717, false);
    }

    private void drawSmithingScrollbar(GuiGraphics guiGraphics) {
        ScrollbarMetrics metrics = getSmithingScrollbarMetrics();
        // A null metrics result draws no track or thumb at all.
        if (metrics == null) {
            return;
        }
        guiGraphics.m_280509_(metrics.trackX, metrics.trackY, metrics.trackX + metrics.trackWidth, metrics.trackY + metrics.trackHeight, -14407900);
        // The thumb is drawn after the track over the same x range, so it covers the track between
        // thumbY and thumbY plus thumbHeight.
        guiGraphics.m_280509_(metrics.trackX, metrics.thumbY, metrics.trackX + metrics.trackWidth, metrics.thumbY + metrics.thumbHeight, -8945799);
    }

    private void drawAnvilPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        syncAnvilSelection();
        List<AnvilOption> options = getFilteredAnvilOptions();

        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.anvil"), left + 12, top + 10, -1906717, false);
        // Falls back to 0 when either the field or the nested field is null, so the header still
        // draws.
        String levels = tr("screen.zoneinventory.levels", this.f_96541_ != null && this.f_96541_.f_91074_ != null ? this.f_96541_.f_91074_.f_36078_ : 0);
        guiGraphics.m_280056_(this.f_96547_, levels, left + panelWidth - 12 - this.f_96547_.m_92895_(levels), top + 10, -6380129, false);

        drawAnvilWorkArea(guiGraphics, left, top, mouseX, mouseY);
        drawAnvilOnlyAvailableToggle(guiGraphics, left, getAnvilToggleTop(), mouseX, mouseY);
        drawAnvilOptionList(guiGraphics, options, left + 12, getAnvilListTop(), mouseX, mouseY);
        drawAnvilSearchBox(guiGraphics);
        drawAnvilScrollbar(guiGraphics);
    }

    private void drawAnvilWorkArea(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        int centerX = left + getCraftPanelWidth() / 2;
        int itemX = centerX - 13;
        int itemY = top + 42;
        drawSimpleSlot(guiGraphics, itemX, itemY, this.anvilItemStack, mouseX, mouseY);
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.item"), itemX - 6, itemY - 12, -6380129, false);
        drawAnvilRenameBox(guiGraphics, mouseX, mouseY);
        drawAnvilRenameButton(guiGraphics, mouseX, mouseY);

        // The rename cost is always shown as 1, whatever text or item is present.
        String cost = tr("screen.zoneinventory.rename_cost", 1);
        // Placed 4 pixels below the 18-pixel rename box, aligned to its left edge.
        guiGraphics.m_280056_(this.f_96547_, cost, getAnvilRenameLeft(), getAnvilRenameTop() + 18 + 4, -6380129, false);
    }

    private void drawAnvilRenameBox(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int left = getAnvilRenameLeft();
        int top = getAnvilRenameTop();
        int width = getAnvilRenameWidth();
        guiGraphics.m_280509_(left, top, left + width, top + 18, this.anvilRenameFocused ? -14274518 : -14670560);
        drawBorder(guiGraphics, left, top, width, 18, this.anvilRenameFocused ? -2037791 : -9932439);
        String text = this.anvilRenameText.isEmpty() && !this.anvilRenameFocused ? tr("screen.zoneinventory.new_name") : this.anvilRenameText;
        // Unlike the search boxes, the rename text is trimmed to the box width minus 12, so long
        // names cannot spill past the border.
        guiGraphics.m_280056_(this.f_96547_, trimToWidth(text, width - 12), left + 6, top + 5, this.anvilRenameText.isEmpty() && !this.anvilRenameFocused ? -6380129 : -1906717, false);
    }

    private void drawAnvilRenameButton(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int left = getAnvilRenameButtonLeft();
        int top = getAnvilRenameTop();
        int width = getAnvilRenameButtonWidth();
        boolean enabled = isAnvilRenameAvailable();
        // Hover only counts when the button is enabled, so a disabled button never brightens.
        boolean hovered = enabled && isMouseInside(mouseX, mouseY, left, top, width, 18);
        guiGraphics.m_280509_(left, top, left + width, top + 18, enabled ? (hovered ? -11837873 : -13285318) : -14012886);
        drawBorder(guiGraphics, left, top, width, 18, enabled ? -6641763 : -11117225);
        String label = this.anvilRenameText.isBlank() ? tr("screen.zoneinventory.reset_name") : tr("screen.zoneinventory.rename");
        // The trimmed label is measured again to center it; centering the untrimmed label would
        // shift clipped text to the left.
        guiGraphics.m_280056_(this.f_96547_, trimToWidth(label, width - 8), left + (width - this.f_96547_.m_92895_(trimToWidth(label, width - 8))) / 2, top + 5, enabled ? -1906717 : -6380129, false);
    }

    private void drawAnvilOnlyAvailableToggle(GuiGraphics guiGraphics, int left, int top, int mouseX, int mouseY) {
        boolean hovered = isMouseInsideAnvilOnlyAvailableToggle(mouseX, mouseY);
        int boxSize = 10;
        guiGraphics.m_280509_(left + 12, top + 1, left + 12 + boxSize, top + 1 + boxSize, hovered ? -13486030 : -14341595);
        drawBorder(guiGraphics, left + 12, top + 1, boxSize, boxSize, this.anvilOnlyAvailable ? -2299938 : -9932439);
        if (this.anvilOnlyAvailable) {
            drawCheckboxMark(guiGraphics, left + 12, top + 1, -1906717);
        }
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.only_available"), left + 12 + boxSize + 5, top + 2, hovered ? -1906717 : -6380129, false);
    }

    private void drawAnvilOptionList(GuiGraphics guiGraphics, List<AnvilOption> options, int left, int top, int mouseX, int mouseY) {
        guiGraphics.m_280056_(this.f_96547_, tr("screen.zoneinventory.available_operations"), left, top - 12, -6380129, false);
        // Rows step 63 pixels for 58-pixel cards, leaving the same 5-pixel gap as the smithing
        // list, with at most four cards starting at anvilScrollRow.
        int cardHeight = 63;
        int maxIndex = Math.min(options.size(), this.anvilScrollRow + 4);
        for (int index = this.anvilScrollRow; index < maxIndex; index++) {
            AnvilOption option = options.get(index);
            drawAnvilOptionCard(guiGraphics, option, left, top + (index - this.anvilScrollRow) * cardHeight, mouseX, mouseY);
        }

        // Fills rows past the last option with empty cards, as in the smithing list.
        for (int visibleIndex = maxIndex - this.anvilScrollRow; visibleIndex < 4; visibleIndex++) {
            drawEmptyAnvilCard(guiGraphics, left, top + visibleIndex * cardHeight);
        }
    }

    private void drawAnvilOptionCard(GuiGraphics guiGraphics, AnvilOption option, int left, int top, int mouseX, int mouseY) {
        boolean hovered = isMouseInside(mouseX, mouseY, left, top, getCraftListWidth(), 58);
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 58, option.available ? (hovered ? -13354187 : -14407389) : -14736865);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 58, option.available ? (hovered ? -6641763 : -9932439) : -12564928);

        drawItemWithDurability(guiGraphics, option.resultStack, left + 8, top + 6);
        // The title starts 30 pixels in to clear the 16-pixel result icon at 8.
        guiGraphics.m_280056_(this.f_96547_, trimToWidth(option.title, getCraftListWidth() - 42), left + 30, top + 6, option.available ? -1906717 : -6380129, false);

        int detailTop = top + 28;
        drawItemWithDurability(guiGraphics, option.ingredientStack, left + 8, detailTop);
        if (isMouseInside(mouseX, mouseY, left + 8, detailTop, 16, 16)) {
            guiGraphics.m_280153_(this.f_96547_, option.ingredientStack, mouseX, mouseY);
        }
        drawScaledText(
                guiGraphics,
                trimToWidth(option.detail, (int) ((getCraftListWidth() - 116) / 0.75F)),
                left + 30,
                top + 29,
                0.75F,
                -6380129
        );
        String cost = tr("screen.zoneinventory.xp_cost", option.cost);
        // An unavailable option shows its cost in a distinct color so the blocking cost stands out
        // against the dimmed card.
        guiGraphics.m_280056_(this.f_96547_, cost, left + 30, top + 40, option.available ? -6380129 : -2065798, false);

        drawAnvilOptionButton(guiGraphics, option, left, top, mouseX, mouseY);
    }

    private void drawAnvilOptionButton(GuiGraphics guiGraphics, AnvilOption option, int cardLeft, int cardTop, int mouseX, int mouseY) {
        int buttonWidth = 72;
        int buttonHeight = 18;
        // Anchors the 72 by 18 button 6 pixels in from the card's right and bottom edges:
        // buttonTop = cardTop + 58 - 18 - 6 = cardTop + 34.
        int buttonLeft = cardLeft + getCraftListWidth() - buttonWidth - 6;
        int buttonTop = cardTop + 58 - buttonHeight - 6;
        boolean hovered = option.available && isMouseInside(mouseX, mouseY, buttonLeft, buttonTop, buttonWidth, buttonHeight);
        guiGraphics.m_280509_(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonTop + buttonHeight, option.available ? (hovered ? -11837873 : -13285318) : -14012886);
        drawBorder(guiGraphics, buttonLeft, buttonTop, buttonWidth, buttonHeight, option.available ? -6641763 : -11117225);
        // Any type other than REPAIR gets the combine label.
        String label = option.operationType == ApplyAnvilOperationPacket.AnvilOperationType.REPAIR ? tr("screen.zoneinventory.repair") : tr("screen.zoneinventory.combine");
        guiGraphics.m_280056_(this.f_96547_, label, buttonLeft + (buttonWidth - this.f_96547_.m_92895_(label)) / 2, buttonTop + 5, option.available ? -1906717 : -6380129, false);
    }

    private void drawScaledText(GuiGraphics guiGraphics, String text, int x, int y, float scale, int color) {
        // The first and last calls on the same object bracket the move and scale, so drawing at
        // 0,0 lands at x, y and nothing after this call inherits the scale or offset.
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(x, y, 0.0F);
        guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
        guiGraphics.m_280056_(this.f_96547_, text, 0, 0, color, false);
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawEmptyAnvilCard(GuiGraphics guiGraphics, int left, int top) {
        // Matches the 58-pixel anvil card height so empty rows align with real ones.
        guiGraphics.m_280509_(left, top, left + getCraftListWidth(), top + 58, 1713513762);
        drawBorder(guiGraphics, left, top, getCraftListWidth(), 58, -12564928);
    }

    private void drawAnvilSearchBox(GuiGraphics guiGraphics) {
        int left = getAnvilSearchLeft();
        int top = getAnvilSearchTop();
        int width = getAnvilSearchWidth();
        guiGraphics.m_280509_(left, top, left + width, top + 18, this.anvilSearchFocused ? -14274518 : -14670560);
        drawBorder(guiGraphics, left, top, width, 18, this.anvilSearchFocused ? -2037791 : -9932439);
        // Same placeholder rule as the smithing search box: empty and unfocused shows the
        // translated prompt in the dim color.
        String text = this.anvilSearchText.isEmpty() && !this.anvilSearchFocused ? tr("screen.zoneinventory.search") : this.anvilSearchText;
        guiGraphics.m_280056_(this.f_96547_, text, left + 6, top + 5, this.anvilSearchText.isEmpty() && !this.anvilSearchFocused ? -6380129 : -1906717, false);
    }

    private void drawAnvilScrollbar(GuiGraphics guiGraphics) {
        ScrollbarMetrics metrics = getAnvilScrollbarMetrics();
        // Returns early without drawing when the metrics are null.
        if (metrics == null) {
            return;
        }
        guiGraphics.m_280509_(metrics.trackX, metrics.trackY, metrics.trackX + metrics.trackWidth, metrics.trackY + metrics.trackHeight, -14407900);
        guiGraphics.m_280509_(metrics.trackX, metrics.thumbY, metrics.trackX + metrics.trackWidth, metrics.thumbY + metrics.thumbHeight, -8945799);
    }

    private void drawCraftPanel(GuiGraphics guiGraphics, int left, int top, int panelWidth, int panelHeight, int mouseX, int mouseY) {
        // The filtered recipes are fetched once and used for both the header count and whichever
        // view is drawn.
        List<CraftingRecipe> recipes = getFilteredCraftRecipes();
        drawPanel(guiGraphics, left, top, panelWidth, panelHeight);
        // The title depends on craftingStationActive, set when the screen is built.
        guiGraphics.m_280056_(this.f_96547_, this.craftingStationActive ? tr("screen.zoneinventory.craft_table") : tr("screen.zoneinventory.craft"), left + 12, top + 10, -1906717, false);
        String countText = tr("screen.zoneinventory.recipes", recipes.size());
        guiGraphics.m_280056_(this.f_96547_, countText, left + panelWidth - 12 - this.f_96547_.m_92895_(countText), top + 10, -6380129, false);
        drawCraftCategories(guiGraphics, left, panelWidth, getCraftCategoryTop(), mouseX, mouseY);
        drawCraftOnlyAvailableToggle(guiGraphics, mouseX, mouseY);
        drawCraftViewToggle(guiGraphics, mouseX, mouseY);
        // Only one view is drawn per frame, decided by craftGridView; both receive the same
        // filtered recipes.
        if (this.craftGridView) {
            drawCraftRecipeGrid(guiGraphics, recipes, mouseX, mouseY);
        } else {
            drawCraftRecipeList(guiGraphics, recipes, mouseX, mouseY);
        }
        drawCraftSearchBox(guiGraphics);
    }

    /**
     * Geometry for one scrollbar: the track rectangle, the thumb's top and height within it, and
     * the largest scroll row.
     */
    private record ScrollbarMetrics(int trackX, int trackY, int trackWidth, int trackHeight, int thumbY, int thumbHeight, int maxScroll) {
    }
}
