package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client screen for the grid backpack that builds filtered, searchable option lists for brewing,
 * enchanting and smithing from the backpack contents and the game registries.
 */
public final class GridInventoryScreen extends Screen {
    // Cached reflective accessors for PotionBrewing$Mix fields
    private static Field brewingMixFromField;
    private static Field brewingMixIngredientField;
    private static Field brewingMixToField;

    private final GridInventory backpackInventory;
    private ItemStack brewingBottle0Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle1Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle2Stack = ItemStack.f_41583_;
    private ItemStack brewingIngredientStack = ItemStack.f_41583_;
    private ItemStack brewingFuelStack = ItemStack.f_41583_;
    private ItemStack enchantingItemStack = ItemStack.f_41583_;
    /**
     * Starts from the static rememberedEnchantOnlyAvailable, so each new screen opens with that
     * value rather than a fixed default.
     */
    private boolean enchantOnlyAvailable = rememberedEnchantOnlyAvailable;
    private int enchantScrollRow;
    private String enchantSearchText = "";
    /**
     * A smithing selection is kept as a backpack entry id plus a stack snapshot;
     * syncSmithingSelection re-reads the snapshot from the id.
     */
    private UUID smithingTemplateId;
    private ItemStack smithingTemplateStack = ItemStack.f_41583_;
    private UUID smithingItemId;
    /**
     * The base item comes either from this equipment slot or from smithingItemId. The select
     * methods clear one whenever they set the other.
     */
    private EquipmentSlotType smithingEquipmentSlot;
    private ItemStack smithingItemStack = ItemStack.f_41583_;
    private boolean smithingOnlyAvailable = rememberedSmithingOnlyAvailable;
    private int smithingScrollRow;
    private String smithingSearchText = "";

    /**
     * Keeps slot order 0, 1, 2 and leaves out slots for which m_41619_ holds, so the list can have
     * fewer than three entries.
     */
    private List<ItemStack> getBrewingBottleStacks() {
        List<ItemStack> bottles = new ArrayList<>();
        if (!brewingBottle0Stack.m_41619_()) {
            bottles.add(brewingBottle0Stack);
        }
        if (!brewingBottle1Stack.m_41619_()) {
            bottles.add(brewingBottle1Stack);
        }
        if (!brewingBottle2Stack.m_41619_()) {
            bottles.add(brewingBottle2Stack);
        }
        return bottles;
    }

    /**
     * searchText must already be lower-cased with Locale.ROOT; only the option side is lower-cased
     * here.
     */
    private boolean matchesBrewingSearch(BrewingOption option, String searchText) {
        return option.name.toLowerCase(Locale.ROOT).contains(searchText)
                || option.detail.toLowerCase(Locale.ROOT).contains(searchText)
                || option.ingredient.m_41786_().getString().toLowerCase(Locale.ROOT).contains(searchText);
    }

    /**
     * A bottle slot counts only when m_41619_ is false for it and PotionBrewing.m_43508_ accepts
     * the ingredient for that bottle.
     */
    private boolean hasMatchingBrewingBottle(ItemStack ingredient) {
        return !brewingBottle0Stack.m_41619_() && PotionBrewing.m_43508_(brewingBottle0Stack, ingredient)
                || !brewingBottle1Stack.m_41619_() && PotionBrewing.m_43508_(brewingBottle1Stack, ingredient)
                || !brewingBottle2Stack.m_41619_() && PotionBrewing.m_43508_(brewingBottle2Stack, ingredient);
    }

    /**
     * Accepts the ingredient when m_41619_ holds for the ingredient slot, or when m_150942_
     * matches and m_41613_ is still below m_41741_.
     */
    private boolean canInsertBrewingIngredient(ItemStack ingredient) {
        return brewingIngredientStack.m_41619_()
                || (ItemStack.m_150942_(brewingIngredientStack, ingredient)
                && brewingIngredientStack.m_41613_() < brewingIngredientStack.m_41741_());
    }

    /**
     * A fuel-slot stack is enough; otherwise any backpack entry of Items.f_42593_ counts.
     */
    private boolean hasBrewingFuelAvailable() {
        return !brewingFuelStack.m_41619_()
                || backpackInventory.getItems().stream().anyMatch(entry -> entry.getStack().m_150930_(Items.f_42593_));
    }

    /**
     * Potion mixes are added before container mixes, so candidates keep that order.
     */
    private List<BrewingRecipeCandidate> getRegisteredBrewingCandidates() {
        List<BrewingRecipeCandidate> candidates = new ArrayList<>();
        addRegisteredPotionMixCandidates(candidates);
        addRegisteredContainerMixCandidates(candidates);
        return candidates;
    }

    /**
     * A mix whose fields cannot be read or cast is skipped alone; the remaining mixes are still
     * processed.
     */
    private void addRegisteredPotionMixCandidates(List<BrewingRecipeCandidate> candidates) {
        for (Object mix : getBrewingMixes("POTION_MIXES")) {
            try {
                Object fromHolder = getBrewingMixField("from").get(mix);
                Object toHolder = getBrewingMixField("to").get(mix);
                Ingredient ingredient = (Ingredient) getBrewingMixField("ingredient").get(mix);
                Potion fromPotion = (Potion) ((Holder<?>) fromHolder).m_203334_();
                Potion toPotion = (Potion) ((Holder<?>) toHolder).m_203334_();
                ItemStack source = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), fromPotion);
                ItemStack result = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), toPotion);
                addIngredientCandidates(candidates, ingredient, source, result);
            } catch (ReflectiveOperationException | ClassCastException ignored) {
            }
        }
    }

    /**
     * Source and result both carry Potions.f_43599_, so the two stacks differ only in the
     * container item.
     */
    private void addRegisteredContainerMixCandidates(List<BrewingRecipeCandidate> candidates) {
        for (Object mix : getBrewingMixes("CONTAINER_MIXES")) {
            try {
                Object fromHolder = getBrewingMixField("from").get(mix);
                Object toHolder = getBrewingMixField("to").get(mix);
                Ingredient ingredient = (Ingredient) getBrewingMixField("ingredient").get(mix);
                Item fromItem = (Item) ((Holder<?>) fromHolder).m_203334_();
                Item toItem = (Item) ((Holder<?>) toHolder).m_203334_();
                ItemStack source = PotionUtils.m_43549_(new ItemStack(fromItem), Potions.f_43599_);
                ItemStack result = PotionUtils.m_43549_(new ItemStack(toItem), Potions.f_43599_);
                addIngredientCandidates(candidates, ingredient, source, result);
            } catch (ReflectiveOperationException | ClassCastException ignored) {
            }
        }
    }

    /**
     * Adds one candidate per stack listed by the ingredient and skips stacks for which m_41619_
     * holds. Each record gets its own m_41777_ results, not the shared source and result.
     */
    private void addIngredientCandidates(
            List<BrewingRecipeCandidate> candidates,
            Ingredient ingredient,
            ItemStack source,
            ItemStack result
    ) {
        for (ItemStack ingredientStack : ingredient.m_43908_()) {
            if (!ingredientStack.m_41619_()) {
                candidates.add(new BrewingRecipeCandidate(ingredientStack.m_41777_(), source.m_41777_(), result.m_41777_()));
            }
        }
    }

    /**
     * Returns an empty list when the field is missing, inaccessible or not a List. Callers then
     * add no candidates.
     */
    private List<?> getBrewingMixes(String fieldName) {
        try {
            Field field = PotionBrewing.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(null);
            return value instanceof List<?> list ? list : List.of();
        } catch (ReflectiveOperationException ignored) {
            return List.of();
        }
    }

    /**
     * Only "from", "ingredient" and "to" are cached in the static fields. Any other name is looked
     * up again on every call.
     */
    private Field getBrewingMixField(String name) throws ReflectiveOperationException {
        if ("from".equals(name) && brewingMixFromField != null) {
            return brewingMixFromField;
        }
        if ("ingredient".equals(name) && brewingMixIngredientField != null) {
            return brewingMixIngredientField;
        }
        if ("to".equals(name) && brewingMixToField != null) {
            return brewingMixToField;
        }

        Field field = Class.forName("net.minecraft.world.item.alchemy.PotionBrewing$Mix").getDeclaredField(name);
        field.setAccessible(true);
        if ("from".equals(name)) {
            brewingMixFromField = field;
        } else if ("ingredient".equals(name)) {
            brewingMixIngredientField = field;
        } else if ("to".equals(name)) {
            brewingMixToField = field;
        }
        return field;
    }

    /**
     * Returns an empty list when no item is placed or there is no player. Each enchantment is
     * offered at the single level m_6586_ returns, and the lapis cost comes from that level.
     */
    private List<EnchantOption> getFilteredEnchantOptions() {
        List<EnchantOption> options = new ArrayList<>();
        if (enchantingItemStack.m_41619_() || f_96541_ == null || f_96541_.f_91074_ == null) {
            return options;
        }

        int playerLevels = f_96541_.f_91074_.f_36078_;
        int lapisCount = countBackpackLapis();
        String searchText = enchantSearchText.trim().toLowerCase(Locale.ROOT);
        for (Enchantment enchantment : ForgeRegistries.ENCHANTMENTS.getValues()) {
            if (!enchantment.m_6081_(enchantingItemStack)) {
                continue;
            }

            ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
            if (id == null) {
                continue;
            }

            int level = enchantment.m_6586_();
            boolean compatible = isEnchantCompatibleWithExisting(enchantment);
            // The ability flag f_35937_ waives both the level check and the lapis check.
            boolean hasLevels = playerLevels >= level || f_96541_.f_91074_.m_150110_().f_35937_;
            int lapisCost = getEnchantLapisCost(level);
            boolean hasLapis = lapisCount >= lapisCost || f_96541_.f_91074_.m_150110_().f_35937_;
            boolean matchesSearch = searchText.isEmpty()
                    || enchantment.m_44700_(level).getString().toLowerCase(Locale.ROOT).contains(searchText)
                    || id.toString().toLowerCase(Locale.ROOT).contains(searchText);
            // Search filtering runs before the availability filter, so a search can hide available
            // entries even when only-available is off.
            if (!matchesSearch) {
                continue;
            }

            boolean available = compatible && hasLevels && hasLapis;
            if (enchantOnlyAvailable && !available) {
                continue;
            }

            options.add(new EnchantOption(
                    id,
                    enchantment,
                    enchantment.m_44700_(level).getString(),
                    level,
                    lapisCost,
                    compatible,
                    hasLevels,
                    hasLapis,
                    available
            ));
        }

        // Sorting and clamping happen on every call, so this method also moves enchantScrollRow
        // back into range. Example: 3 options give a maximum scroll of 0.
        options.sort((first, second) -> first.name.compareToIgnoreCase(second.name));
        // Seven rows are visible at once
        int maxScroll = Math.max(0, options.size() - 7);
        if (enchantScrollRow > maxScroll) {
            enchantScrollRow = maxScroll;
        }
        return options;
    }

    /**
     * Like the enchant list, this clamps smithingScrollRow as a side effect. Search matches the
     * result name or the recipe id.
     */
    private List<SmithingOption> getFilteredSmithingOptions() {
        List<SmithingOption> options = new ArrayList<>();
        if (smithingItemStack.m_41619_() || f_96541_ == null || f_96541_.f_91073_ == null) {
            return options;
        }

        String searchText = smithingSearchText.trim().toLowerCase(Locale.ROOT);
        for (SmithingRecipe recipe : f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44113_)) {
            if (!recipe.m_266343_(smithingItemStack)) {
                continue;
            }

            for (SmithingOption option : createSmithingOptions(recipe)) {
                if (!searchText.isEmpty()
                        && !option.resultName.toLowerCase(Locale.ROOT).contains(searchText)
                        && !option.recipe.m_6423_().toString().toLowerCase(Locale.ROOT).contains(searchText)) {
                    continue;
                }
                if (smithingOnlyAvailable && !option.available) {
                    continue;
                }
                options.add(option);
            }
        }
        options.sort((first, second) -> first.resultName.compareToIgnoreCase(second.resultName));
        int maxScroll = getMaxSmithingScrollRow(options.size());
        if (smithingScrollRow > maxScroll) {
            smithingScrollRow = maxScroll;
        }
        return options;
    }

    /**
     * The template is resolved once per recipe, and each distinct addition stack yields one
     * option. An option is available only when the backpack holds at least one template and one
     * addition. The base item is not counted.
     */
    private List<SmithingOption> createSmithingOptions(SmithingRecipe recipe) {
        List<SmithingOption> options = new ArrayList<>();
        ItemStack templateStack = getSelectedSmithingTemplateStack(recipe);
        if (templateStack.m_41619_()) {
            return options;
        }

        int templateAvailable = countBackpackStackAvailable(templateStack);
        for (ItemStack additionStack : getMatchingSmithingAdditionStacks(recipe)) {
            int additionAvailable = countBackpackStackAvailable(additionStack);
            ItemStack result = getSmithingResultStack(recipe, templateStack, additionStack);
            if (result.m_41619_()) {
                continue;
            }

            options.add(new SmithingOption(
                    recipe,
                    result,
                    getSmithingOptionName(recipe, result, templateStack),
                    templateStack,
                    additionStack,
                    getFirstMatchingBackpackItemId(additionStack),
                    templateAvailable,
                    additionAvailable,
                    templateAvailable > 0 && additionAvailable > 0
            ));
        }
        return options;
    }

    /**
     * Trim recipes are named after the pattern. Example: template id
     * "minecraft:coast_armor_trim_smithing_template" gives the key "trim_pattern.minecraft.coast".
     * A translation equal to the key counts as untranslated and falls back to the result name.
     */
    private String getSmithingOptionName(SmithingRecipe recipe, ItemStack result, ItemStack templateStack) {
        if (isSmithingTrimRecipe(recipe)) {
            ResourceLocation templateId = ForgeRegistries.ITEMS.getKey(templateStack.m_41720_());
            if (templateId != null) {
                String path = templateId.m_135815_();
                String patternName = path;
                if (patternName.endsWith("_armor_trim_smithing_template")) {
                    patternName = patternName.substring(0, patternName.length() - "_armor_trim_smithing_template".length());
                }
                String key = "trim_pattern." + templateId.m_135827_() + "." + patternName;
                String translated = tr(key);
                if (!translated.equals(key)) {
                    return translated;
                }
            }
        }
        return result.m_41786_().getString();
    }

    /**
     * Name-based check: a recipe counts as a trim recipe when its class simple name or its id path
     * contains "trim".
     */
    private boolean isSmithingTrimRecipe(SmithingRecipe recipe) {
        String className = recipe.getClass().getSimpleName().toLowerCase(Locale.ROOT);
        if (className.contains("trim")) {
            return true;
        }

        ResourceLocation recipeId = recipe.m_6423_();
        return recipeId != null && recipeId.m_135815_().toLowerCase(Locale.ROOT).contains("trim");
    }

    /**
     * Returns ItemStack.f_41583_ when any input is missing, no level is loaded, or m_5818_ rejects
     * the filled container.
     */
    private ItemStack getSmithingResultStack(SmithingRecipe recipe, ItemStack templateStack, ItemStack additionStack) {
        if (templateStack.m_41619_() || smithingItemStack.m_41619_() || additionStack.m_41619_()
                || f_96541_ == null || f_96541_.f_91073_ == null) {
            return ItemStack.f_41583_;
        }

        // Slots: template, base item, addition
        SimpleContainer container = new SimpleContainer(3);
        container.m_6836_(0, templateStack.m_255036_(1));
        container.m_6836_(1, smithingItemStack.m_255036_(1));
        container.m_6836_(2, additionStack.m_255036_(1));
        if (!recipe.m_5818_(container, f_96541_.f_91073_)) {
            return ItemStack.f_41583_;
        }
        return recipe.m_5874_(container, f_96541_.f_91073_.m_9598_());
    }

    /**
     * Backpack stacks are scanned before registry items, so when two stacks match under m_150942_,
     * the backpack one is kept.
     */
    private List<ItemStack> getMatchingSmithingAdditionStacks(SmithingRecipe recipe) {
        List<ItemStack> stacks = new ArrayList<>();
        for (GridItemEntry entry : backpackInventory.getItems()) {
            ItemStack stack = entry.getStack();
            if (recipe.m_266253_(stack)) {
                addUniqueSmithingStack(stacks, stack);
            }
        }
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ItemStack stack = new ItemStack(item);
            if (!stack.m_41619_() && recipe.m_266253_(stack)) {
                addUniqueSmithingStack(stacks, stack);
            }
        }
        return stacks;
    }

    private void addUniqueSmithingStack(List<ItemStack> stacks, ItemStack stack) {
        for (ItemStack existingStack : stacks) {
            if (ItemStack.m_150942_(existingStack, stack)) {
                return;
            }
        }
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(1);
        stacks.add(copy);
    }

    /**
     * An explicit template selection wins. If it does not fit this recipe, the recipe gets no
     * options and nothing is used as a fallback. Without a selection, the first backpack match is
     * used, then the first registry item. In the registry case the option still shows, but its
     * template count is 0.
     */
    private ItemStack getSelectedSmithingTemplateStack(SmithingRecipe recipe) {
        if (!smithingTemplateStack.m_41619_()) {
            return recipe.m_266166_(smithingTemplateStack) ? smithingTemplateStack : ItemStack.f_41583_;
        }

        ItemStack backpackStack = getFirstMatchingBackpackStack(recipe::m_266166_);
        if (!backpackStack.m_41619_()) {
            return backpackStack;
        }
        return getFirstMatchingItemStack(recipe::m_266166_);
    }

    private int countSmithingIngredientAvailable(Predicate<ItemStack> predicate) {
        int count = 0;
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (predicate.test(entry.getStack())) {
                count += entry.getQuantity();
            }
        }
        return count;
    }

    /**
     * Sums quantities over every backpack entry that matches under m_150942_, not just the first.
     */
    private int countBackpackStackAvailable(ItemStack targetStack) {
        int count = 0;
        if (targetStack.m_41619_()) {
            return count;
        }
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (ItemStack.m_150942_(entry.getStack(), targetStack)) {
                count += entry.getQuantity();
            }
        }
        return count;
    }

    /**
     * Returns null when nothing matches; SmithingOption.additionItemId is then null.
     */
    private UUID getFirstMatchingBackpackItemId(ItemStack targetStack) {
        if (targetStack.m_41619_()) {
            return null;
        }
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (ItemStack.m_150942_(entry.getStack(), targetStack)) {
                return entry.getId();
            }
        }
        return null;
    }

    private ItemStack getFirstMatchingBackpackStack(Predicate<ItemStack> predicate) {
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (predicate.test(entry.getStack())) {
                return entry.copyStack();
            }
        }
        return ItemStack.f_41583_;
    }

    private ItemStack getFirstMatchingItemStack(Predicate<ItemStack> predicate) {
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            ItemStack stack = new ItemStack(item);
            if (!stack.m_41619_() && predicate.test(stack)) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Re-reads the selected stacks from PlayerInventory by id or slot. A selection whose entry is
     * gone, or whose base item no longer qualifies, is cleared. The equipment slot is checked
     * before smithingItemId.
     */
    private void syncSmithingSelection() {
        if (smithingTemplateId == null) {
            smithingTemplateStack = ItemStack.f_41583_;
        } else {
            PlayerInventory.getBackpack().findItem(smithingTemplateId).ifPresentOrElse(
                    entry -> smithingTemplateStack = entry.copyStack(),
                    () -> {
                        smithingTemplateId = null;
                        smithingTemplateStack = ItemStack.f_41583_;
                    }
            );
        }

        if (smithingEquipmentSlot != null) {
            PlayerInventory.getEquipmentStack(smithingEquipmentSlot).ifPresentOrElse(
                    stack -> {
                        if (isSmithingBaseCandidate(stack)) {
                            smithingItemStack = stack.m_41777_();
                        } else {
                            smithingEquipmentSlot = null;
                            smithingItemStack = ItemStack.f_41583_;
                        }
                    },
                    () -> {
                        smithingEquipmentSlot = null;
                        smithingItemStack = ItemStack.f_41583_;
                    }
            );
        } else if (smithingItemId == null) {
            smithingItemStack = ItemStack.f_41583_;
        } else {
            PlayerInventory.getBackpack().findItem(smithingItemId).ifPresentOrElse(
                    entry -> {
                        if (isSmithingBaseCandidate(entry.getStack())) {
                            smithingItemStack = entry.copyStack();
                        } else {
                            smithingItemId = null;
                            smithingItemStack = ItemStack.f_41583_;
                        }
                    },
                    () -> {
                        smithingItemId = null;
                        smithingItemStack = ItemStack.f_41583_;
                    }
            );
        }
    }

    /**
     * The template check comes first. isSmithingBaseCandidate also rejects templates, so a stack
     * can never become both template and base.
     */
    private void selectSmithingBackpackItem(GridItemEntry item) {
        if (isSmithingTemplateStack(item.getStack())) {
            smithingTemplateId = item.getId();
            smithingTemplateStack = item.copyStack();
            smithingScrollRow = 0;
            return;
        }

        if (!isSmithingBaseCandidate(item.getStack())) {
            return;
        }

        smithingItemId = item.getId();
        smithingEquipmentSlot = null;
        smithingItemStack = item.copyStack();
        smithingScrollRow = 0;
    }

    private void selectSmithingEquipmentItem(EquipmentSlotType slotType, ItemStack stack) {
        if (!isSmithingBaseCandidate(stack)) {
            return;
        }

        smithingEquipmentSlot = slotType;
        smithingItemId = null;
        smithingItemStack = stack.m_41777_();
        smithingScrollRow = 0;
    }

    /**
     * Returns true when any loaded smithing recipe accepts the stack as its template. Returns
     * false when no level is loaded.
     */
    private boolean isSmithingTemplateStack(ItemStack stack) {
        if (stack.m_41619_() || f_96541_ == null || f_96541_.f_91073_ == null) {
            return false;
        }
        for (SmithingRecipe recipe : f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44113_)) {
            if (recipe.m_266166_(stack)) {
                return true;
            }
        }
        return false;
    }

    private boolean isSmithingBaseCandidate(ItemStack stack) {
        if (stack.m_41619_() || f_96541_ == null || f_96541_.f_91073_ == null || isSmithingTemplateStack(stack)) {
            return false;
        }
        for (SmithingRecipe recipe : f_96541_.f_91073_.m_7465_().m_44013_(RecipeType.f_44113_)) {
            if (recipe.m_266343_(stack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Four rows are visible at once. Example: 10 options allow scrolling to row 6.
     */
    private int getMaxSmithingScrollRow(int optionCount) {
        return Math.max(0, optionCount - 4);
    }

    private int getSmithingListTop() {
        // Example: with a smithing top of 0, the list starts at 107, which is 31 below the toggle
        // at 76.
        return getSmithingTop() + 28 + 74 - 16 + 14 + 5 + 2;
    }

    private int getSmithingToggleTop() {
        return getSmithingTop() + 28 + 74 - 26;
    }

    private int getSmithingSearchLeft() {
        return getCraftLeft() + 12;
    }

    private int getSmithingSearchTop() {
        // The list top plus 213, which is 320 below the smithing top.
        return getSmithingListTop() + 192 + 15 + 6;
    }

    private int getSmithingSearchWidth() {
        return getCraftListWidth();
    }

    private boolean isMouseInsideSmithingSearch(int mouseX, int mouseY) {
        return isMouseInside(
                mouseX,
                mouseY,
                getSmithingSearchLeft(),
                getSmithingSearchTop(),
                getSmithingSearchWidth(),
                18
        );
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

    private record BrewingRecipeCandidate(
            ItemStack ingredient,
            ItemStack source,
            ItemStack result
    ) {
    }
}
