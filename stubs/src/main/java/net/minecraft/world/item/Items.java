// Stand-in for Minecraft's Items (host, not rebuilt). Each constant is registered under its vanilla id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod names (plus a few the brewing stand-in needs), with their vanilla classes, sizes and food. */
public final class Items {
    /** air */
    public static final Item f_41852_ = register("air", new Item(p()));
    /** dispenser */
    public static final Item f_41855_ = block("dispenser");
    /** powered_rail */
    public static final Item f_41860_ = block("powered_rail");
    /** detector_rail */
    public static final Item f_41861_ = block("detector_rail");
    /** sugar_cane */
    public static final Item f_41909_ = block("sugar_cane");
    /** bamboo */
    public static final Item f_41911_ = block("bamboo");
    /** crafting_table */
    public static final Item f_41960_ = block("crafting_table");
    /** furnace */
    public static final Item f_41962_ = block("furnace");
    /** rail */
    public static final Item f_41964_ = block("rail");
    /** obsidian */
    public static final Item f_41999_ = block("obsidian");
    /** torch */
    public static final Item f_42000_ = block("torch");
    /** chest */
    public static final Item f_42009_ = block("chest");
    /** chain */
    public static final Item f_42026_ = block("chain");
    /** glass_pane */
    public static final Item f_42027_ = block("glass_pane");
    /** soul_torch */
    public static final Item f_42053_ = block("soul_torch");
    /** beacon */
    public static final Item f_42065_ = register("beacon", new BlockItem("beacon", p().m_41497_(Rarity.RARE)));
    /** enchanting_table */
    public static final Item f_42100_ = block("enchanting_table");
    /** anvil */
    public static final Item f_42146_ = block("anvil");
    /** chipped_anvil */
    public static final Item f_42147_ = block("chipped_anvil");
    /** damaged_anvil */
    public static final Item f_42148_ = block("damaged_anvil");
    /** trapped_chest */
    public static final Item f_42149_ = block("trapped_chest");
    /** hopper */
    public static final Item f_42155_ = block("hopper");
    /** activator_rail */
    public static final Item f_42161_ = block("activator_rail");
    /** dropper */
    public static final Item f_42162_ = block("dropper");
    /** coal_block */
    public static final Item f_42200_ = block("coal_block");
    /** scute */
    public static final Item f_42355_ = item("scute");
    /** flint_and_steel */
    public static final Item f_42409_ = register("flint_and_steel", new FlintAndSteelItem(p().m_41503_(64)));
    /** apple */
    public static final Item f_42410_ = food("apple", 4, 0.3F);
    /** coal */
    public static final Item f_42413_ = item("coal");
    /** charcoal */
    public static final Item f_42414_ = item("charcoal");
    /** diamond */
    public static final Item f_42415_ = item("diamond");
    /** iron_ingot */
    public static final Item f_42416_ = item("iron_ingot");
    /** gold_ingot */
    public static final Item f_42417_ = item("gold_ingot");
    /** netherite_ingot */
    public static final Item f_42418_ = item("netherite_ingot");
    /** netherite_scrap */
    public static final Item f_42419_ = item("netherite_scrap");
    /** wooden_shovel */
    public static final Item f_42421_ = tool("wooden_shovel", Tiers.WOOD);
    /** wooden_pickaxe */
    public static final Item f_42422_ = tool("wooden_pickaxe", Tiers.WOOD);
    /** wooden_axe */
    public static final Item f_42423_ = tool("wooden_axe", Tiers.WOOD);
    /** wooden_hoe */
    public static final Item f_42424_ = tool("wooden_hoe", Tiers.WOOD);
    /** stone_shovel */
    public static final Item f_42426_ = tool("stone_shovel", Tiers.STONE);
    /** stone_pickaxe */
    public static final Item f_42427_ = tool("stone_pickaxe", Tiers.STONE);
    /** stone_axe */
    public static final Item f_42428_ = tool("stone_axe", Tiers.STONE);
    /** stone_hoe */
    public static final Item f_42429_ = tool("stone_hoe", Tiers.STONE);
    /** golden_shovel */
    public static final Item f_42431_ = tool("golden_shovel", Tiers.GOLD);
    /** golden_pickaxe */
    public static final Item f_42432_ = tool("golden_pickaxe", Tiers.GOLD);
    /** golden_axe */
    public static final Item f_42433_ = tool("golden_axe", Tiers.GOLD);
    /** golden_hoe */
    public static final Item f_42434_ = tool("golden_hoe", Tiers.GOLD);
    /** iron_shovel */
    public static final Item f_42384_ = tool("iron_shovel", Tiers.IRON);
    /** iron_pickaxe */
    public static final Item f_42385_ = tool("iron_pickaxe", Tiers.IRON);
    /** iron_axe */
    public static final Item f_42386_ = tool("iron_axe", Tiers.IRON);
    /** iron_hoe */
    public static final Item f_42387_ = tool("iron_hoe", Tiers.IRON);
    /** diamond_shovel */
    public static final Item f_42389_ = tool("diamond_shovel", Tiers.DIAMOND);
    /** diamond_pickaxe */
    public static final Item f_42390_ = tool("diamond_pickaxe", Tiers.DIAMOND);
    /** diamond_axe */
    public static final Item f_42391_ = tool("diamond_axe", Tiers.DIAMOND);
    /** diamond_hoe */
    public static final Item f_42392_ = tool("diamond_hoe", Tiers.DIAMOND);
    /** netherite_shovel */
    public static final Item f_42394_ = tool("netherite_shovel", Tiers.NETHERITE);
    /** netherite_pickaxe */
    public static final Item f_42395_ = tool("netherite_pickaxe", Tiers.NETHERITE);
    /** netherite_axe */
    public static final Item f_42396_ = tool("netherite_axe", Tiers.NETHERITE);
    /** netherite_hoe */
    public static final Item f_42397_ = tool("netherite_hoe", Tiers.NETHERITE);
    /** stick */
    public static final Item f_42398_ = item("stick");
    /** mushroom_stew */
    public static final Item f_42400_ = food("mushroom_stew", 6, 0.6F, 1);
    /** string */
    public static final Item f_42401_ = item("string");
    /** feather */
    public static final Item f_42402_ = item("feather");
    /** gunpowder */
    public static final Item f_42403_ = item("gunpowder");
    /** bread */
    public static final Item f_42406_ = food("bread", 5, 0.6F);
    /** flint */
    public static final Item f_42484_ = item("flint");
    /** porkchop */
    public static final Item f_42485_ = meat("porkchop", 3, 0.3F);
    /** cooked_porkchop */
    public static final Item f_42486_ = meat("cooked_porkchop", 8, 0.8F);
    /** golden_apple */
    public static final Item f_42436_ = register("golden_apple", new Item(p().m_41489_(new FoodProperties(4, 1.2F, false, true, false)).m_41497_(Rarity.RARE)));
    /** enchanted_golden_apple */
    public static final Item f_42437_ = register("enchanted_golden_apple", new Item(p().m_41489_(new FoodProperties(4, 1.2F, false, true, false)).m_41497_(Rarity.EPIC)));
    /** bucket */
    public static final Item f_42446_ = item("bucket", 16);
    /** water_bucket */
    public static final Item f_42447_ = register("water_bucket", new Item(p().m_41487_(1).m_41495_(f_42446_)));
    /** lava_bucket */
    public static final Item f_42448_ = register("lava_bucket", new Item(p().m_41487_(1).m_41495_(f_42446_)));
    /** minecart */
    public static final Item f_42449_ = item("minecart", 1);
    /** saddle */
    public static final Item f_42450_ = item("saddle", 1);
    /** redstone */
    public static final Item f_42451_ = item("redstone");
    /** leather */
    public static final Item f_42454_ = item("leather");
    /** milk_bucket */
    public static final Item f_42455_ = register("milk_bucket", new MilkBucketItem(p().m_41487_(1).m_41495_(f_42446_)));
    /** pufferfish_bucket */
    public static final Item f_42456_ = item("pufferfish_bucket", 1);
    /** salmon_bucket */
    public static final Item f_42457_ = item("salmon_bucket", 1);
    /** cod_bucket */
    public static final Item f_42458_ = item("cod_bucket", 1);
    /** tropical_fish_bucket */
    public static final Item f_42459_ = item("tropical_fish_bucket", 1);
    /** brick */
    public static final Item f_42460_ = item("brick");
    /** clay_ball */
    public static final Item f_42461_ = item("clay_ball");
    /** paper */
    public static final Item f_42516_ = item("paper");
    /** book */
    public static final Item f_42517_ = item("book");
    /** slime_ball */
    public static final Item f_42518_ = item("slime_ball");
    /** chest_minecart */
    public static final Item f_42519_ = item("chest_minecart", 1);
    /** furnace_minecart */
    public static final Item f_42520_ = item("furnace_minecart", 1);
    /** compass */
    public static final Item f_42522_ = item("compass");
    /** fishing_rod */
    public static final Item f_42523_ = register("fishing_rod", new FishingRodItem(p().m_41503_(64)));
    /** clock */
    public static final Item f_42524_ = item("clock");
    /** glowstone_dust */
    public static final Item f_42525_ = item("glowstone_dust");
    /** cod */
    public static final Item f_42526_ = food("cod", 2, 0.1F);
    /** salmon */
    public static final Item f_42527_ = food("salmon", 2, 0.1F);
    /** tropical_fish */
    public static final Item f_42528_ = food("tropical_fish", 1, 0.1F);
    /** pufferfish */
    public static final Item f_42529_ = food("pufferfish", 1, 0.1F);
    /** cooked_cod */
    public static final Item f_42530_ = food("cooked_cod", 5, 0.6F);
    /** cooked_salmon */
    public static final Item f_42531_ = food("cooked_salmon", 6, 0.8F);
    /** lapis_lazuli */
    public static final Item f_42534_ = item("lapis_lazuli");
    /** bone */
    public static final Item f_42500_ = item("bone");
    /** sugar */
    public static final Item f_42501_ = item("sugar");
    /** cake */
    public static final Item f_42502_ = register("cake", new BlockItem("cake", p().m_41487_(1)));
    /** cookie */
    public static final Item f_42572_ = food("cookie", 2, 0.1F);
    /** filled_map */
    public static final Item f_42573_ = register("filled_map", new MapItem(p()));
    /** shears */
    public static final Item f_42574_ = register("shears", new ShearsItem(p().m_41503_(238)));
    /** melon_slice */
    public static final Item f_42575_ = food("melon_slice", 2, 0.3F);
    /** dried_kelp */
    public static final Item f_42576_ = register("dried_kelp", new Item(p().m_41489_(new FoodProperties(1, 0.3F, false, false, true))));
    /** beef */
    public static final Item f_42579_ = meat("beef", 3, 0.3F);
    /** cooked_beef */
    public static final Item f_42580_ = meat("cooked_beef", 8, 0.8F);
    /** chicken */
    public static final Item f_42581_ = meat("chicken", 2, 0.3F);
    /** cooked_chicken */
    public static final Item f_42582_ = meat("cooked_chicken", 6, 0.6F);
    /** rotten_flesh */
    public static final Item f_42583_ = meat("rotten_flesh", 4, 0.1F);
    /** ender_pearl */
    public static final Item f_42584_ = item("ender_pearl", 16);
    /** blaze_rod */
    public static final Item f_42585_ = item("blaze_rod");
    /** ghast_tear */
    public static final Item f_42586_ = item("ghast_tear");
    /** gold_nugget */
    public static final Item f_42587_ = item("gold_nugget");
    /** nether_wart */
    public static final Item f_42588_ = item("nether_wart");
    /** potion */
    public static final Item f_42589_ = register("potion", new PotionItem(p().m_41487_(1)));
    /** glass_bottle */
    public static final Item f_42590_ = item("glass_bottle");
    /** spider_eye */
    public static final Item f_42591_ = food("spider_eye", 2, 0.8F);
    /** blaze_powder */
    public static final Item f_42593_ = item("blaze_powder");
    /** magma_cream */
    public static final Item f_42542_ = item("magma_cream");
    /** brewing_stand */
    public static final Item f_42543_ = block("brewing_stand");
    /** cauldron */
    public static final Item f_42544_ = block("cauldron");
    /** ender_eye */
    public static final Item f_42545_ = item("ender_eye");
    /** fire_charge */
    public static final Item f_42613_ = item("fire_charge");
    /** writable_book */
    public static final Item f_42614_ = item("writable_book", 1);
    /** written_book */
    public static final Item f_42615_ = item("written_book", 16);
    /** emerald */
    public static final Item f_42616_ = item("emerald");
    /** carrot */
    public static final Item f_42619_ = food("carrot", 3, 0.6F);
    /** potato */
    public static final Item f_42620_ = food("potato", 1, 0.3F);
    /** baked_potato */
    public static final Item f_42674_ = food("baked_potato", 5, 0.6F);
    /** poisonous_potato */
    public static final Item f_42675_ = food("poisonous_potato", 2, 0.3F);
    /** map */
    public static final Item f_42676_ = item("map");
    /** golden_carrot */
    public static final Item f_42677_ = food("golden_carrot", 6, 1.2F);
    /** pumpkin_pie */
    public static final Item f_42687_ = food("pumpkin_pie", 8, 0.3F);
    /** firework_rocket */
    public static final Item f_42688_ = item("firework_rocket");
    /** firework_star */
    public static final Item f_42689_ = item("firework_star");
    /** enchanted_book */
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(p().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    /** quartz */
    public static final Item f_42692_ = item("quartz");
    /** tnt_minecart */
    public static final Item f_42693_ = item("tnt_minecart", 1);
    /** hopper_minecart */
    public static final Item f_42694_ = item("hopper_minecart", 1);
    /** prismarine_shard */
    public static final Item f_42695_ = item("prismarine_shard");
    /** prismarine_crystals */
    public static final Item f_42696_ = item("prismarine_crystals");
    /** rabbit */
    public static final Item f_42697_ = meat("rabbit", 3, 0.3F);
    /** cooked_rabbit */
    public static final Item f_42698_ = meat("cooked_rabbit", 5, 0.6F);
    /** rabbit_stew */
    public static final Item f_42699_ = food("rabbit_stew", 10, 0.6F, 1);
    /** rabbit_hide */
    public static final Item f_42649_ = item("rabbit_hide");
    /** armor_stand */
    public static final Item f_42650_ = register("armor_stand", new ArmorStandItem(p().m_41487_(16)));
    /** lead */
    public static final Item f_42655_ = item("lead");
    /** name_tag */
    public static final Item f_42656_ = item("name_tag");
    /** mutton */
    public static final Item f_42658_ = meat("mutton", 2, 0.3F);
    /** cooked_mutton */
    public static final Item f_42659_ = meat("cooked_mutton", 6, 0.8F);
    /** white_banner */
    public static final Item f_42660_ = register("white_banner", new BannerItem(DyeColor.WHITE, p().m_41487_(16)));
    /** red_dye */
    public static final Item f_42497_ = register("red_dye", new DyeItem(DyeColor.RED, p()));
    /** chorus_fruit */
    public static final Item f_42730_ = register("chorus_fruit", new Item(p().m_41489_(new FoodProperties(4, 0.3F, false, true, false))));
    /** beetroot */
    public static final Item f_42732_ = food("beetroot", 1, 0.6F);
    /** beetroot_soup */
    public static final Item f_42734_ = food("beetroot_soup", 6, 0.6F, 1);
    /** dragon_breath */
    public static final Item f_42735_ = register("dragon_breath", new Item(p().m_41497_(Rarity.UNCOMMON)));
    /** splash_potion */
    public static final Item f_42736_ = register("splash_potion", new ThrowablePotionItem(p().m_41487_(1)));
    /** spectral_arrow */
    public static final Item f_42737_ = register("spectral_arrow", new ArrowItem(p()));
    /** tipped_arrow */
    public static final Item f_42738_ = register("tipped_arrow", new ArrowItem(p()));
    /** lingering_potion */
    public static final Item f_42739_ = register("lingering_potion", new ThrowablePotionItem(p().m_41487_(1)));
    /** shulker_shell */
    public static final Item f_42748_ = item("shulker_shell");
    /** iron_nugget */
    public static final Item f_42749_ = item("iron_nugget");
    /** phantom_membrane */
    public static final Item f_42714_ = item("phantom_membrane");
    /** nautilus_shell */
    public static final Item f_42715_ = item("nautilus_shell");
    /** heart_of_the_sea */
    public static final Item f_42716_ = register("heart_of_the_sea", new Item(p().m_41497_(Rarity.UNCOMMON)));
    /** suspicious_stew */
    public static final Item f_42718_ = register("suspicious_stew", new Item(p().m_41487_(1).m_41489_(new FoodProperties(6, 0.6F, false, true, false))));
    /** loom */
    public static final Item f_42719_ = block("loom");
    /** flower_banner_pattern */
    public static final Item f_42720_ = register("flower_banner_pattern", new BannerPatternItem(p().m_41487_(1)));
    /** creeper_banner_pattern */
    public static final Item f_42721_ = register("creeper_banner_pattern", new BannerPatternItem(p().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    /** skull_banner_pattern */
    public static final Item f_42722_ = register("skull_banner_pattern", new BannerPatternItem(p().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    /** mojang_banner_pattern */
    public static final Item f_42723_ = register("mojang_banner_pattern", new BannerPatternItem(p().m_41487_(1).m_41497_(Rarity.EPIC)));
    /** globe_banner_pattern */
    public static final Item f_186364_ = register("globe_banner_pattern", new BannerPatternItem(p().m_41487_(1)));
    /** piglin_banner_pattern */
    public static final Item f_42725_ = register("piglin_banner_pattern", new BannerPatternItem(p().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    /** sweet_berries */
    public static final Item f_42780_ = food("sweet_berries", 2, 0.1F);
    /** honeycomb */
    public static final Item f_42784_ = item("honeycomb");
    /** honey_bottle */
    public static final Item f_42787_ = register("honey_bottle", new HoneyBottleItem(p().m_41487_(16).m_41495_(f_42590_).m_41489_(new FoodProperties(6, 0.1F, false, false, false))));
    /** crying_obsidian */
    public static final Item f_42754_ = block("crying_obsidian");
    /** barrel */
    public static final Item f_42768_ = block("barrel");
    /** smoker */
    public static final Item f_42769_ = block("smoker");
    /** blast_furnace */
    public static final Item f_42770_ = block("blast_furnace");
    /** cartography_table */
    public static final Item f_42771_ = block("cartography_table");
    /** grindstone */
    public static final Item f_42773_ = block("grindstone");
    /** smithing_table */
    public static final Item f_42775_ = block("smithing_table");
    /** stonecutter */
    public static final Item f_42776_ = block("stonecutter");
    /** bell */
    public static final Item f_42777_ = block("bell");
    /** amethyst_shard */
    public static final Item f_151049_ = item("amethyst_shard");
    /** raw_iron */
    public static final Item f_151050_ = item("raw_iron");
    /** raw_copper */
    public static final Item f_151051_ = item("raw_copper");
    /** copper_ingot */
    public static final Item f_151052_ = item("copper_ingot");
    /** raw_gold */
    public static final Item f_151053_ = item("raw_gold");
    /** powder_snow_bucket */
    public static final Item f_151055_ = item("powder_snow_bucket", 1);
    /** axolotl_bucket */
    public static final Item f_151057_ = item("axolotl_bucket", 1);
    /** spyglass */
    public static final Item f_151059_ = item("spyglass", 1);
    /** glow_berries */
    public static final Item f_151079_ = food("glow_berries", 2, 0.1F);
    /** tadpole_bucket */
    public static final Item f_220210_ = item("tadpole_bucket", 1);
    /** brush */
    public static final Item f_271356_ = item("brush", 1);

    private Items() {
    }

    /**
     * Items are registered through ForgeRegistries.ITEMS under the minecraft namespace as the
     * constants load, whereas Minecraft's Items calls Registry.register on its built-in item
     * registry.
     */
    private static Item.Properties p() {
        return new Item.Properties();
    }

    private static <T extends Item> T register(String id, T item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }

    /**
     * Every id given here becomes a plain Item, while Minecraft gives several of them their own
     * classes: compass is a CompassItem, ender_pearl an EnderpearlItem, ender_eye an EnderEyeItem,
     * map an EmptyMapItem, firework_rocket a FireworkRocketItem, lead a LeadItem and name_tag a
     * NameTagItem. None of their use behaviour exists here.
     */
    private static Item item(String id) {
        return register(id, new Item(p()));
    }

    /**
     * This makes a plain Item with only a stack size. In Minecraft, bucket is a BucketItem, the
     * fish, axolotl and tadpole buckets are MobBucketItems, and minecarts are MinecartItems.
     * Saddle is a SaddleItem, spyglass a SpyglassItem, brush a BrushItem, and the two book ids are
     * a WritableBookItem and a WrittenBookItem.
     */
    private static Item item(String id, int maxStack) {
        return register(id, new Item(p().m_41487_(maxStack)));
    }

    /**
     * The BlockItem is built from the id string with no Block behind it, unlike Minecraft's
     * BlockItem, which is built from the Block it places.
     */
    private static Item block(String id) {
        return register(id, new BlockItem(id, p()));
    }

    /**
     * Every tool, whatever its kind, becomes a DiggerItem given only the tier. Minecraft builds
     * shovels, pickaxes, axes and hoes as ShovelItem, PickaxeItem, AxeItem and HoeItem, with
     * attack damage, attack speed and a block tag for what they mine fast, and none of these is
     * set here.
     */
    private static Item tool(String id, Tier tier) {
        return register(id, new DiggerItem(tier, p()));
    }

    /**
     * Food built here carries no effects, so spider_eye, pufferfish and poisonous_potato feed
     * without the poison, and pufferfish without its other effects, that they give in Minecraft.
     */
    private static Item food(String id, int nutrition, float saturation) {
        return register(id, new Item(p().m_41489_(new FoodProperties(nutrition, saturation, false, false, false))));
    }

    /**
     * Only the three stews use this, with stack size 1. In Minecraft they are BowlFoodItems that
     * hand back a bowl once eaten, which a plain Item here does not do.
     */
    private static Item food(String id, int nutrition, float saturation, int maxStack) {
        return register(id, new Item(p().m_41487_(maxStack).m_41489_(new FoodProperties(nutrition, saturation, false, false, false))));
    }

    /**
     * Meat gets the meat flag and nothing more, so rotten_flesh and raw chicken lack the chance of
     * hunger they carry in Minecraft.
     */
    private static Item meat(String id, int nutrition, float saturation) {
        return register(id, new Item(p().m_41489_(new FoodProperties(nutrition, saturation, true, false, false))));
    }
}
