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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.StonecutterRecipe;

/**
 * Screen holding the crafting, stonecutter, furnace, brewing and loom lists. Each list has its own
 * scroll row, search text and only-available toggle, so switching panels keeps each panel's state.
 */
public final class GridInventoryScreen extends Screen {
    private final boolean craftingStationActive;
    private FurnaceStationType furnaceStationType;

    private int brewingScrollRow;
    private String brewingSearchText = "";
    /**
     * Seeded from the class-level remembered value, so this toggle carries over to the next screen
     * opened. The craft and stonecutter toggles reset to true instead.
     */
    private boolean brewingOnlyAvailable = GridInventoryScreen.rememberedBrewingOnlyAvailable;
    private ItemStack loomTemplateStack = ItemStack.f_41583_;
    private ResourceLocation selectedLoomPatternId;
    private String loomSearchText = "";
    private CraftCategory selectedCraftCategory = CraftCategory.BLOCKS;
    private int craftScrollRow;
    private String craftSearchText = "";
    private boolean craftSearchFocused;
    private boolean craftOnlyAvailable = true;
    private int stonecutterScrollRow;
    private String stonecutterSearchText = "";
    private boolean stonecutterOnlyAvailable = true;

    private int furnaceScrollRow;
    private String furnaceSearchText = "";
    private boolean furnaceOnlyAvailable = GridInventoryScreen.rememberedFurnaceOnlyAvailable;

    private void drawCraftGridRecipeTooltip(GuiGraphics guiGraphics, CraftingRecipe recipe, int mouseX, int mouseY) {
        final var result = this.getRecipeResult(recipe);
        // The tooltip lists only materials with a visible stack and a positive requirement. If
        // none remain, the header is left out too.
        final var materials = this.getCraftMaterialLines(recipe).stream().filter(material -> !material.displayStack.m_41619_() && material.required > 0).toList();
        final var title = result.m_41786_().getString();
        final var requiredTitle = tr("screen.zoneinventory.required_resources");

        int width = Math.max(this.f_96547_.m_92895_(title), this.f_96547_.m_92895_(requiredTitle));
        for (var material : materials) {
            // A row is a 16px icon plus a gap (text starts at 21), the name, 8px of space, then
            // the "xN" amount. For a 40px name and "x3" at 12px, the row needs 21 + 40 + 8 + 12 =
            // 81.
            width = Math.max(width, 21 + this.f_96547_.m_92895_(material.name) + 8 + this.f_96547_.m_92895_("x" + material.required));
        }

        final int paddingX = 6;
        final int paddingY = 4;
        int tooltipWidth = width + paddingX * 2;
        // Title line, plus a 5px gap, the header line and 18px per material when there are any.
        // With a font height of 9 and two materials: 8 + 9 + 5 + 9 + 36 = 67.
        int tooltipHeight = paddingY * 2 + this.f_96547_.f_92720_ + (materials.isEmpty() ? 0 : 5 + this.f_96547_.f_92720_ + materials.size() * 18);

        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - 12;

        // The default is to the right of the cursor. If it would cross the 4px right margin, it
        // flips to the left side.
        if (tooltipX + tooltipWidth > this.f_96543_ - 4) {
            tooltipX = mouseX - tooltipWidth - 12;
        }

        if (tooltipY + tooltipHeight > this.f_96544_ - 4) {
            tooltipY = this.f_96544_ - tooltipHeight - 4;
        }

        // These clamps run last, so when the tooltip is larger than the screen, the top-left
        // corner stays on screen and the right or bottom edge is cut off.
        tooltipX = Math.max(4, tooltipX);
        tooltipY = Math.max(4, tooltipY);

        // Lift the tooltip above the rendered item icons
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0F, 0.0F, 500.0F);
        guiGraphics.m_280509_(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xF0101410);
        this.drawBorder(guiGraphics, tooltipX, tooltipY, tooltipWidth, tooltipHeight, 0xFF7E8A80);

        final int contentX = tooltipX + paddingX;
        int contentY = tooltipY + paddingY;
        guiGraphics.m_280614_(this.f_96547_, result.m_41786_(), contentX, contentY, 0xFFE2E7E3, false);
        contentY += this.f_96547_.f_92720_ + 5;

        if (!materials.isEmpty()) {
            guiGraphics.m_280056_(this.f_96547_, requiredTitle, contentX, contentY, 0xFF9EA59F, false);
            contentY += this.f_96547_.f_92720_ + 2;
            for (var material : materials) {
                this.drawItemWithDurability(guiGraphics, material.displayStack, contentX, contentY);
                guiGraphics.m_280056_(this.f_96547_, material.name, contentX + 21, contentY + 4, 0xFFE2E7E3, false);
                final var amount = "x" + material.required;
                // Right-aligned to the inner edge so amounts line up. Red when the inventory holds
                // fewer than required.
                guiGraphics.m_280056_(this.f_96547_, amount, tooltipX + tooltipWidth - paddingX - this.f_96547_.m_92895_(amount), contentY + 4, material.available >= material.required ? 0xFF9EA59F : 0xFFFF7D7D, false);
                contentY += 18;
            }
        }
        // Pops the pose pushed above. Without it, the 500 z offset would apply to everything drawn
        // afterwards.
        guiGraphics.m_280168_().m_85849_();
    }

    private void drawEmptyCraftGridSlot(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280509_(x, y, x + 26, y + 26, 0x66222522);
        this.drawBorder(guiGraphics, x, y, 26, 26, 0x664A514B);
    }

    private void drawEmptyCraftCard(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280509_(x, y, x + this.getCraftListWidth(), y + 68, 0x66222522);
        this.drawBorder(guiGraphics, x, y, this.getCraftListWidth(), 68, 0x664A514B);
    }

    private void drawCraftRecipeCard(GuiGraphics guiGraphics, CraftingRecipe recipe, int x, int y, int mouseX, int mouseY) {
        this.drawRecipeCard(guiGraphics, this.getRecipeResult(recipe), this.getCraftMaterialLines(recipe), this.isCraftRecipeAvailable(recipe), x, y, mouseX, mouseY);
    }

    private void drawRecipeCard(GuiGraphics guiGraphics, ItemStack result, List<CraftMaterialLine> materials, boolean available, int x, int y, int mouseX, int mouseY) {
        final boolean hovered = this.isMouseInside(mouseX, mouseY, x, y, this.getCraftListWidth(), 68);
        guiGraphics.m_280509_(x, y, x + this.getCraftListWidth(), y + 68, available ? (hovered ? 0xFF303730 : 0xFF252A25) : 0xAA202420);
        this.drawBorder(guiGraphics, x, y, this.getCraftListWidth(), 68, available ? (hovered ? 0xFF9BA79E : 0xFF687169) : 0xFF4C534D);

        ItemStack hoveredTooltipStack = ItemStack.f_41583_;

        final int itemX = x + 6;
        final int itemY = y + 7;
        this.drawItemWithDurability(guiGraphics, result, itemX, itemY);
        if (this.isMouseInside(mouseX, mouseY, itemX, itemY, 16, 16)) {
            hoveredTooltipStack = result;
        }

        final var name = result.m_41786_().getString();
        final int titleColor = available ? 0xFFE2E7E3 : 0xFF9EA59F;
        guiGraphics.m_280056_(this.f_96547_, this.trimToWidth(name, this.getCraftListWidth() - 98), x + 28, y + 6, titleColor, false);
        final var countText = "x" + result.m_41613_();
        guiGraphics.m_280056_(this.f_96547_, countText, x + 28, y + 17, 0xFF9EA59F, false);

        final int materialsX = x + 7;
        final int materialsY = y + 31;
        final int columnWidth = 50;
        final int rowHeight = 18;
        // 76px of the card width is kept clear for the create button and margins. At a list width
        // of 226 this gives (226 - 76) / 50 = 3 columns. The result is at least 1, even for very
        // narrow cards.
        final int maxColumns = Math.max(1, (this.getCraftListWidth() - 76) / columnWidth);
        // Never more than two rows of materials, so 6 at most in the example above.
        final int shown = Math.min(maxColumns * 2, materials.size());
        for (int i = 0; i < shown; i++) {
            final var material = materials.get(i);
            int column = i % maxColumns;
            int row = i / maxColumns;
            final int itemCellX = materialsX + column * columnWidth;
            final int itemCellY = materialsY + row * rowHeight;
            final int color = material.available >= material.required ? 0xFF9EA59F : 0xFFE06A6A;
            this.drawItemWithDurability(guiGraphics, material.displayStack, itemCellX, itemCellY);
            // The shown count is capped at the requirement, so 5 owned of 3 needed reads "3 / 3".
            final int available2 = Math.min(material.available, material.required);
            guiGraphics.m_280056_(this.f_96547_, available2 + " / " + material.required, itemCellX + 19, itemCellY + 5, color, false);
            if (!material.displayStack.m_41619_() && this.isMouseInside(mouseX, mouseY, itemCellX, itemCellY, 16, 16)) {
                hoveredTooltipStack = material.displayStack;
            }
        }

        if (materials.size() > shown) {
            final var more = "+" + (materials.size() - shown);
            // Overflow only happens when all 2 * maxColumns cells are used. The modulo is then 0,
            // so the "+N" label lands in the first column near the card bottom.
            guiGraphics.m_280056_(this.f_96547_, more, materialsX + shown % maxColumns * columnWidth, y + 68 - 12, 0xFF9EA59F, false);
        }
        this.drawCraftCreateButton(guiGraphics, x, y, mouseX, mouseY, available);

        // Drawn last so the item tooltip covers the whole card. When several areas qualify, the
        // last hovered one assigned wins.
        if (!hoveredTooltipStack.m_41619_()) {
            guiGraphics.m_280153_(this.f_96547_, hoveredTooltipStack, mouseX, mouseY);
        }
    }

    private void drawCraftCreateButton(GuiGraphics guiGraphics, int cardX, int cardY, int mouseX, int mouseY, boolean available) {
        final int buttonWidth = 56;
        final int buttonHeight = 18;
        final int buttonX = cardX + this.getCraftListWidth() - buttonWidth - 6;
        // Anchored to the card's bottom-right corner with a 6px inset, matching the 68px card
        // height.
        final int buttonY = cardY + 68 - buttonHeight - 6;
        // A disabled button never shows a hover state.
        final boolean hovered = available && this.isMouseInside(mouseX, mouseY, buttonX, buttonY, buttonWidth, buttonHeight);

        guiGraphics.m_280509_(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight, available ? (hovered ? 0xFF4B5E4F : 0xFF35483A) : 0xFF2A2E2A);
        this.drawBorder(guiGraphics, buttonX, buttonY, buttonWidth, buttonHeight, available ? (hovered ? 0xFFE0E9E2 : 0xFF9AA79D) : 0xFF565D57);

        final var text = tr("screen.zoneinventory.create");
        guiGraphics.m_280056_(this.f_96547_, text, buttonX + (buttonWidth - this.f_96547_.m_92895_(text)) / 2, buttonY + 5, available ? 0xFFE2E7E3 : 0xFF9EA59F, false);
    }

    private void drawCraftScrollbar(GuiGraphics guiGraphics, int total, int listLeft, int y) {
        final int maxRows = this.getMaxCurrentCraftScrollRow(total);
        // No scrollbar when everything fits. This also keeps maxRows from being a zero divisor
        // below.
        if (maxRows <= 0) {
            return;
        }

        final int x = listLeft + this.getCraftListWidth() + 3;
        final int trackHeight = this.getCraftListHeight();
        guiGraphics.m_280509_(x, y, x + 4, y + trackHeight, 0xFF242724);

        // The thumb is proportional to the visible share, with a minimum of 12px. A 200px track
        // showing 3 of 12 recipes gives a 50px thumb.
        final int thumbHeight = Math.max(12, trackHeight * this.getCurrentCraftVisibleRecipeCount() / total);
        final int thumbTravel = trackHeight - thumbHeight;
        // Maps the scroll row linearly onto the travel: row 0 is at the top, maxRows is at the
        // bottom.
        final int thumbY = y + thumbTravel * this.craftScrollRow / maxRows;
        guiGraphics.m_280509_(x, thumbY, x + 4, thumbY + thumbHeight, 0xFF777F79);
    }

    private void drawCraftSearchBox(GuiGraphics guiGraphics) {
        this.drawSearchBox(guiGraphics, this.getCraftSearchLeft(), this.getCraftSearchTop(), this.getCraftSearchWidth(), this.craftSearchText, this.craftSearchFocused);
    }

    private void drawSearchBox(GuiGraphics guiGraphics, int x, int y, int width, String value, boolean focused) {
        final int background = focused ? 0xFF26302A : 0xFF202520;
        final int border = focused ? 0xFFE0E7E1 : 0xFF687169;
        guiGraphics.m_280509_(x, y, x + width, y + 18, background);
        this.drawBorder(guiGraphics, x, y, width, 18, border);
        final var text = value.isEmpty() && !focused ? tr("screen.zoneinventory.search") : value;
        final int color = value.isEmpty() && !focused ? 0xFF9EA59F : 0xFFE2E7E3;
        guiGraphics.m_280056_(this.f_96547_, text, x + 6, y + 5, color, false);
        // Blinking caret
        if (focused && (this.f_96541_ == null || this.f_96541_.f_91065_.m_93079_() / 6 % 2 == 0)) {
            // The caret always sits after the full text, with no cursor position inside it.
            int caretX = x + 6 + this.f_96547_.m_92895_(value);
            guiGraphics.m_280509_(caretX, y + 4, caretX + 1, y + 18 - 4, 0xFFE2E7E3);
        }
    }

    private List<CraftingRecipe> getFilteredCraftRecipes() {
        final List<CraftingRecipe> recipes = new ArrayList<CraftingRecipe>();
        // Without a client level, the list is empty.
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return recipes;
        }

        // Lowercasing with Locale.ROOT keeps matching independent of the user's locale rules, such
        // as the Turkish dotted i.
        final var needle = this.craftSearchText.trim().toLowerCase(Locale.ROOT);
        for (var recipe : this.f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44107_)) {
            // The grid size passed is 3 by 3 when the crafting station is active, otherwise 2 by
            // 2. Recipes that fail that check or report true from m_5598_ are skipped.
            if (recipe.m_5598_() || !recipe.m_8004_(this.craftingStationActive ? 3 : 2, this.craftingStationActive ? 3 : 2)) {
                continue;
            }

            final var result = this.getRecipeResult(recipe);
            if (result.m_41619_()) {
                continue;
            }
            // The category applies only with an empty search. A search looks across every
            // category.
            if (needle.isEmpty() && !matchesCraftCategory(result, this.selectedCraftCategory)) {
                continue;
            }
            if (!needle.isEmpty() && !this.matchesCraftSearch(recipe, result, needle)) {
                continue;
            }
            if (this.craftOnlyAvailable && !this.isCraftRecipeAvailable(recipe)) {
                continue;
            }
            recipes.add(recipe);
        }
        // A side effect on purpose: when filtering shrinks the list, the scroll row is pulled back
        // so the view never starts past the end.
        final int maxScrollRow = this.getMaxCurrentCraftScrollRow(recipes.size());
        if (this.craftScrollRow > maxScrollRow) {
            this.craftScrollRow = maxScrollRow;
        }
        return recipes;
    }

    private List<StonecutterRecipe> getFilteredStonecutterRecipes() {
        final List<StonecutterRecipe> recipes = new ArrayList<StonecutterRecipe>();
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return recipes;
        }

        final String needle = this.stonecutterSearchText.trim().toLowerCase(Locale.ROOT);
        for (final StonecutterRecipe recipe : this.f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44112_)) {
            final ItemStack result = this.getStonecutterResult(recipe);
            if (result.m_41619_()) {
                continue;
            }
            if (!needle.isEmpty() && !this.matchesStonecutterSearch(recipe, result, needle)) {
                continue;
            }
            if (this.stonecutterOnlyAvailable && !this.isStonecutterRecipeAvailable(recipe)) {
                continue;
            }
            recipes.add(recipe);
        }
        // The same clamp, using the plain craft maximum rather than the current-panel one.
        this.stonecutterScrollRow = Math.min(this.stonecutterScrollRow, this.getMaxCraftScrollRow(recipes.size()));
        return recipes;
    }

    private boolean matchesStonecutterSearch(StonecutterRecipe recipe, ItemStack result, String needle) {
        // && binds tighter than ||. This matches the display name, or the recipe id when one
        // exists.
        return result.m_41786_().getString().toLowerCase(Locale.ROOT).contains(needle) || recipe.m_6423_() != null && recipe.m_6423_().toString().toLowerCase(Locale.ROOT).contains(needle);
    }

    private ItemStack getStonecutterResult(StonecutterRecipe recipe) {
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            return ItemStack.f_41583_;
        }
        return recipe.m_8043_(this.f_96541_.f_91073_.m_9598_()).m_41777_();
    }

    private boolean isStonecutterRecipeAvailable(StonecutterRecipe recipe) {
        // Only the first ingredient is checked, and a single matching item counts as available. A
        // recipe with no ingredients is never available.
        return !recipe.m_7527_().isEmpty() && this.countIngredientAvailable(recipe.m_7527_().get(0)) > 0;
    }

    private List<CraftMaterialLine> getStonecutterMaterialLines(StonecutterRecipe recipe) {
        if (recipe.m_7527_().isEmpty()) {
            return List.of();
        }
        final var ingredient = recipe.m_7527_().get(0);
        final var stack = this.getIngredientDisplayStack(ingredient);
        final var name = stack.m_41619_() ? tr("screen.zoneinventory.material") : stack.m_41786_().getString();
        // The requirement is fixed at 1 per stonecutter recipe.
        return List.of(new CraftMaterialLine(stack, name, this.countIngredientAvailable(ingredient), 1));
    }

    private List<AbstractCookingRecipe> getFilteredFurnaceRecipes() {
        final List<AbstractCookingRecipe> recipes = new ArrayList<AbstractCookingRecipe>();
        // Without a station type, there is no recipe type to match, so the list stays empty.
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null || this.furnaceStationType == null) {
            return recipes;
        }

        final RecipeType<?> recipeType = this.furnaceStationType.getRecipeType();
        final String needle = this.furnaceSearchText.trim().toLowerCase(Locale.ROOT);
        // Scans every recipe because the wanted type depends on the station. Recipes of that type
        // that are not cooking recipes are skipped as well.
        for (final Recipe<?> recipe : this.f_96541_.f_91073_.m_7465_().m_44051_()) {
            if (recipe.m_6671_() != recipeType || !(recipe instanceof AbstractCookingRecipe cookingRecipe)) {
                continue;
            }
            if (!needle.isEmpty() && !this.matchesFurnaceSearch(cookingRecipe, needle)) {
                continue;
            }
            if (this.furnaceOnlyAvailable && !this.isFurnaceRecipeAvailable(cookingRecipe)) {
                continue;
            }
            recipes.add(cookingRecipe);
        }
        final int maxScrollRow = this.getMaxFurnaceScrollRow(recipes.size());
        if (this.furnaceScrollRow > maxScrollRow) {
            this.furnaceScrollRow = maxScrollRow;
        }
        return recipes;
    }

    private List<BrewingOption> getFilteredBrewingOptions() {
        final List<BrewingOption> options = new ArrayList<BrewingOption>();
        final List<ItemStack> bottles = this.getBrewingBottleStacks();
        final String needle = this.brewingSearchText.trim().toLowerCase(Locale.ROOT);
        // One seen-set is shared with whichever add method runs below.
        final Set<String> seen = new HashSet<String>();

        // Without bottles every known brew is listed
        if (bottles.isEmpty()) {
            this.addAllKnownBrewingOptions(options, seen);
        } else {
            this.addBottleBrewingOptions(options, seen, bottles);
        }

        // Search runs before the availability filter, and both run after the full list is built.
        if (!needle.isEmpty()) {
            options.removeIf(option -> !this.matchesBrewingSearch(option, needle));
        }

        if (this.brewingOnlyAvailable) {
            options.removeIf(option -> !option.available);
        }

        final int maxScrollRow = this.getMaxBrewingScrollRow(options.size());
        if (this.brewingScrollRow > maxScrollRow) {
            this.brewingScrollRow = maxScrollRow;
        }
        return options;
    }

    private List<LoomPatternOption> getFilteredLoomPatterns() {
        final List<LoomPatternOption> options = new ArrayList<LoomPatternOption>();
        final String needle = this.loomSearchText.trim().toLowerCase(Locale.ROOT);
        for (final LoomPatternOption option : this.getAllLoomPatterns()) {
            // Template patterns stay hidden unless the template slot holds exactly their item.
            if (option.requiresTemplate && (this.loomTemplateStack.m_41619_() || !this.loomTemplateStack.m_150930_(option.templateItem))) {
                continue;
            }
            if (!needle.isEmpty() && !option.name.toLowerCase(Locale.ROOT).contains(needle) && !option.id.toString().toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            options.add(option);
        }
        // A side effect: a selection filtered out by the search or template is cleared, so the
        // selected id always refers to a listed pattern.
        if (this.selectedLoomPatternId != null && options.stream().noneMatch(option -> option.id.equals(this.selectedLoomPatternId))) {
            this.selectedLoomPatternId = null;
        }
        return options;
    }

    private List<LoomPatternOption> getAllLoomPatterns() {
        final List<LoomPatternOption> options = new ArrayList<LoomPatternOption>();
        // Built fresh on each call. The call order here is the display order.
        this.addLoomPattern(options, "square_bottom_left", "bl");
        this.addLoomPattern(options, "square_bottom_right", "br");
        this.addLoomPattern(options, "square_top_left", "tl");
        this.addLoomPattern(options, "square_top_right", "tr");
        this.addLoomPattern(options, "stripe_bottom", "bs");
        this.addLoomPattern(options, "stripe_top", "ts");
        this.addLoomPattern(options, "stripe_left", "ls");
        this.addLoomPattern(options, "stripe_right", "rs");
        this.addLoomPattern(options, "stripe_center", "cs");
        this.addLoomPattern(options, "stripe_middle", "ms");
        this.addLoomPattern(options, "stripe_downright", "drs");
        this.addLoomPattern(options, "stripe_downleft", "dls");
        this.addLoomPattern(options, "stripe_small", "ss");
        this.addLoomPattern(options, "cross", "cr");
        this.addLoomPattern(options, "straight_cross", "sc");
        this.addLoomPattern(options, "triangle_bottom", "bt");
        this.addLoomPattern(options, "triangle_top", "tt");
        this.addLoomPattern(options, "triangles_bottom", "bts");
        this.addLoomPattern(options, "triangles_top", "tts");
        this.addLoomPattern(options, "diagonal_left", "ld");
        this.addLoomPattern(options, "diagonal_right", "rd");
        this.addLoomPattern(options, "diagonal_left_mirror", "lud");
        this.addLoomPattern(options, "diagonal_right_mirror", "rud");
        this.addLoomPattern(options, "circle_middle", "mc");
        this.addLoomPattern(options, "rhombus_middle", "mr");
        this.addLoomPattern(options, "half_vertical", "vh");
        this.addLoomPattern(options, "half_horizontal", "hh");
        this.addLoomPattern(options, "half_vertical_mirror", "vhr");
        this.addLoomPattern(options, "half_horizontal_mirror", "hhb");
        this.addLoomPattern(options, "border", "bo");
        this.addLoomPattern(options, "curly_border", "cbo");
        this.addLoomPattern(options, "gradient", "gra");
        this.addLoomPattern(options, "gradient_up", "gru");
        this.addLoomPattern(options, "bricks", "bri");
        // Patterns below need their banner pattern item in the template slot
        this.addLoomPattern(options, "flower", "flo", Items.f_42720_);
        this.addLoomPattern(options, "creeper", "cre", Items.f_42721_);
        this.addLoomPattern(options, "skull", "sku", Items.f_42722_);
        this.addLoomPattern(options, "mojang", "moj", Items.f_42723_);
        this.addLoomPattern(options, "globe", "glb", Items.f_186364_);
        this.addLoomPattern(options, "piglin", "pig", Items.f_42725_);
        return options;
    }

    private record LoomPatternOption(ResourceLocation id, String hashName, String name, Item templateItem, boolean requiresTemplate) {
    }

    /**
     * One material row for a card or tooltip. required is the only mutable field and can be
     * changed after construction.
     */
    private static final class CraftMaterialLine {
        private final ItemStack displayStack;
        private final String name;
        private final int available;
        private int required;

        private CraftMaterialLine(ItemStack displayStack, String name, int available, int required) {
            this.displayStack = displayStack;
            this.name = name;
            this.available = available;
            this.required = required;
        }
    }

    /**
     * One brewing choice. available is the flag the only-available filter reads.
     */
    private record BrewingOption(UUID ingredientId, ItemStack ingredient, ItemStack source, ItemStack result, String name, String detail, int availableCount, boolean available) {
    }
}
