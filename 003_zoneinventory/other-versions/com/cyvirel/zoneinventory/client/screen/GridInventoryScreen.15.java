/*
 * Builds the brewing, enchanting and smithing choice lists for this screen from the backpack
 * contents, the game registries and the client level's recipes. Brewing candidates are read by
 * reflection from PotionBrewing's static POTION_MIXES and CONTAINER_MIXES lists and expanded into
 * one candidate per ingredient item. They are then turned into deduplicated BrewingOption rows
 * whose availability depends on the backpack, the three bottle slots, the ingredient slot and
 * fuel. Enchant and smithing lists are rebuilt on every call, filtered by search text and an
 * only-available flag, sorted by name, and clamp their stored scroll row. syncSmithingSelection
 * re-reads the chosen template and base item and clears any selection whose source has gone.
 */
package com.cyvirel.zoneinventory.client.screen;
import com.cyvirel.zoneinventory.client.PlayerInventory;
import com.cyvirel.zoneinventory.inventory.EquipmentSlotType;
import com.cyvirel.zoneinventory.inventory.GridInventory;
import com.cyvirel.zoneinventory.inventory.GridItemEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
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

public final class GridInventoryScreen extends Screen {
    /**
     * One enchant row. available is set to the AND of compatible, hasLevels and hasLapis in
     * getFilteredEnchantOptions, so a row can show which of the three requirements fails.
     */
    private record EnchantOption(
            ResourceLocation id,
            Enchantment enchantment,
            String name,
            int level,
            int lapisCost,
            boolean compatible,
            boolean hasLevels,
            boolean hasLapis,
            boolean available) {

    }

    /**
     * One smithing row for a recipe plus one addition stack. additionItemId is the first backpack
     * entry matching the addition and is null when the addition only came from the item registry.
     * available is true only when both backpack counts are above zero; the base item is not
     * counted.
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
            boolean available) {

    }

    /**
     * Source for every backpack count and lookup in these helpers, while syncSmithingSelection
     * resolves ids through PlayerInventory.getBackpack() instead.
     */
    private final GridInventory backpackInventory;
    /**
     * The three bottle slots, the ingredient slot and the fuel slot are held on the screen and
     * read by getBrewingBottleStacks, hasMatchingBrewingBottle, canInsertBrewingIngredient and
     * hasBrewingFuelAvailable.
     */
    private ItemStack brewingBottle0Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle1Stack = ItemStack.f_41583_;
    private ItemStack brewingBottle2Stack = ItemStack.f_41583_;
    private ItemStack brewingIngredientStack = ItemStack.f_41583_;
    private ItemStack brewingFuelStack = ItemStack.f_41583_;
    private ItemStack enchantingItemStack = ItemStack.f_41583_;
    /**
     * Starts from the static remembered value, so the only-available toggle carries over between
     * screen instances.
     */
    private boolean enchantOnlyAvailable = GridInventoryScreen.rememberedEnchantOnlyAvailable;
    /**
     * Index of the top visible enchant row; getFilteredEnchantOptions pulls it back down when the
     * list shrinks.
     */
    private int enchantScrollRow;
    private String enchantSearchText = "";
    /**
     * The template is tracked by backpack id, and the base item by either a backpack id or an
     * equipment slot. When a slot is set, syncSmithingSelection uses it and ignores
     * smithingItemId.
     */
    private UUID smithingTemplateId;
    private ItemStack smithingTemplateStack = ItemStack.f_41583_;
    private UUID smithingItemId;
    private EquipmentSlotType smithingEquipmentSlot;
    private ItemStack smithingItemStack = ItemStack.f_41583_;
    private boolean smithingOnlyAvailable = GridInventoryScreen.rememberedSmithingOnlyAvailable;
    private int smithingScrollRow;
    private String smithingSearchText = "";
    /**
     * One brewing row. name is the result's display name and detail reads "source -> result".
     * ingredientId is null when no backpack entry matches the ingredient.
     */
    private record BrewingOption(
            UUID ingredientId,
            ItemStack ingredient,
            ItemStack source,
            ItemStack result,
            String name,
            String detail,
            int availableCount,
            boolean available) {

    }

    /**
     * One ingredient item of a registered mix, paired with the source and result stacks built for
     * that mix.
     */
    private record BrewingRecipeCandidate(ItemStack ingredient, ItemStack source, ItemStack result) {
    }

    /**
     * Reflective handles for the from, ingredient and to fields of PotionBrewing$Mix. They are
     * static so every screen shares them, and getBrewingMixField fills them lazily on first use.
     */
    private static Field brewingMixFromField;
    private static Field brewingMixIngredientField;
    private static Field brewingMixToField;
    /**
     * Crosses every registered candidate with every filled bottle slot and keeps only pairs
     * PotionBrewing.m_43508_ accepts. The bottle itself becomes the source and the result is
     * computed from it with m_43529_, so the candidate's own source and result are not used here.
     * Repeats are dropped through the shared seen set.
     */
    private void addBottleBrewingOptions(List<BrewingOption> options, Set<String> seen, List<ItemStack> bottles) {
        for (BrewingRecipeCandidate candidate : getRegisteredBrewingCandidates()) {
            for (ItemStack bottle : bottles) {
                if (!PotionBrewing.m_43508_(bottle, candidate.ingredient)) {
                    continue;
                }

                ItemStack result = PotionBrewing.m_43529_(candidate.ingredient, bottle.m_41777_());
                addBrewingOption(options, seen, candidate.ingredient, bottle.m_41777_(), result);
            }
        }
    }
    /**
     * Lists every registered mix with its built source and result, whatever the bottle slots hold,
     * so recipes can be browsed before bottles are placed.
     */
    private void addAllKnownBrewingOptions(List<BrewingOption> options, Set<String> seen) {
        for (BrewingRecipeCandidate candidate : getRegisteredBrewingCandidates()) {
            addBrewingOption(options, seen, candidate.ingredient, candidate.source, candidate.result);
        }
    }
    /**
     * Builds one row and appends it to options unless a row with the same key was already added.
     * Calls with a stack that fails m_41619_ are ignored.
     */
    private void addBrewingOption(List<BrewingOption> options, Set<String> seen, ItemStack ingredient, ItemStack source, ItemStack result) {
        if (ingredient.m_41619_() || source.m_41619_() || result.m_41619_()) {
            return;
        }

        // availableCount sums every matching backpack entry, while ingredientId names only the
        // first such entry.
        int availableCount = countBackpackStackAvailable(ingredient);
        UUID ingredientId = getFirstMatchingBackpackItemId(ingredient);
        // A row is brewable only when all of these hold: a backpack entry holds the ingredient, at
        // least one filled bottle slot accepts it, the ingredient slot can take it, and fuel is
        // present in the slot or the backpack.
        boolean available = ingredientId != null
                && availableCount > 0
                && !getBrewingBottleStacks().isEmpty()
                && hasMatchingBrewingBottle(ingredient)
                && canInsertBrewingIngredient(ingredient)
                && hasBrewingFuelAvailable();
        // The key joins the ingredient's registry key with the item and tag of the ingredient,
        // source and result. The same items with different tags therefore give separate rows, for
        // example one ingredient turning one bottle into two different potions.
        String key = ForgeRegistries.ITEMS.getKey(ingredient.m_41720_())
                + "|"
                + ingredient.m_41783_()
                + "|"
                + source.m_41720_()
                + "|"
                + source.m_41783_()
                + "|"
                + result.m_41720_()
                + "|"
                + result.m_41783_();
        // The first row with a key wins. The availability computed above is discarded for a later
        // duplicate.
        if (!seen.add(key)) {
            return;
        }

        options.add(new BrewingOption(
                ingredientId,
                ingredient.m_41777_(),
                source.m_41777_(),
                result.m_41777_(),
                result.m_41786_().getString(),
                source.m_41786_().getString() + " -> " + result.m_41786_().getString(),
                availableCount,
                available
        ));
    }
    /**
     * Returns the slot stacks themselves in slot order 0, 1, 2, leaving out any slot whose
     * m_41619_ check is true.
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
     * Each field is lowercased but searchText is compared as given, so callers must pass it
     * already lowercased for matches to work.
     */
    private boolean matchesBrewingSearch(BrewingOption option, String searchText) {
        return option.name.toLowerCase(Locale.ROOT).contains(searchText)
                || option.detail.toLowerCase(Locale.ROOT).contains(searchText)
                || option.ingredient.m_41786_().getString().toLowerCase(Locale.ROOT).contains(searchText);
    }
    private boolean hasMatchingBrewingBottle(ItemStack ingredient) {
        return (!brewingBottle0Stack.m_41619_() && PotionBrewing.m_43508_(brewingBottle0Stack, ingredient))
                || (!brewingBottle1Stack.m_41619_() && PotionBrewing.m_43508_(brewingBottle1Stack, ingredient))
                || (!brewingBottle2Stack.m_41619_() && PotionBrewing.m_43508_(brewingBottle2Stack, ingredient));
    }
    /**
     * The ingredient fits if the slot passes m_41619_, or if it holds a stack equal under
     * m_150942_ whose count is still below m_41741_.
     */
    private boolean canInsertBrewingIngredient(ItemStack ingredient) {
        return brewingIngredientStack.m_41619_()
                || (ItemStack.m_150942_(brewingIngredientStack, ingredient)
                && brewingIngredientStack.m_41613_() < brewingIngredientStack.m_41741_());
    }
    /**
     * Only presence is checked: a non-empty fuel slot or any backpack entry whose stack matches
     * Items.f_42593_, with no count or cost involved.
     */
    private boolean hasBrewingFuelAvailable() {
        return !brewingFuelStack.m_41619_()
                || backpackInventory.getItems().stream().anyMatch(entry -> entry.getStack().m_150930_(Items.f_42593_));
    }

    /**
     * Rebuilt on every call with no caching. Potion mixes come first, then container mixes, and
     * that order decides which duplicate survives in addBrewingOption.
     */
    private List<BrewingRecipeCandidate> getRegisteredBrewingCandidates() {
        List<BrewingRecipeCandidate> candidates = new ArrayList<>();
        addRegisteredPotionMixCandidates(candidates);
        addRegisteredContainerMixCandidates(candidates);
        return candidates;
    }
    /**
     * Each mix's from and to holders are unwrapped and cast to Potion, then applied to a fresh
     * Items.f_42589_ stack to make the source and result. A reflection failure or a value of the
     * wrong type skips only that mix.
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
     * Container mixes unwrap to Item rather than Potion. Both ends get Potions.f_43599_ applied,
     * so the rows show the container change and not a potion change.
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
     * Adds one candidate per stack from m_43908_ that fails m_41619_, and all of them share the
     * same source and result. For example, an ingredient listing three items yields three
     * candidates.
     */
    private void addIngredientCandidates(List<BrewingRecipeCandidate> candidates, Ingredient ingredient, ItemStack source, ItemStack result) {
        for (ItemStack ingredientStack : ingredient.m_43908_()) {
            if (!ingredientStack.m_41619_()) {
                candidates.add(new BrewingRecipeCandidate(ingredientStack.m_41777_(), source.m_41777_(), result.m_41777_()));
            }
        }
    }
    /**
     * Reads a static field of PotionBrewing by name. A failed lookup or a value that is not a List
     * gives an empty list, so the brewing list simply comes out empty.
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
     * Only the three names from, ingredient and to are cached; any other name is looked up again
     * on every call. The nested class is loaded by its binary name with the dollar sign.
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
     * Builds the enchant list from every registered enchantment that accepts the chosen item, with
     * one row per enchantment at the level m_6586_ gives. Nothing is returned until an item is
     * chosen and the client and player exist.
     */
    private List<EnchantOption> getFilteredEnchantOptions() {
        List<EnchantOption> options = new ArrayList<>();
        if (enchantingItemStack.m_41619_() || f_96541_ == null || f_96541_.f_91074_ == null) {
            return options;
        }

        // Levels and lapis are read once for the whole list, and each option is checked against
        // these two numbers.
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
            // Both the level check and the lapis check pass regardless of counts when the player's
            // m_150110_().f_35937_ flag is set.
            boolean hasLevels = playerLevels >= level || f_96541_.f_91074_.m_150110_().f_35937_;
            int lapisCost = getEnchantLapisCost(level);
            boolean hasLapis = lapisCount >= lapisCost || f_96541_.f_91074_.m_150110_().f_35937_;
            // An empty search matches everything; otherwise the text may appear in the display
            // name at this level or in the registry id. For example, the id path text matches even
            // when the shown name is translated.
            boolean matchesSearch = searchText.isEmpty()
                    || enchantment.m_44700_(level).getString().toLowerCase(Locale.ROOT).contains(searchText)
                    || id.toString().toLowerCase(Locale.ROOT).contains(searchText);
            if (!matchesSearch) {
                continue;
            }

            boolean available = compatible && hasLevels && hasLapis;
            // Options that fail any requirement are still listed unless the only-available toggle
            // is on.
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

        // Sorted case-insensitively by the displayed name, so the row order does not follow
        // registry order.
        options.sort((first, second) -> first.name.compareToIgnoreCase(second.name));
        // The scroll limit keeps the last seven options together at the bottom. For example, 10
        // options allow a top row of at most 3, and 5 options pin it to 0.
        int maxScroll = Math.max(0, options.size() - 7);
        if (enchantScrollRow > maxScroll) {
            enchantScrollRow = maxScroll;
        }

        return options;
    }
    /**
     * Builds the smithing list from the level's recipes of RecipeType.f_44113_ whose m_266343_
     * accepts the chosen base. Nothing is returned without a base item, a client and a level.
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
                // The search text is checked against the result name and the recipe id, and rows
                // matching neither are skipped.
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
     * Each recipe uses one template, chosen by getSelectedSmithingTemplateStack, and yields one
     * row per matching addition that gives a result. Without a template the recipe contributes no
     * rows.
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
     * Trim recipes produce the same result item for every template, so rows are named after the
     * template's pattern instead. A template id such as
     * minecraft:coast_armor_trim_smithing_template becomes the key trim_pattern.minecraft.coast.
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
                // tr is taken to return the key unchanged when no translation exists, and in that
                // case the result item's name is used.
                if (!translated.equals(key)) {
                    return translated;
                }
            }
        }

        return result.m_41786_().getString();
    }
    /**
     * A recipe is treated as a trim recipe when either its class simple name or its id path
     * contains "trim", ignoring case.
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
     * Returns ItemStack.f_41583_ when any input fails m_41619_, the level is missing or the recipe
     * rejects the inputs.
     */
    private ItemStack getSmithingResultStack(SmithingRecipe recipe, ItemStack templateStack, ItemStack additionStack) {
        if (templateStack.m_41619_()
                || smithingItemStack.m_41619_()
                || additionStack.m_41619_()
                || f_96541_ == null
                || f_96541_.f_91073_ == null) {
            return ItemStack.f_41583_;
        }

        // The slot order, template then base then addition, with one item each, is what the
        // recipe's m_5818_ and m_5874_ are checked against.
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
     * Backpack stacks are listed first so their tags are kept, then every registered item the
     * recipe accepts is added. This list can be long, and each entry becomes its own result
     * computation.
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
    /**
     * Deduplicates with m_150942_ and stores a copy set to a count of one, so stacks differing
     * only in count collapse into one.
     */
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
     * The template comes from the explicit selection first; if the recipe rejects it, no template
     * is returned and the recipe yields no rows. Otherwise the first accepting backpack stack is
     * used, and failing that the first accepting registry item.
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
    /**
     * Sums the quantity of every backpack entry the predicate accepts, so several partial entries
     * add up.
     */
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
     * Returns 0 for a target that passes m_41619_; otherwise it adds the quantity of every entry
     * equal under m_150942_.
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
     * Returns the id of the first entry in backpack order that matches, or null when the target
     * passes m_41619_ or nothing matches.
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
    /**
     * Returns the first accepted entry's copyStack rather than the entry's own stack.
     */
    private ItemStack getFirstMatchingBackpackStack(Predicate<ItemStack> predicate) {
        for (GridItemEntry entry : backpackInventory.getItems()) {
            if (predicate.test(entry.getStack())) {
                return entry.copyStack();
            }
        }

        return ItemStack.f_41583_;
    }
    /**
     * Builds a one-item stack per registered item and returns the first one the predicate accepts,
     * so registry iteration order decides the pick.
     */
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
     * Re-resolves the smithing selection from its stored ids or slot, so the shown stacks follow
     * changes in the backpack or equipment.
     */
    private void syncSmithingSelection() {
        if (smithingTemplateId == null) {
            smithingTemplateStack = ItemStack.f_41583_;
        } else {
            // When the template entry is gone, both its id and stack are cleared, so
            // getSelectedSmithingTemplateStack falls back to automatic picking.
            PlayerInventory.getBackpack().findItem(smithingTemplateId).ifPresentOrElse(
                    entry -> smithingTemplateStack = entry.copyStack(),
                    () -> {
                        smithingTemplateId = null;
                        smithingTemplateStack = ItemStack.f_41583_;
                    }
            );
        }

        // An equipment slot takes precedence over a backpack id. The slot is dropped when it is
        // empty or its stack is no longer a valid base, and the method returns without consulting
        // smithingItemId.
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
            return;
        }

        if (smithingItemId == null) {
            smithingItemStack = ItemStack.f_41583_;
            return;
        }

        // A backpack base that disappeared or stopped being a valid base clears both the id and
        // the stack.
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
    /**
     * A template click only changes the template and leaves the base alone. A valid base click
     * takes over from any equipment slot. Both paths reset the smithing scroll to the top, and any
     * other item is ignored.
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
}
