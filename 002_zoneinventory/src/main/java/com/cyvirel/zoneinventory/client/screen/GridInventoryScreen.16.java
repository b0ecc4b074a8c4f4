package com.cyvirel.zoneinventory.client.screen;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraftforge.registries.ForgeRegistries;

public final class GridInventoryScreen extends Screen {
    private ItemStack loomBannerStack = ItemStack.f_41583_;
    private ItemStack loomDyeStack = ItemStack.f_41583_;
    private ResourceLocation selectedLoomPatternId;

    /**
     * ingredientId is null when no backpack item matches the ingredient, and available is then
     * false.
     */
    private record BrewingOption(UUID ingredientId, ItemStack ingredient, ItemStack source, ItemStack result, String name, String detail, int availableCount, boolean available) {
    }

    private record BrewingRecipeCandidate(ItemStack ingredient, ItemStack source, ItemStack result) {
    }

    private record LoomPatternOption(ResourceLocation id, String hashName, String name, Item templateItem, boolean requiresTemplate) {
    }

    private void addLoomPattern(List<LoomPatternOption> options, String id, String hashName) {
        addLoomPattern(options, id, hashName, null);
    }

    private void addLoomPattern(List<LoomPatternOption> options, String id, String hashName, Item templateItem) {
        // The display name is computed once here and uses the dye in the loom at that moment.
        // requiresTemplate is true exactly when a template item is given, so the three-argument
        // overload adds patterns that need no template.
        options.add(new LoomPatternOption(ResourceLocation.withDefaultNamespace(id), hashName, getPatternDisplayName(hashName), templateItem, templateItem != null));
    }

    private ItemStack getLoomPreviewStack() {
        LoomPatternOption selectedOption = getSelectedLoomPattern();
        if (selectedOption == null) {
            // With no pattern selected, the preview is the loom banner as it is, or empty when the
            // slot is empty.
            return loomBannerStack.m_41619_() ? ItemStack.f_41583_ : loomBannerStack.m_41777_();
        }
        return createLoomPreviewStack(selectedOption);
    }

    private ItemStack createLoomPreviewStack(LoomPatternOption option) {
        // Unlike the layer previews, this starts from the loom banner with its existing layers, so
        // the chosen pattern is shown on top of them.
        ItemStack preview = loomBannerStack.m_41619_() ? new ItemStack(Items.f_42660_) : loomBannerStack.m_41777_();

        DyeColor selectedDye = getLoomDyeColor();
        // A missing dye defaults to white so the preview always has a pattern colour.
        if (selectedDye == null) {
            selectedDye = DyeColor.WHITE;
        }
        appendBannerPattern(preview, option.hashName, selectedDye);
        return preview;
    }

    /**
     * dyeColor must not be null here; unlike the single-pattern preview, there is no white
     * fallback.
     */
    private ItemStack createLoomLayerPreviewStack(String hashName, DyeColor dyeColor) {
        ItemStack stack = createLoomBaseBannerStack();
        appendBannerPattern(stack, hashName, dyeColor);
        return stack;
    }

    private ItemStack createLoomSinglePatternPreviewStack(String hashName, DyeColor dyeColor) {
        ItemStack stack = createLoomBaseBannerStack();
        appendBannerPattern(stack, hashName, dyeColor == null ? DyeColor.WHITE : dyeColor);
        return stack;
    }

    /**
     * Only the loom banner's colour carries over, never its existing patterns, so layer previews
     * show one pattern on a plain banner. A missing or non-banner item gives white.
     */
    private ItemStack createLoomBaseBannerStack() {
        DyeColor bannerColor = DyeColor.WHITE;
        if (!loomBannerStack.m_41619_() && loomBannerStack.m_41720_() instanceof BannerItem bannerItem) {
            bannerColor = bannerItem.m_40545_();
        }
        return new ItemStack(BannerBlock.m_49014_(bannerColor).m_5456_());
    }

    /**
     * Patterns is a list of compound tags (NBT type 10), each holding a Pattern code and a Color
     * id. Appending puts the new layer last, above the earlier ones.
     */
    private void appendBannerPattern(ItemStack stack, String hashName, DyeColor dyeColor) {
        CompoundTag blockEntityTag = stack.m_41698_("BlockEntityTag");
        ListTag patterns = blockEntityTag.m_128437_("Patterns", 10);
        CompoundTag pattern = new CompoundTag();
        pattern.m_128359_("Pattern", hashName);
        pattern.m_128405_("Color", dyeColor.m_41060_());
        patterns.add(pattern);
        // Storing the list back keeps a newly created list in the tag.
        blockEntityTag.m_128365_("Patterns", patterns);
    }

    /**
     * Never returns null. When the stack is empty or has no block entity tag, a new empty list is
     * returned, and changes to that list do not reach the stack.
     */
    private ListTag getBannerPatternList(ItemStack stack) {
        if (stack.m_41619_()) {
            return new ListTag();
        }
        CompoundTag blockEntityTag = stack.m_41737_("BlockEntityTag");
        return blockEntityTag == null ? new ListTag() : blockEntityTag.m_128437_("Patterns", 10);
    }

    /**
     * Null when the dye slot is empty or holds anything but a DyeItem; callers treat that as
     * white.
     */
    private DyeColor getLoomDyeColor() {
        return loomDyeStack.m_41720_() instanceof DyeItem dyeItem ? dyeItem.m_41089_() : null;
    }

    /**
     * Null when nothing is selected or when the stored id no longer matches any listed pattern.
     */
    private LoomPatternOption getSelectedLoomPattern() {
        if (selectedLoomPatternId == null) {
            return null;
        }
        for (LoomPatternOption option : getAllLoomPatterns()) {
            if (option.id.equals(selectedLoomPatternId)) {
                return option;
            }
        }
        return null;
    }

    private String getPatternDisplayName(String hashName) {
        String vanillaPatternPath = getVanillaBannerPatternPath(hashName);
        if (vanillaPatternPath != null) {
            DyeColor dyeColor = getLoomDyeColor();
            if (dyeColor == null) {
                dyeColor = DyeColor.WHITE;
            }
            // The key has the form "block.minecraft.banner.<path>.<dye>", so the label follows the
            // current dye, with white used when no dye is present.
            String translationKey = "block.minecraft.banner." + vanillaPatternPath + "." + dyeColor.m_41065_();
            if (I18n.m_118936_(translationKey)) {
                return I18n.m_118938_(translationKey);
            }
            // An untranslated key falls back to the path text, e.g. "square_bottom_left" becomes
            // "Square bottom left".
            return humanizeIdentifier(vanillaPatternPath);
        }

        if (hashName == null || hashName.isBlank()) {
            return switch (hashName) {
                case "bl" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u00bb\u0420\u00b5\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "br" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "tl" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u00bb\u0420\u00b5\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "tr" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "bs" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "ts" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "ls" -> "\u0420\u203a\u0420\u00b5\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "rs" -> "\u0420\u045f\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "cs" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u201a\u0420\u0451\u0420\u0454\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "ms" -> "\u0420\u201c\u0420\u0455\u0421\u0402\u0420\u0451\u0420\u00b7\u0420\u0455\u0420\u0405\u0421\u201a\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "drs" -> "\u0420\u201d\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "dls" -> "\u0420\u045b\u0420\u00b1\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "ss" -> "\u0420\u045f\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0421\u2039";
                case "cr" -> "\u0420\u0459\u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u201a";
                case "sc" -> "\u0420\u045f\u0421\u0402\u0421\u040f\u0420\u0458\u0420\u0455\u0420\u2116 \u0420\u0454\u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u201a";
                case "bt" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u2116 \u0421\u201a\u0421\u0402\u0420\u00b5\u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u0451\u0420\u0454";
                case "tt" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u2116 \u0421\u201a\u0421\u0402\u0420\u00b5\u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u0451\u0420\u0454";
                case "bts" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u00b7\u0421\u0453\u0420\u00b1\u0421\u2020\u0421\u2039";
                case "tts" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u00b7\u0421\u0453\u0420\u00b1\u0421\u2020\u0421\u2039";
                case "ld" -> "\u0420\u203a\u0420\u00b5\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "rd" -> "\u0420\u045f\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "lud" -> "\u0420\u2014\u0420\u00b5\u0421\u0402\u0420\u0454\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "rud" -> "\u0420\u2014\u0420\u00b5\u0421\u0402\u0420\u0454\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "mc" -> "\u0420\u0459\u0421\u0402\u0421\u0453\u0420\u0456";
                case "mr" -> "\u0420\u00a0\u0420\u0455\u0420\u0458\u0420\u00b1";
                case "vh" -> "\u0420\u203a\u0420\u00b5\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "hh" -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "vhr" -> "\u0420\u045f\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "hhb" -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "bo" -> "\u0420\u0459\u0420\u00b0\u0420\u2116\u0420\u0458\u0420\u00b0";
                case "cbo" -> "\u0420\u2014\u0421\u0453\u0420\u00b1\u0421\u2021\u0420\u00b0\u0421\u201a\u0420\u00b0\u0421\u040f \u0420\u0454\u0420\u00b0\u0420\u2116\u0420\u0458\u0420\u00b0";
                case "gra" -> "\u0420\u201c\u0421\u0402\u0420\u00b0\u0420\u0491\u0420\u0451\u0420\u00b5\u0420\u0405\u0421\u201a";
                case "gru" -> "\u0420\u045b\u0420\u00b1\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0405\u0421\u2039\u0420\u2116 \u0420\u0456\u0421\u0402\u0420\u00b0\u0420\u0491\u0420\u0451\u0420\u00b5\u0420\u0405\u0421\u201a";
                case "bri" -> "\u0420\u0459\u0420\u0451\u0421\u0402\u0420\u0457\u0420\u0451\u0421\u2021\u0420\u0451";
                case "flo" -> "\u0420\u00a6\u0420\u0406\u0420\u00b5\u0421\u201a\u0420\u0455\u0420\u0454";
                case "cre" -> "\u0420\u045a\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u00b0 \u0420\u0454\u0421\u0402\u0420\u0451\u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b0";
                case "sku" -> "\u0420\u00a7\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0457";
                case "moj" -> "\u0420\u0401\u0421\u201a\u0421\u0453\u0420\u0454\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "glb" -> "\u0420\u201c\u0420\u00bb\u0420\u0455\u0420\u00b1\u0421\u0453\u0421\u0403";
                case "pig" -> "\u0420\u045a\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u00b0 \u0420\u0457\u0420\u0451\u0420\u0456\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u00b0";
                default -> hashName;
            };
        }
        // Codes without a vanilla path are shown with underscores turned into spaces and the first
        // letter capitalised, e.g. "my_pattern" becomes "My pattern".
        return humanizeIdentifier(hashName);
    }

    /**
     * Maps a short pattern code to its vanilla path; unknown codes give null. hashName must not be
     * null, because a switch on a null String throws NullPointerException.
     */
    private String getVanillaBannerPatternPath(String hashName) {
        return switch (hashName) {
            case "bl" -> "square_bottom_left";
            case "br" -> "square_bottom_right";
            case "tl" -> "square_top_left";
            case "tr" -> "square_top_right";
            case "bs" -> "stripe_bottom";
            case "ts" -> "stripe_top";
            case "ls" -> "stripe_left";
            case "rs" -> "stripe_right";
            case "cs" -> "stripe_center";
            case "ms" -> "stripe_middle";
            case "drs" -> "stripe_downright";
            case "dls" -> "stripe_downleft";
            case "ss" -> "stripe_small";
            case "cr" -> "cross";
            case "sc" -> "straight_cross";
            case "bt" -> "triangle_bottom";
            case "tt" -> "triangle_top";
            case "bts" -> "triangles_bottom";
            case "tts" -> "triangles_top";
            case "ld" -> "diagonal_left";
            case "rd" -> "diagonal_right";
            case "lud" -> "diagonal_left_mirror";
            case "rud" -> "diagonal_right_mirror";
            case "mc" -> "circle";
            case "mr" -> "rhombus";
            case "vh" -> "half_vertical";
            case "hh" -> "half_horizontal";
            case "vhr" -> "half_vertical_right";
            case "hhb" -> "half_horizontal_bottom";
            case "bo" -> "border";
            case "cbo" -> "curly_border";
            case "gra" -> "gradient";
            case "gru" -> "gradient_up";
            case "bri" -> "bricks";
            case "flo" -> "flower";
            case "cre" -> "creeper";
            case "sku" -> "skull";
            case "moj" -> "mojang";
            case "glb" -> "globe";
            case "pig" -> "piglin";
            default -> null;
        };
    }

    /**
     * A null or blank identifier gives ""; only the first character is upper-cased and the rest
     * are kept as they are.
     */
    private String humanizeIdentifier(String identifier) {
        if (identifier == null || identifier.isBlank()) {
            return "";
        }
        String value = identifier.replace('_', ' ');
        return Character.toUpperCase(value.charAt(0)) + value.substring(1);
    }

    /**
     * Every registered candidate is tried against every bottle. Bottles the recipe check rejects
     * are skipped, and identical bottle and ingredient pairs collapse into one option through
     * seenOptionKeys.
     */
    private void addBottleBrewingOptions(List<BrewingOption> options, Set<String> seenOptionKeys, List<ItemStack> bottles) {
        for (BrewingRecipeCandidate candidate : getRegisteredBrewingCandidates()) {
            for (ItemStack bottle : bottles) {
                if (!PotionBrewing.m_43508_(bottle, candidate.ingredient)) {
                    continue;
                }
                ItemStack result = PotionBrewing.m_43529_(candidate.ingredient, bottle.m_41777_());
                addBrewingOption(options, seenOptionKeys, candidate.ingredient, bottle.m_41777_(), result);
            }
        }
    }

    /**
     * Lists every registered recipe whatever the inventory holds; availability is still worked out
     * per option when it is added.
     */
    private void addAllKnownBrewingOptions(List<BrewingOption> options, Set<String> seenOptionKeys) {
        for (BrewingRecipeCandidate candidate : getRegisteredBrewingCandidates()) {
            addBrewingOption(options, seenOptionKeys, candidate.ingredient, candidate.source, candidate.result);
        }
    }

    /**
     * An option with an empty ingredient, source or result is dropped before any availability
     * lookup.
     */
    private void addBrewingOption(List<BrewingOption> options, Set<String> seenOptionKeys, ItemStack ingredient, ItemStack source, ItemStack result) {
        if (ingredient.m_41619_() || source.m_41619_() || result.m_41619_()) {
            return;
        }
        int availableCount = countBackpackStackAvailable(ingredient);
        UUID ingredientId = getFirstMatchingBackpackItemId(ingredient);
        // Available only when all hold: a backpack item matches the ingredient, its count is
        // positive, bottles are present and one matches, the ingredient can be inserted, and fuel
        // is present.
        boolean available = ingredientId != null
                && availableCount > 0
                && !getBrewingBottleStacks().isEmpty()
                && hasMatchingBrewingBottle(ingredient)
                && canInsertBrewingIngredient(ingredient)
                && hasBrewingFuelAvailable();
        // Deduplicate options by ingredient, source and result item plus their tags
        String optionKey = ForgeRegistries.ITEMS.getKey(ingredient.m_41720_())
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
        // Only the first option for a key is kept; later duplicates are dropped even when their
        // availability or count differs, so the order in which options are added decides which one
        // stays.
        if (!seenOptionKeys.add(optionKey)) {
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

}
