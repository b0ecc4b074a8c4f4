// Stand-in for Minecraft's PotionBrewing (host, not rebuilt).
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

/** Brewing: potion mixes change the potion, container mixes change the bottle (e.g. gunpowder makes it splash). */
public final class PotionBrewing {
    /**
     * There are only four potion mixes here, ending in awkward, swiftness, strength and
     * regeneration. Minecraft's table has many more, so any other potion and ingredient pair finds
     * no mix here: hasMix gives false and mix returns the bottle unchanged.
     */
    private static final List<Mix<Potion>> POTION_MIXES = List.of(
            new Mix<>(Potions.f_43599_, Items.f_42588_, Potions.AWKWARD),
            new Mix<>(Potions.AWKWARD, Items.f_42501_, Potions.SWIFTNESS),
            new Mix<>(Potions.AWKWARD, Items.f_42593_, Potions.STRENGTH),
            new Mix<>(Potions.AWKWARD, Items.f_42586_, Potions.REGENERATION));
    private static final List<Mix<Item>> CONTAINER_MIXES = List.of(
            new Mix<>(Items.f_42589_, Items.f_42403_, Items.f_42736_),
            new Mix<>(Items.f_42736_, Items.f_42735_, Items.f_42739_));

    private PotionBrewing() {
    }

    private static boolean isBottle(ItemStack stack) {
        return stack.m_150930_(Items.f_42589_) || stack.m_150930_(Items.f_42736_) || stack.m_150930_(Items.f_42739_);
    }

    /** isIngredient */
    public static boolean m_43506_(ItemStack stack) {
        return POTION_MIXES.stream().anyMatch(m -> m.ingredient.test(stack))
                || CONTAINER_MIXES.stream().anyMatch(m -> m.ingredient.test(stack));
    }

    /** hasMix */
    public static boolean m_43508_(ItemStack bottle, ItemStack ingredient) {
        if (!isBottle(bottle)) {
            return false;
        }
        Potion potion = PotionUtils.m_43579_(bottle);
        return CONTAINER_MIXES.stream().anyMatch(m -> m.from.m_203334_() == bottle.m_41720_() && m.ingredient.test(ingredient))
                || POTION_MIXES.stream().anyMatch(m -> m.from.m_203334_() == potion && m.ingredient.test(ingredient));
    }

    /** mix: the brewed bottle, or the bottle itself when nothing mixes */
    public static ItemStack m_43529_(ItemStack ingredient, ItemStack bottle) {
        if (bottle.m_41619_()) {
            return bottle;
        }
        Potion potion = PotionUtils.m_43579_(bottle);
        for (Mix<Item> mix : CONTAINER_MIXES) {
            if (mix.from.m_203334_() == bottle.m_41720_() && mix.ingredient.test(ingredient)) {
                return PotionUtils.m_43549_(new ItemStack(mix.to.m_203334_()), potion);
            }
        }
        for (Mix<Potion> mix : POTION_MIXES) {
            if (mix.from.m_203334_() == potion && mix.ingredient.test(ingredient)) {
                return PotionUtils.m_43549_(new ItemStack(bottle.m_41720_()), mix.to.m_203334_());
            }
        }
        return bottle;
    }

    /** One brewing step: from + ingredient gives to. */
    static final class Mix<T> {
        final Holder<T> from;
        final Ingredient ingredient;
        final Holder<T> to;

        Mix(T from, Item ingredient, T to) {
            this.from = new Holder.Reference<>(() -> null, from);
            this.ingredient = Ingredient.m_43929_(ingredient);
            this.to = new Holder.Reference<>(() -> null, to);
        }
    }
}
