// Stand-in for Minecraft's Enchantment (host, not rebuilt).
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** An enchantment: which items take it, its rarity, level range and curse flag. */
public class Enchantment {
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
    private final Rarity rarity;
    private final EnchantmentCategory category;
    private final int maxLevel;
    private final boolean curse;

    // Stand-in-internal: vanilla subclasses pass their values through overrides instead.
    public Enchantment(Rarity rarity, EnchantmentCategory category, int maxLevel, boolean curse) {
        this.rarity = rarity;
        this.category = category;
        this.maxLevel = maxLevel;
        this.curse = curse;
    }

    /** getRarity */
    public Rarity m_44699_() {
        return rarity;
    }

    /** getMaxLevel */
    public int m_6586_() {
        return maxLevel;
    }

    /** isCurse */
    public boolean m_6589_() {
        return curse;
    }

    /** canEnchant */
    public boolean m_6081_(ItemStack stack) {
        return category.m_7454_(stack.m_41720_());
    }

    /** checkCompatibility: whether this can sit next to the other (overridden for exclusive pairs) */
    protected boolean m_5975_(Enchantment other) {
        return this != other;
    }

    /** isCompatibleWith */
    public final boolean m_44695_(Enchantment other) {
        return m_5975_(other) && other.m_5975_(this);
    }

    /** getDescriptionId */
    public String m_44704_() {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
        // An unregistered enchantment gives enchantment.unknown; Minecraft gives
        // enchantment.unregistered_sadface.
        return id == null ? "enchantment.unknown" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getFullname: the name, with the level in roman numerals unless both level and max level are 1; curses in red */
    public Component m_44700_(int level) {
        // Resolved to literal text here; Minecraft keeps the name and level translatable, the
        // level as an enchantment.level key.
        String text = Component.m_237115_(m_44704_()).getString();
        if (level != 1 || m_6586_() != 1) {
            text += " " + (level >= 1 && level <= ROMAN.length ? ROMAN[level - 1] : String.valueOf(level));
        }
        MutableComponent name = Component.m_237113_(text);
        return name.m_130940_(curse ? ChatFormatting.RED : ChatFormatting.GRAY);
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(this));
    }

    /** How often the enchantment is offered. */
    public enum Rarity {
        COMMON(10),
        UNCOMMON(5),
        RARE(2),
        VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        /** getWeight */
        public int m_44716_() {
            return weight;
        }
    }
}
