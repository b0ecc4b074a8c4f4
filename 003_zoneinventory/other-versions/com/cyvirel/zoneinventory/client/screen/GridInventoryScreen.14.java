/*
 * Builds the loom part of a grid inventory screen: a fixed list of banner pattern options, preview
 * banner stacks and display names for those patterns. The screen holds three pieces of state: the
 * banner stack, the dye stack and the id of the selected pattern. Preview methods read these
 * fields and write pattern entries into the "BlockEntityTag"/"Patterns" NBT of new or copied
 * stacks. Pattern names are resolved through the game's translation keys using the current dye
 * color, and fall back to a humanized identifier when no translation exists. The selected option
 * is found again by id each time from a freshly built option list.
 */
package com.cyvirel.zoneinventory.client.screen;

import java.util.ArrayList;
import java.util.List;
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
import net.minecraft.world.level.block.BannerBlock;

public final class GridInventoryScreen extends Screen {
    /**
     * Banner placed in the loom; it starts as ItemStack.f_41583_, which the preview methods check
     * with m_41619_ before copying or reading its item.
     */
    private ItemStack loomBannerStack = ItemStack.f_41583_;
    /**
     * Dye placed in the loom; only a DyeItem here yields a color, and any other item leaves
     * previews and names on WHITE.
     */
    private ItemStack loomDyeStack = ItemStack.f_41583_;
    /**
     * Id of the chosen pattern, matched against LoomPatternOption.id; null means nothing is
     * selected and the preview is just the banner.
     */
    private ResourceLocation selectedLoomPatternId;

    /**
     * Rebuilds all 40 options on every call, in the order they are listed, so each caller gets
     * fresh names computed with the dye color current at that moment.
     */
    private List<LoomPatternOption> getAllLoomPatterns() {
        List<LoomPatternOption> options = new ArrayList<>();
        addLoomPattern(options, "square_bottom_left", "bl");
        addLoomPattern(options, "square_bottom_right", "br");
        addLoomPattern(options, "square_top_left", "tl");
        addLoomPattern(options, "square_top_right", "tr");
        addLoomPattern(options, "stripe_bottom", "bs");
        addLoomPattern(options, "stripe_top", "ts");
        addLoomPattern(options, "stripe_left", "ls");
        addLoomPattern(options, "stripe_right", "rs");
        addLoomPattern(options, "stripe_center", "cs");
        addLoomPattern(options, "stripe_middle", "ms");
        addLoomPattern(options, "stripe_downright", "drs");
        addLoomPattern(options, "stripe_downleft", "dls");
        addLoomPattern(options, "stripe_small", "ss");
        addLoomPattern(options, "cross", "cr");
        addLoomPattern(options, "straight_cross", "sc");
        addLoomPattern(options, "triangle_bottom", "bt");
        addLoomPattern(options, "triangle_top", "tt");
        addLoomPattern(options, "triangles_bottom", "bts");
        addLoomPattern(options, "triangles_top", "tts");
        addLoomPattern(options, "diagonal_left", "ld");
        addLoomPattern(options, "diagonal_right", "rd");
        addLoomPattern(options, "diagonal_left_mirror", "lud");
        addLoomPattern(options, "diagonal_right_mirror", "rud");
        addLoomPattern(options, "circle_middle", "mc");
        addLoomPattern(options, "rhombus_middle", "mr");
        addLoomPattern(options, "half_vertical", "vh");
        addLoomPattern(options, "half_horizontal", "hh");
        addLoomPattern(options, "half_vertical_mirror", "vhr");
        addLoomPattern(options, "half_horizontal_mirror", "hhb");
        addLoomPattern(options, "border", "bo");
        addLoomPattern(options, "curly_border", "cbo");
        addLoomPattern(options, "gradient", "gra");
        addLoomPattern(options, "gradient_up", "gru");
        addLoomPattern(options, "bricks", "bri");
        // The last six entries pass a template item, so only these six get requiresTemplate set to
        // true.
        addLoomPattern(options, "flower", "flo", Items.f_42720_);
        addLoomPattern(options, "creeper", "cre", Items.f_42721_);
        addLoomPattern(options, "skull", "sku", Items.f_42722_);
        addLoomPattern(options, "mojang", "moj", Items.f_42723_);
        addLoomPattern(options, "globe", "glb", Items.f_186364_);
        addLoomPattern(options, "piglin", "pig", Items.f_42725_);
        return options;
    }

    /**
     * Overload for patterns that need no template item; it passes null, which makes
     * requiresTemplate false.
     */
    private void addLoomPattern(List<LoomPatternOption> options, String id, String hashName) {
        addLoomPattern(options, id, hashName, null);
    }

    /**
     * The id is a default-namespace ResourceLocation of the first argument, and the display name
     * is resolved from the hash name at build time, not at render time.
     */
    private void addLoomPattern(List<LoomPatternOption> options, String id, String hashName, Item templateItem) {
        options.add(new LoomPatternOption(
                ResourceLocation.withDefaultNamespace(id),
                hashName,
                getPatternDisplayName(hashName),
                templateItem,
                templateItem != null
        ));
    }

    /**
     * With no selection, returns a copy of the banner, or f_41583_ if m_41619_ holds for the
     * banner, so the caller never gets the field itself to modify.
     */
    private ItemStack getLoomPreviewStack() {
        LoomPatternOption selected = getSelectedLoomPattern();
        if (selected == null) {
            return loomBannerStack.m_41619_() ? ItemStack.f_41583_ : loomBannerStack.m_41777_();
        }
        return createLoomPreviewStack(selected);
    }

    /**
     * Starts from a copy of the loom banner, keeping any patterns it already has, or from a new
     * Items.f_42660_ stack if the banner slot is m_41619_, then appends the selected pattern as
     * the last layer.
     */
    private ItemStack createLoomPreviewStack(LoomPatternOption option) {
        ItemStack stack = loomBannerStack.m_41619_() ? new ItemStack(Items.f_42660_) : loomBannerStack.m_41777_();
        DyeColor color = getLoomDyeColor();
        // No dye in the slot still gives a preview, drawn in WHITE.
        if (color == null) {
            color = DyeColor.WHITE;
        }
        appendBannerPattern(stack, option.hashName, color);
        return stack;
    }

    /**
     * Shows one layer alone on a fresh banner of the loom banner's base color. The color is passed
     * on as given, unlike the single-pattern variant below.
     */
    private ItemStack createLoomLayerPreviewStack(String hashName, DyeColor color) {
        ItemStack stack = createLoomBaseBannerStack();
        appendBannerPattern(stack, hashName, color);
        return stack;
    }

    /**
     * Same as the layer preview, but a null color is replaced by WHITE before the pattern is
     * appended.
     */
    private ItemStack createLoomSinglePatternPreviewStack(String hashName, DyeColor color) {
        ItemStack stack = createLoomBaseBannerStack();
        appendBannerPattern(stack, hashName, color == null ? DyeColor.WHITE : color);
        return stack;
    }

    /**
     * Creates a new stack, so no patterns from the loom banner are carried over; only its base
     * color, taken from its BannerItem, is kept.
     */
    private ItemStack createLoomBaseBannerStack() {
        DyeColor color = DyeColor.WHITE;
        // A banner slot that holds something other than a BannerItem also falls back to WHITE.
        if (!loomBannerStack.m_41619_() && loomBannerStack.m_41720_() instanceof BannerItem bannerItem) {
            color = bannerItem.m_40545_();
        }
        // Maps the base color to a banner block through BannerBlock.m_49014_ and turns that block
        // into an item stack via m_5456_.
        return new ItemStack(BannerBlock.m_49014_(color).m_5456_());
    }

    /**
     * Appends one compound {Pattern: hashName, Color: color.m_41060_()} to the stack's pattern
     * list, so calling it twice adds two layers in call order.
     */
    private void appendBannerPattern(ItemStack stack, String hashName, DyeColor color) {
        CompoundTag blockEntityTag = stack.m_41698_("BlockEntityTag");
        // 10 is the NBT compound tag type
        ListTag patterns = blockEntityTag.m_128437_("Patterns", 10);
        CompoundTag patternTag = new CompoundTag();
        patternTag.m_128359_("Pattern", hashName);
        patternTag.m_128405_("Color", color.m_41060_());
        patterns.add(patternTag);
        // The list is stored back under "Patterns" after the add, so the tag holds the new entry
        // whether or not the list returned above was already inside it.
        blockEntityTag.m_128365_("Patterns", patterns);
    }

    /**
     * Always returns a list and never null: a new empty ListTag for a stack where m_41619_ holds
     * or one without a "BlockEntityTag".
     */
    private ListTag getBannerPatternList(ItemStack stack) {
        if (stack.m_41619_()) {
            return new ListTag();
        }
        // m_41737_ may return null here, which is why the null check follows; only compound
        // entries (type 10) are read.
        CompoundTag blockEntityTag = stack.m_41737_("BlockEntityTag");
        return blockEntityTag == null ? new ListTag() : blockEntityTag.m_128437_("Patterns", 10);
    }

    private DyeColor getLoomDyeColor() {
        // Returns null rather than a default when the dye slot holds no DyeItem, so callers choose
        // their own fallback (WHITE everywhere in this class).
        return loomDyeStack.m_41720_() instanceof DyeItem dyeItem ? dyeItem.m_41089_() : null;
    }

    /**
     * Searches a newly built option list on each call, so the cost grows with the 40 options and
     * the result is a new record, not a cached one.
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

    /**
     * Example: "bl" maps to "square_bottom_left", giving the key
     * "block.minecraft.banner.square_bottom_left." followed by the dye color's m_41065_ value. If
     * I18n reports the key as present, the translated text is returned; otherwise the result is
     * "Square bottom left".
     */
    private String getPatternDisplayName(String hashName) {
        String patternPath = getVanillaBannerPatternPath(hashName);
        if (patternPath != null) {
            DyeColor color = getLoomDyeColor();
            if (color == null) {
                color = DyeColor.WHITE;
            }
            // The key includes a color because banner pattern translations are looked up per
            // color; with no dye the WHITE key is used.
            String translationKey = "block.minecraft.banner." + patternPath + "." + color.m_41065_();
            if (I18n.m_118936_(translationKey)) {
                return I18n.m_118938_(translationKey, new Object[0]);
            }
            return humanizeIdentifier(patternPath);
        }

        if (hashName == null || hashName.isBlank()) {
            return switch (hashName) {
                case "bl"   -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u00bb\u0420\u00b5\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "br"   -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "tl"   -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u00bb\u0420\u00b5\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "tr"   -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u2116 \u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u0406\u0421\u2039\u0420\u2116 \u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb";
                case "bs"   -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "ts"   -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "ls"   -> "\u0420\u203a\u0420\u00b5\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "rs"   -> "\u0420\u045f\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "cs"   -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u201a\u0420\u0451\u0420\u0454\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "ms"   -> "\u0420\u201c\u0420\u0455\u0421\u0402\u0420\u0451\u0420\u00b7\u0420\u0455\u0420\u0405\u0421\u201a\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0420\u00b0";
                case "drs"  -> "\u0420\u201d\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "dls"  -> "\u0420\u045b\u0420\u00b1\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "ss"   -> "\u0420\u045f\u0420\u0455\u0420\u00bb\u0420\u0455\u0421\u0403\u0421\u2039";
                case "cr"   -> "\u0420\u0459\u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u201a";
                case "sc"   -> "\u0420\u045f\u0421\u0402\u0421\u040f\u0420\u0458\u0420\u0455\u0420\u2116 \u0420\u0454\u0421\u0402\u0420\u00b5\u0421\u0403\u0421\u201a";
                case "bt"   -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u2116 \u0421\u201a\u0421\u0402\u0420\u00b5\u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u0451\u0420\u0454";
                case "tt"   -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u2116 \u0421\u201a\u0421\u0402\u0420\u00b5\u0421\u0453\u0420\u0456\u0420\u0455\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u0451\u0420\u0454";
                case "bts"  -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u00b7\u0421\u0453\u0420\u00b1\u0421\u2020\u0421\u2039";
                case "tts"  -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0420\u0451\u0420\u00b5 \u0420\u00b7\u0421\u0453\u0420\u00b1\u0421\u2020\u0421\u2039";
                case "ld"   -> "\u0420\u203a\u0420\u00b5\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "rd"   -> "\u0420\u045f\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "lud"  -> "\u0420\u2014\u0420\u00b5\u0421\u0402\u0420\u0454\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "rud"  -> "\u0420\u2014\u0420\u00b5\u0421\u0402\u0420\u0454\u0420\u00b0\u0420\u00bb\u0421\u040a\u0420\u0405\u0420\u00b0\u0421\u040f \u0420\u0491\u0420\u0451\u0420\u00b0\u0420\u0456\u0420\u0455\u0420\u0405\u0420\u00b0\u0420\u00bb\u0421\u040a";
                case "mc"   -> "\u0420\u0459\u0421\u0402\u0421\u0453\u0420\u0456";
                case "mr"   -> "\u0420\u00a0\u0420\u0455\u0420\u0458\u0420\u00b1";
                case "vh"   -> "\u0420\u203a\u0420\u00b5\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "hh"   -> "\u0420\u2019\u0420\u00b5\u0421\u0402\u0421\u2026\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "vhr"  -> "\u0420\u045f\u0421\u0402\u0420\u00b0\u0420\u0406\u0420\u00b0\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "hhb"  -> "\u0420\u045c\u0420\u0451\u0420\u00b6\u0420\u0405\u0421\u040f\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u00bb\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "bo"   -> "\u0420\u0459\u0420\u00b0\u0420\u2116\u0420\u0458\u0420\u00b0";
                case "cbo"  -> "\u0420\u2014\u0421\u0453\u0420\u00b1\u0421\u2021\u0420\u00b0\u0421\u201a\u0420\u00b0\u0421\u040f \u0420\u0454\u0420\u00b0\u0420\u2116\u0420\u0458\u0420\u00b0";
                case "gra"  -> "\u0420\u201c\u0421\u0402\u0420\u00b0\u0420\u0491\u0420\u0451\u0420\u00b5\u0420\u0405\u0421\u201a";
                case "gru"  -> "\u0420\u045b\u0420\u00b1\u0421\u0402\u0420\u00b0\u0421\u201a\u0420\u0405\u0421\u2039\u0420\u2116 \u0420\u0456\u0421\u0402\u0420\u00b0\u0420\u0491\u0420\u0451\u0420\u00b5\u0420\u0405\u0421\u201a";
                case "bri"  -> "\u0420\u0459\u0420\u0451\u0421\u0402\u0420\u0457\u0420\u0451\u0421\u2021\u0420\u0451";
                case "flo"  -> "\u0420\u00a6\u0420\u0406\u0420\u00b5\u0421\u201a\u0420\u0455\u0420\u0454";
                case "cre"  -> "\u0420\u045a\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u00b0 \u0420\u0454\u0421\u0402\u0420\u0451\u0420\u0457\u0420\u00b5\u0421\u0402\u0420\u00b0";
                case "sku"  -> "\u0420\u00a7\u0420\u00b5\u0421\u0402\u0420\u00b5\u0420\u0457";
                case "moj"  -> "\u0420\u0401\u0421\u201a\u0421\u0453\u0420\u0454\u0420\u0455\u0420\u0406\u0420\u0451\u0420\u0405\u0420\u00b0";
                case "glb"  -> "\u0420\u201c\u0420\u00bb\u0420\u0455\u0420\u00b1\u0421\u0453\u0421\u0403";
                case "pig"  -> "\u0420\u045a\u0420\u0455\u0421\u0402\u0420\u0491\u0420\u00b0 \u0420\u0457\u0420\u0451\u0420\u0456\u0420\u00bb\u0420\u0451\u0420\u0405\u0420\u00b0";
                default     -> hashName;
            };
        }

        // Hash names outside the vanilla table end up here and are humanized, e.g. "my_pattern"
        // becomes "My pattern".
        return humanizeIdentifier(hashName);
    }

    /**
     * Converts a short hash name into the path used in translation keys; hashName must not be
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
            // These two paths differ from the option ids "circle_middle" and "rhombus_middle"
            // registered above, so the translation key for these patterns is built from the path
            // given here, not from the id.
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
            // Unknown hash names return null, which sends getPatternDisplayName past the
            // translation lookup.
            default -> null;
        };
    }

    /**
     * Null or blank input gives "" instead of failing on charAt(0). Underscores become spaces and
     * only the first character is upper-cased, e.g. "curly_border" becomes "Curly border".
     */
    private String humanizeIdentifier(String identifier) {
        if (identifier == null || identifier.isBlank()) {
            return "";
        }
        String readable = identifier.replace('_', ' ');
        return Character.toUpperCase(readable.charAt(0)) + readable.substring(1);
    }
    /**
     * One selectable pattern: the id used for selection, the hash name written to NBT, the display
     * name resolved when the option was built, and an optional template item; requiresTemplate is
     * true exactly when templateItem is non-null.
     */
    private record LoomPatternOption(ResourceLocation id, String hashName, String name, Item templateItem,
                                     boolean requiresTemplate) {
    }
}
