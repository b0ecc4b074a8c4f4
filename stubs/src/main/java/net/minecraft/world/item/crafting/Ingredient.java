// Stand-in for Minecraft's Ingredient (host, not rebuilt).
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** A recipe input: the stacks it lists; a stack matches when it is one of their items (the empty ingredient matches empty stacks). */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(new ItemStack[0]);

    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) {
        this.items = Arrays.stream(items).filter(s -> !s.m_41619_()).toArray(ItemStack[]::new);
    }

    /** of(items) */
    public static Ingredient m_43929_(Item... items) {
        return m_43921_(Arrays.stream(items).map(ItemStack::new));
    }

    /** of(stacks) */
    public static Ingredient m_43927_(ItemStack... stacks) {
        return m_43921_(Arrays.stream(stacks));
    }

    /** of(stream) */
    public static Ingredient m_43921_(Stream<ItemStack> stacks) {
        Ingredient ingredient = new Ingredient(stacks.toArray(ItemStack[]::new));
        return ingredient.items.length == 0 ? f_43901_ : ingredient;
    }

    /** Stand-in-internal: an ingredient of the registered vanilla items with these ids (unregistered ids are left out). */
    public static Ingredient ofIds(String... ids) {
        return m_43921_(Arrays.stream(ids).map(id -> new ResourceLocation("minecraft", id))
                .filter(ForgeRegistries.ITEMS::containsKey).map(id -> new ItemStack(ForgeRegistries.ITEMS.getValue(id))));
    }

    /** getItems */
    public ItemStack[] m_43908_() {
        return items;
    }

    /** isEmpty */
    public boolean m_43947_() {
        return items.length == 0;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (items.length == 0) {
            return stack.m_41619_();
        }
        return Arrays.stream(items).anyMatch(s -> stack.m_150930_(s.m_41720_()));
    }
}
