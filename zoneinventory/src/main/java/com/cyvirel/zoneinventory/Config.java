/*
 * Defines the mod's Forge configuration and keeps static copies of its values for the rest of the
 * mod to read. The settings cover the hand slot, one- and two-handed items, item weights, grid
 * sizes, Curios anchors, carry limits and interface options. All values are declared on one
 * builder and frozen into SPEC. Whenever a config event arrives, onLoad reads every value again,
 * turning id lists into registry Item sets, keyword lists into cleaned lowercase lists, and rule
 * strings into maps. The spec validators call the same parsers as loading, so an entry the spec
 * accepts is read the same way when loaded.
 */
package com.cyvirel.zoneinventory;

import com.cyvirel.zoneinventory.client.curios.CuriosAnchor;
import com.cyvirel.zoneinventory.inventory.ItemGridSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "zoneinventory", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config
{
    /**
     * Static fields initialise in textual order, so the builder must exist before the values
     * below, and every define call must run before SPEC is built further down.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue USE_VANILLA_OFFHAND_MECHANICS = BUILDER
            .comment(
                    "If true, the Zone Inventory hand slot is also mirrored into Minecraft's real offhand slot.",
                    "Keep this enabled when you want vanilla systems such as shields and Totems of Undying to work normally.",
                    "If false, the hand slot stays inside the mod hotbar/equipment logic and the vanilla offhand slot is kept empty."
            )
            .define("equipment.hand.useVanillaOffhandMechanics", true);

    private static final ForgeConfigSpec.BooleanValue OFFHAND_ALLOW_SWORDS = BUILDER
            .comment(
                    "Allows SwordItem instances in the Zone Inventory hand slot.",
                    "Disable this if the hand slot should only be for utility items such as shields, torches and totems."
            )
            .define("equipment.hand.allowSwords", true);

    private static final ForgeConfigSpec.BooleanValue OFFHAND_ALLOW_SHIELDS = BUILDER
            .comment(
                    "Allows ShieldItem instances in the Zone Inventory hand slot.",
                    "Vanilla minecraft:shield is also listed in allowedItems, so remove it there too if you want to fully ban shields."
            )
            .define("equipment.hand.allowShields", true);

    /**
     * Each list entry is checked by isValidResourceLocationString. Ids that pass but name no
     * registered item are still dropped later, when onLoad resolves them against the item
     * registry.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> OFFHAND_ALLOWED_ITEM_IDS = BUILDER
            .comment(
                    "Exact item ids allowed in the Zone Inventory hand slot.",
                    "Use the format namespace:path, for example minecraft:totem_of_undying.",
                    "Modpack makers can add modded items here, one id per list entry.",
                    "Invalid or missing ids are ignored at load time."
            )
            .defineListAllowEmpty(
                    "equipment.hand.allowedItems",
                    List.of(
                            "minecraft:shield",
                            "minecraft:totem_of_undying",
                            "minecraft:torch",
                            "minecraft:soul_torch",
                            "minecraft:redstone_torch",
                            "minecraft:lantern",
                            "minecraft:soul_lantern"
                    ),
                    Config::isValidResourceLocationString
            );

    /**
     * This validator only requires a String, so blank or padded keywords pass the spec.
     * cleanKeywordList trims them, lowercases them and drops empty ones at load time.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> OFFHAND_ALLOWED_PATH_KEYWORDS = BUILDER
            .comment(
                    "Item id path keywords allowed in the Zone Inventory hand slot.",
                    "This is useful for modded items when exact ids are inconvenient.",
                    "Only the path part is checked, so modid:brass_lantern matches lantern.",
                    "Keep this list small to avoid accidentally allowing resources or blocks that are not meant for the hand slot."
            )
            .defineListAllowEmpty("equipment.hand.allowedPathKeywords", List.of("torch", "lantern"), value -> value instanceof String);

    private static final ForgeConfigSpec.BooleanValue VANILLA_TOOLS_AND_SWORDS_ONE_HANDED = BUILDER
            .comment(
                    "If true, vanilla SwordItem and vanilla tool classes are treated as one-handed main-hand items.",
                    "The hand slot can only be activated together with a one-handed main-hand item.",
                    "Disable this and use oneHandedItems/oneHandedPathKeywords if a modpack wants full manual control."
            )
            .define("equipment.hand.vanillaToolsAndSwordsAreOneHanded", true);

    private static final ForgeConfigSpec.BooleanValue VANILLA_BOWS_TWO_HANDED = BUILDER
            .comment(
                    "If true, vanilla BowItem and CrossbowItem are treated as two-handed main-hand items.",
                    "Two-handed items block activation of the Zone Inventory hand slot.",
                    "Modded two-handed weapons can be added to twoHandedItems or twoHandedPathKeywords."
            )
            .define("equipment.hand.vanillaBowsAreTwoHanded", true);

    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> ONE_HANDED_ITEM_IDS = BUILDER
            .comment(
                    "Exact item ids treated as one-handed main-hand items.",
                    "Use this for modded pistols, small melee weapons, tools, detectors or other items that should allow the hand slot.",
                    "Format: namespace:path."
            )
            .defineListAllowEmpty("equipment.hand.oneHandedItems", List.of(), Config::isValidResourceLocationString);

    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> TWO_HANDED_ITEM_IDS = BUILDER
            .comment(
                    "Exact item ids treated as two-handed main-hand items.",
                    "Two-handed items prevent the hand slot from activating.",
                    "Entries here override one-handed defaults and keywords."
            )
            .defineListAllowEmpty("equipment.hand.twoHandedItems", List.of(), Config::isValidResourceLocationString);

    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> ONE_HANDED_PATH_KEYWORDS = BUILDER
            .comment(
                    "Item id path keywords treated as one-handed main-hand items.",
                    "Example: pistol allows modid:steel_pistol.",
                    "Two-handed exact ids and keywords still take priority."
            )
            .defineListAllowEmpty("equipment.hand.oneHandedPathKeywords", List.of("pistol", "knife", "dagger"), value -> value instanceof String);

    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> TWO_HANDED_PATH_KEYWORDS = BUILDER
            .comment(
                    "Item id path keywords treated as two-handed main-hand items.",
                    "Example: rifle makes modid:heavy_rifle block the hand slot.",
                    "This list is checked before one-handed keywords."
            )
            .defineListAllowEmpty("equipment.hand.twoHandedPathKeywords", List.of("bow", "crossbow", "rifle", "shotgun", "launcher"), value -> value instanceof String);

    /**
     * Entries are checked with isValidItemWeightOverride. An entry such as "minecraft:shield=2.5"
     * must have a valid id on the left and a non-negative float on the right.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> CUSTOM_ITEM_WEIGHT_OVERRIDES = BUILDER
            .comment(
                    "Exact item weight overrides in kilograms.",
                    "Format: namespace:item=weight, for example minecraft:shield=2.5 or modid:item_name=0.75.",
                    "Examples:",
                    "  customItemWeights = [\"minecraft:shield=2.5\"]",
                    "  customItemWeights = [\"minecraft:shield=2.5\", \"yourmod:steel_plate=0.35\"]",
                    "These values override built-in Zone Inventory weights and are useful for modpack balance.",
                    "Unknown item ids are allowed here; they simply do nothing until the item exists."
            )
            .defineListAllowEmpty("itemWeights.customItemWeights", List.of(), Config::isValidItemWeightOverride);

    /**
     * Every default entry must pass isValidItemSizeRule. Entries starting with "#" become TagKey
     * rules at load time, and the rest become exact id rules.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> ITEM_SIZE_RULES = BUILDER
            .comment(
                    "Grid footprint rules for items. Items not matched by a rule use built-in defaults:",
                    "Swords, shields and armor stands = 2x3, tools = 1x2, armor and workstations = 2x2,",
                    "food, materials and flint and steel = 1x1.",
                    "Exact item format: namespace:item=WIDTHxHEIGHT.",
                    "Item tag format: #namespace:tag=WIDTHxHEIGHT.",
                    "Exact item rules have priority over tag rules. Put more specific tag rules first.",
                    "Examples for modpack makers:",
                    "  itemSizes = [\"minecraft:diamond_sword=1x4\", \"#forge:tools/hammers=2x3\"]",
                    "Unknown modded item ids and tags are allowed and start working when their mod is installed."
            )
            .defineListAllowEmpty("itemSizes.rules", List.of(
                    "zoneinventory:simple_backpack=2x2",
                    "zoneinventory:traveler_backpack=2x2",
                    "minecraft:armor_stand=2x3",
                    "minecraft:spyglass=1x2",
                    "minecraft:bell=1x1",
                    "#curios:backpack=2x2",
                    "#zoneinventory:workstations=2x2",
                    "#zoneinventory:doors=2x3",
                    "#zoneinventory:large_utility_blocks=2x2",
                    "#zoneinventory:portable_lights=1x2"
            ), Config::isValidItemSizeRule);

    /**
     * Anchor names are uppercased before CuriosAnchor.valueOf, so "artifact=chest" is accepted as
     * well as "artifact=CHEST". Slot types are lowercased.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> CURIOS_SLOT_ANCHOR_RULES = BUILDER
            .comment(
                    "Curios slot type to Zone Inventory character-panel anchor mappings.",
                    "Format: curios_slot_type=ANCHOR.",
                    "Valid anchors: HEAD, NECK, CHEST, BACK, HAND_LEFT, HAND_RIGHT,",
                    "ARM_LEFT, ARM_RIGHT, RING_LEFT, RING_RIGHT, BELT, LEGS, FEET, GENERIC.",
                    "Unknown Curios slot types always fall back to the compact GENERIC grid.",
                    "Modpack example: artifact=CHEST or spellbook=HAND_RIGHT."
            )
            .defineListAllowEmpty("curios.slotAnchors", List.of(
                    "head=HEAD",
                    "hat=HEAD",
                    "face=HEAD",
                    "eyes=HEAD",
                    "night_vision=HEAD",
                    "necklace=NECK",
                    "neck=NECK",
                    "amulet=NECK",
                    "back=BACK",
                    "backpack=BACK",
                    "cape=BACK",
                    "wings=BACK",
                    "hands=HAND_RIGHT",
                    "hand=HAND_RIGHT",
                    "gloves=HAND_RIGHT",
                    "bracelet=ARM_RIGHT",
                    "arms=ARM_RIGHT",
                    "ring=RING_RIGHT",
                    "belt=BELT",
                    "legs=LEGS",
                    "feet=FEET",
                    "shoes=FEET"
            ), Config::isValidCuriosAnchorRule);

    /**
     * Stored in the spec as a double within 1 to 10000 kg. onLoad narrows it to the float field
     * defaultMaxCarryWeight.
     */
    private static final ForgeConfigSpec.DoubleValue DEFAULT_MAX_CARRY_WEIGHT = BUILDER
            .comment("Maximum carried weight in kilograms when the player has no weight-increasing backpack equipped.")
            .defineInRange("itemWeights.defaultMaxCarryWeight", 30.0D, 1.0D, 10000.0D);

    private static final ForgeConfigSpec.DoubleValue SIMPLE_BACKPACK_MAX_CARRY_WEIGHT = BUILDER
            .comment(
                    "Maximum carried weight in kilograms while Zone Inventory's simple backpack is equipped.",
                    "This is the final maximum capacity, not an added bonus."
            )
            .defineInRange("itemWeights.simpleBackpackMaxCarryWeight", 60.0D, 1.0D, 10000.0D);

    private static final ForgeConfigSpec.DoubleValue TRAVELER_BACKPACK_MAX_CARRY_WEIGHT = BUILDER
            .comment(
                    "Maximum carried weight in kilograms while Zone Inventory's traveler backpack is equipped.",
                    "This is the final maximum capacity, not an added bonus."
            )
            .defineInRange("itemWeights.travelerBackpackMaxCarryWeight", 90.0D, 1.0D, 10000.0D);

    private static final ForgeConfigSpec.DoubleValue INTERFACE_SCALE = BUILDER
            .comment("Extra scale of the Zone Inventory screen on top of the automatic scale, set from the screen's settings dialog.")
            .defineInRange("interface.scale", 1.0D, 0.5D, 1.2D);

    private static final ForgeConfigSpec.BooleanValue MANUAL_CRAFTING_PANEL = BUILDER
            .comment("If true, the crafting view shows the manual 3x3 crafting panel beside the recipe list.")
            .define("interface.manualCraftingPanel", false);

    /**
     * Built once, after every define call above. A value defined on BUILDER after this line would
     * not belong to the spec.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * These public fields mirror the spec and are overwritten on each config event. Until the
     * first onLoad, the item sets are empty even where the spec default lists items, while the
     * scalar and keyword fields hold the same values as the spec defaults.
     */
    public static boolean useVanillaOffhandMechanics = true;
    public static boolean offhandAllowSwords = true;
    public static boolean offhandAllowShields = true;
    public static Set<Item> offhandAllowedItems = Set.of();
    public static List<String> offhandAllowedPathKeywords = List.of("torch", "lantern");
    public static boolean vanillaToolsAndSwordsAreOneHanded = true;
    public static boolean vanillaBowsAreTwoHanded = true;
    public static Set<Item> oneHandedItems = Set.of();
    public static Set<Item> twoHandedItems = Set.of();
    public static List<String> oneHandedPathKeywords = List.of("pistol", "knife", "dagger");
    public static List<String> twoHandedPathKeywords = List.of("bow", "crossbow", "rifle", "shotgun", "launcher");
    /**
     * Keyed by ResourceLocation rather than Item, so an override for an item that is not
     * registered stays in the map.
     */
    public static Map<ResourceLocation, Float> customItemWeights = Map.of();
    /**
     * Exact-id and tag size rules are private and reached only through findConfiguredItemSize.
     * parseItemSizeRules replaces both collections on each load.
     */
    private static Map<ResourceLocation, ItemGridSize> exactItemSizes = Map.of();
    private static List<TagSizeRule> taggedItemSizes = List.of();
    public static float defaultMaxCarryWeight = 30.0F;
    public static float simpleBackpackMaxCarryWeight = 60.0F;
    public static float travelerBackpackMaxCarryWeight = 90.0F;
    public static float interfaceScale = 1.0F;
    public static boolean manualCraftingPanel = false;
    /**
     * Keys are lowercase Curios slot types taken from parseCuriosAnchorRule.
     */
    public static Map<String, CuriosAnchor> curiosSlotAnchors = Map.of();

    /**
     * Spec validator: accepts only a String that the ResourceLocation constructor takes without
     * throwing, so "minecraft:torch" passes and a string with characters ResourceLocation rejects
     * fails.
     */
    private static boolean isValidResourceLocationString(Object value)
    {
        if (!(value instanceof String text))
        {
            return false;
        }

        try
        {
            new ResourceLocation(text);
            return true;
        }
        catch (Exception ignored)
        {
            return false;
        }
    }

    /**
     * Spec validator for weight overrides. splitWeightOverride splits the entry at the first "=",
     * then the id must parse as a ResourceLocation and the weight must be a float of zero or more.
     */
    private static boolean isValidItemWeightOverride(Object value)
    {
        if (!(value instanceof String text))
        {
            return false;
        }

        String[] parts = splitWeightOverride(text);
        if (parts == null)
        {
            return false;
        }

        try
        {
            new ResourceLocation(parts[0]);
            // A comparison with NaN is false, so "x:y=NaN" is rejected, and "x:y=-1" fails the
            // sign check. Text that is not a number throws NumberFormatException and lands in the
            // catch.
            return Float.parseFloat(parts[1]) >= 0.0F;
        }
        catch (Exception ignored)
        {
            return false;
        }
    }

    /**
     * Delegates to parseItemSizeRule, the same parser parseItemSizeRules uses at load, so the spec
     * and the loader cannot disagree about what a rule means.
     */
    private static boolean isValidItemSizeRule(Object value)
    {
        return value instanceof String text && parseItemSizeRule(text) != null;
    }

    /**
     * Same arrangement as isValidItemSizeRule, using parseCuriosAnchorRule.
     */
    private static boolean isValidCuriosAnchorRule(Object value)
    {
        return value instanceof String text && parseCuriosAnchorRule(text) != null;
    }

    /**
     * Runs for any ModConfigEvent delivered on the mod bus, covering both loading and reloading.
     * Every mirrored field is reassigned to a new immutable value rather than changed in place.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event)
    {
        useVanillaOffhandMechanics = USE_VANILLA_OFFHAND_MECHANICS.get();
        offhandAllowSwords = OFFHAND_ALLOW_SWORDS.get();
        offhandAllowShields = OFFHAND_ALLOW_SHIELDS.get();

        // Same resolution as resolveItemSet: ids not present in ForgeRegistries.ITEMS are skipped
        // without error.
        Set<Item> allowedItems = new HashSet<>();
        for (String itemName : OFFHAND_ALLOWED_ITEM_IDS.get())
        {
            ResourceLocation id = new ResourceLocation(itemName);
            if (ForgeRegistries.ITEMS.containsKey(id))
            {
                allowedItems.add(ForgeRegistries.ITEMS.getValue(id));
            }
        }
        // Set.copyOf returns an unmodifiable set, and assigning it in one step lets readers see
        // either the whole old set or the whole new one.
        offhandAllowedItems = Set.copyOf(allowedItems);

        offhandAllowedPathKeywords = cleanKeywordList(OFFHAND_ALLOWED_PATH_KEYWORDS.get());
        vanillaToolsAndSwordsAreOneHanded = VANILLA_TOOLS_AND_SWORDS_ONE_HANDED.get();
        vanillaBowsAreTwoHanded = VANILLA_BOWS_TWO_HANDED.get();
        oneHandedItems = resolveItemSet(ONE_HANDED_ITEM_IDS.get());
        twoHandedItems = resolveItemSet(TWO_HANDED_ITEM_IDS.get());
        oneHandedPathKeywords = cleanKeywordList(ONE_HANDED_PATH_KEYWORDS.get());
        twoHandedPathKeywords = cleanKeywordList(TWO_HANDED_PATH_KEYWORDS.get());
        customItemWeights = parseItemWeightOverrides(CUSTOM_ITEM_WEIGHT_OVERRIDES.get());
        // Writes exactItemSizes and taggedItemSizes itself instead of returning a value, because a
        // single rule list produces both collections.
        parseItemSizeRules(ITEM_SIZE_RULES.get());
        curiosSlotAnchors = parseCuriosAnchorRules(CURIOS_SLOT_ANCHOR_RULES.get());
        defaultMaxCarryWeight = DEFAULT_MAX_CARRY_WEIGHT.get().floatValue();
        simpleBackpackMaxCarryWeight = SIMPLE_BACKPACK_MAX_CARRY_WEIGHT.get().floatValue();
        travelerBackpackMaxCarryWeight = TRAVELER_BACKPACK_MAX_CARRY_WEIGHT.get().floatValue();
        interfaceScale = INTERFACE_SCALE.get().floatValue();
        manualCraftingPanel = MANUAL_CRAFTING_PANEL.get();
    }

    /**
     * Called by the screen's settings dialog; the value is clamped to the spec range and stored in
     * the spec too, so it persists.
     */
    public static void setInterfaceScale(float scale)
    {
        // Clamps to the spec range of 0.5 to 1.2 before set, so a requested scale of 1.5 becomes
        // 1.2 and 0.3 becomes 0.5.
        interfaceScale = Math.max(0.5F, Math.min(1.2F, scale));
        INTERFACE_SCALE.set((double) interfaceScale);
    }

    public static void setManualCraftingPanel(boolean enabled)
    {
        manualCraftingPanel = enabled;
        MANUAL_CRAFTING_PANEL.set(enabled);
    }

    /**
     * Turns item id strings into registry Items, skipping ids that are not registered. Duplicate
     * ids collapse in the set, and an empty list gives an empty set.
     */
    private static Set<Item> resolveItemSet(List<? extends String> itemNames)
    {
        Set<Item> items = new HashSet<>();
        for (String itemName : itemNames)
        {
            ResourceLocation id = new ResourceLocation(itemName);
            if (ForgeRegistries.ITEMS.containsKey(id))
            {
                items.add(ForgeRegistries.ITEMS.getValue(id));
            }
        }
        return Set.copyOf(items);
    }

    /**
     * Normalises keywords for path matching: "  Torch " becomes "torch" and "   " is removed.
     * Locale.ROOT keeps the lowercasing independent of the system locale.
     */
    private static List<String> cleanKeywordList(List<? extends String> keywords)
    {
        return keywords.stream()
                .map(keyword -> keyword.trim().toLowerCase(Locale.ROOT))
                .filter(keyword -> !keyword.isEmpty())
                .toList();
    }

    /**
     * Builds the id-to-kilogram map. Entries that fail to split or parse are skipped. For a
     * duplicated id the later entry wins, because HashMap.put overwrites the earlier one.
     */
    private static Map<ResourceLocation, Float> parseItemWeightOverrides(List<? extends String> overrides)
    {
        Map<ResourceLocation, Float> weights = new HashMap<>();
        for (String override : overrides)
        {
            String[] parts = splitWeightOverride(override);
            if (parts == null)
            {
                continue;
            }

            try
            {
                weights.put(new ResourceLocation(parts[0]), Float.parseFloat(parts[1]));
            }
            catch (Exception ignored)
            {
                // Entries that fail to parse are skipped.
            }
        }
        return Map.copyOf(weights);
    }


    /**
     * Looks up the configured footprint. An exact id rule wins over every tag rule wherever it
     * appeared in the list; otherwise the first tag rule accepted by m_204117_ applies, and null
     * means no rule matched.
     */
    public static ItemGridSize findConfiguredItemSize(ItemStack stack)
    {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        ItemGridSize exact = exactItemSizes.get(itemId);
        if (exact != null)
        {
            return exact;
        }
        // Tag rules are tried in config order, so with "#a:x=2x3" before "#a:y=1x1", an item in
        // both tags gets 2x3.
        for (TagSizeRule rule : taggedItemSizes)
        {
            if (stack.m_204117_(rule.tag()))
            {
                return rule.size();
            }
        }
        return null;
    }

    /**
     * Splits the validated rule strings into exact and tag rules. Exact rules go into a map, where
     * a repeated id keeps its last size. Tag rules keep list order, because findConfiguredItemSize
     * returns the first match.
     */
    private static void parseItemSizeRules(List<? extends String> rules)
    {
        Map<ResourceLocation, ItemGridSize> exactRules = new HashMap<>();
        List<TagSizeRule> tagRules = new ArrayList<>();

        for (String text : rules)
        {
            ParsedSizeRule rule = parseItemSizeRule(text);
            if (rule == null)
            {
                continue;
            }

            if (rule.tag())
            {
                // The tag id becomes a TagKey through TagKey.m_203882_ with Registries.f_256913_.
                tagRules.add(new TagSizeRule(TagKey.m_203882_(Registries.f_256913_, rule.id()), rule.size()));
                continue;
            }
            exactRules.put(rule.id(), rule.size());
        }

        exactItemSizes = Map.copyOf(exactRules);
        taggedItemSizes = List.copyOf(tagRules);
    }

    /**
     * Parses a "selector=WIDTHxHEIGHT" rule. For "#forge:tools/hammers=2x3" the selector loses its
     * "#" and becomes tag id forge:tools/hammers, the size text splits into "2" and "3", and the
     * result is a tag rule of width 2 and height 3.
     */
    private static ParsedSizeRule parseItemSizeRule(String text)
    {
        int separator = text.indexOf('=');
        // Rejects a missing "=", an "=" in first position (no selector) and an "=" in last
        // position (no size), as in "=2x2" or "minecraft:bell=".
        if (separator <= 0 || separator >= text.length() - 1)
        {
            return null;
        }

        String selector = text.substring(0, separator).trim();
        boolean tag = selector.startsWith("#");
        if (tag)
        {
            selector = selector.substring(1).trim();
        }

        // The size is lowercased, so "1X4" works. The limit of -1 keeps trailing empty parts: "2x"
        // yields "2" and "", which then fails parseInt, and "2x3x1" yields three parts and is
        // rejected.
        String[] dimensions = text.substring(separator + 1).trim().toLowerCase(Locale.ROOT).split("x", -1);
        if (dimensions.length != 2)
        {
            return null;
        }

        try
        {
            ResourceLocation id = new ResourceLocation(selector);
            int width = Integer.parseInt(dimensions[0].trim());
            int height = Integer.parseInt(dimensions[1].trim());
            // Each side must lie between 1 and 12 cells, so "0x2" and "13x1" are rejected.
            if (width < 1 || width > 12 || height < 1 || height > 12)
            {
                return null;
            }
            return new ParsedSizeRule(id, tag, new ItemGridSize(width, height));
        }
        catch (Exception ignored)
        {
            return null;
        }
    }

    /**
     * Builds the slot-type-to-anchor map, skipping entries that do not parse. For a repeated slot
     * type such as "ring=RING_RIGHT" followed by "ring=RING_LEFT", the later one wins.
     */
    private static Map<String, CuriosAnchor> parseCuriosAnchorRules(List<? extends String> rules)
    {
        Map<String, CuriosAnchor> anchors = new HashMap<>();
        for (String text : rules)
        {
            ParsedCuriosAnchorRule rule = parseCuriosAnchorRule(text);
            if (rule != null)
            {
                anchors.put(rule.slotType(), rule.anchor());
            }
        }
        return Map.copyOf(anchors);
    }

    /**
     * Parses "slot=ANCHOR", for example " Artifact = chest " gives slot type "artifact" and
     * CuriosAnchor.CHEST. The slot type may contain only lowercase letters, digits, "_", "." and
     * "-".
     */
    private static ParsedCuriosAnchorRule parseCuriosAnchorRule(String text)
    {
        int separator = text.indexOf('=');
        if (separator <= 0 || separator >= text.length() - 1)
        {
            return null;
        }

        String slotType = text.substring(0, separator).trim().toLowerCase(Locale.ROOT);
        String anchorName = text.substring(separator + 1).trim().toUpperCase(Locale.ROOT);
        if (slotType.isEmpty() || !slotType.matches("[a-z0-9_.-]+"))
        {
            return null;
        }

        try
        {
            // valueOf throws IllegalArgumentException for a name that is not a CuriosAnchor
            // constant, and that exception becomes null here.
            return new ParsedCuriosAnchorRule(slotType, CuriosAnchor.valueOf(anchorName));
        }
        catch (IllegalArgumentException ignored)
        {
            return null;
        }
    }

    /**
     * Holds an intermediate parse result, where tag records whether the selector had a "#" prefix
     * and is therefore a tag id rather than an item id.
     */
    private record ParsedSizeRule(ResourceLocation id, boolean tag, ItemGridSize size) {}

    private record TagSizeRule(TagKey<Item> tag, ItemGridSize size) {}

    private record ParsedCuriosAnchorRule(String slotType, CuriosAnchor anchor) {}

    /**
     * Splits at the first "=" and trims both halves, so "minecraft:shield = 2.5" gives
     * "minecraft:shield" and "2.5". Null means a half is missing or blank, as in "=2.5" or " =1".
     */
    private static String[] splitWeightOverride(String text)
    {
        int separator = text.indexOf('=');
        if (separator <= 0 || separator >= text.length() - 1)
        {
            return null;
        }

        String itemId = text.substring(0, separator).trim();
        String weight = text.substring(separator + 1).trim();
        if (itemId.isEmpty() || weight.isEmpty())
        {
            return null;
        }

        return new String[] {itemId, weight};
    }
}
