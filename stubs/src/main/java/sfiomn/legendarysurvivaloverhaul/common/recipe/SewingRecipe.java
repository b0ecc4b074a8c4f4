// Replacement for the Legendary Survival Overhaul mod's SewingRecipe (small working replacement).
package sfiomn.legendarysurvivaloverhaul.common.recipe;

import java.util.Arrays;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

/** Sewing-table recipe: a base and an addition give a result. */
public class SewingRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final Ingredient base;
    private final Ingredient addition;
    private final ItemStack result;

    public SewingRecipe(ResourceLocation id, Ingredient base, Ingredient addition, ItemStack result) {
        this.id = id;
        this.base = base;
        this.addition = addition;
        this.result = result;
    }

    public Ingredient getBase() {
        return base;
    }

    public Ingredient getAddition() {
        return addition;
    }

    /** True when the base and addition stacks fit this recipe. */
    public boolean matches(ItemStack baseStack, ItemStack additionStack) {
        return accepts(base, baseStack) && accepts(addition, additionStack);
    }

    /** Slot 0 holds the base, slot 1 the addition. */
    @Override
    public boolean m_5818_(Container container, Level level) {
        return container.m_6643_() >= 2 && matches(container.m_8020_(0), container.m_8020_(1));
    }

    private static boolean accepts(Ingredient ingredient, ItemStack stack) {
        return !stack.m_41619_() && Arrays.stream(ingredient.m_43908_()).anyMatch(s -> s.m_150930_(stack.m_41720_()));
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }
}
