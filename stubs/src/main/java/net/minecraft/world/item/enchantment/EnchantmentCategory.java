// Stand-in for Minecraft's EnchantmentCategory (host, not rebuilt).
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

/** Which items an enchantment can go on. */
public enum EnchantmentCategory {
    ARMOR(i -> i instanceof ArmorItem),
    WEAPON(i -> i instanceof SwordItem),
    DIGGER(i -> i instanceof DiggerItem),
    BREAKABLE(i -> i.m_41465_()),
    BOW(i -> i instanceof BowItem),
    /**
     * Minecraft's WEARABLE also takes other equippable items, such as elytra and carved pumpkins;
     * here it takes only armor.
     */
    WEARABLE(i -> i instanceof ArmorItem),
    VANISHABLE(i -> i.m_41465_() || i instanceof ArmorItem);

    private final Predicate<Item> test;

    EnchantmentCategory(Predicate<Item> test) {
        this.test = test;
    }

    /** canEnchant */
    public boolean m_7454_(Item item) {
        return test.test(item);
    }
}
