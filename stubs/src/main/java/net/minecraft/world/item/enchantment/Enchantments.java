// Stand-in for Minecraft's Enchantments (host, not rebuilt). Each constant is registered under its vanilla id.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** A set of vanilla enchantments (stand-in-internal names) so enchanting, anvil and grindstone jobs have something to use. */
public final class Enchantments {
    public static final Enchantment PROTECTION = register("protection", Enchantment.Rarity.COMMON, EnchantmentCategory.ARMOR, 4, false);
    /**
     * Minecraft's sharpness also goes on axes; here WEAPON allows only swords.
     */
    public static final Enchantment SHARPNESS = register("sharpness", Enchantment.Rarity.COMMON, EnchantmentCategory.WEAPON, 5, false);
    /**
     * Minecraft's efficiency also goes on shears; here DIGGER allows only digging tools.
     */
    public static final Enchantment EFFICIENCY = register("efficiency", Enchantment.Rarity.COMMON, EnchantmentCategory.DIGGER, 5, false);
    public static final Enchantment SILK_TOUCH = register(new Exclusive(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.DIGGER, 1, "fortune"),
            "silk_touch");
    public static final Enchantment FORTUNE = register(new Exclusive(Enchantment.Rarity.RARE, EnchantmentCategory.DIGGER, 3, "silk_touch"),
            "fortune");
    public static final Enchantment UNBREAKING = register("unbreaking", Enchantment.Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, 3, false);
    public static final Enchantment POWER = register("power", Enchantment.Rarity.COMMON, EnchantmentCategory.BOW, 5, false);
    public static final Enchantment INFINITY = register(new Exclusive(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.BOW, 1, "mending"),
            "infinity");
    /**
     * Minecraft marks mending and both curses as treasure-only; nothing here does.
     */
    public static final Enchantment MENDING = register(new Exclusive(Enchantment.Rarity.RARE, EnchantmentCategory.BREAKABLE, 1, "infinity"),
            "mending");
    public static final Enchantment BINDING_CURSE = register("binding_curse", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEARABLE, 1, true);
    public static final Enchantment VANISHING_CURSE = register("vanishing_curse", Enchantment.Rarity.VERY_RARE, EnchantmentCategory.VANISHABLE, 1, true);

    private Enchantments() {
    }

    private static Enchantment register(String id, Enchantment.Rarity rarity, EnchantmentCategory category, int maxLevel, boolean curse) {
        return register(new Enchantment(rarity, category, maxLevel, curse), id);
    }

    private static Enchantment register(Enchantment enchantment, String id) {
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", id), enchantment);
        return enchantment;
    }

    /** An enchantment that cannot sit with one other (silk touch / fortune, infinity / mending). */
    private static final class Exclusive extends Enchantment {
        private final ResourceLocation excluded;

        Exclusive(Enchantment.Rarity rarity, EnchantmentCategory category, int maxLevel, String excluded) {
            super(rarity, category, maxLevel, false);
            this.excluded = new ResourceLocation("minecraft", excluded);
        }

        @Override
        protected boolean m_5975_(Enchantment other) {
            return super.m_5975_(other) && !excluded.equals(ForgeRegistries.ENCHANTMENTS.getKey(other));
        }
    }
}
