// Stand-in for Minecraft's ShapelessRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Ingredients in any arrangement: each filled slot takes one ingredient, and every ingredient is used. */
public class ShapelessRecipe extends BaseRecipe<CraftingContainer> implements CraftingRecipe {
    private final NonNullList<Ingredient> ingredients;

    /**
     * Unlike Minecraft's constructor, this one takes no group or crafting category.
     */
    public ShapelessRecipe(ResourceLocation id, ItemStack result, NonNullList<Ingredient> ingredients) {
        super(id, result);
        this.ingredients = ingredients;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= ingredients.size();
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < grid.m_6643_(); i++) {
            if (!grid.m_8020_(i).m_41619_()) {
                stacks.add(grid.m_8020_(i));
            }
        }
        return stacks.size() == ingredients.size() && assign(stacks, new boolean[ingredients.size()], 0);
    }

    private boolean assign(List<ItemStack> stacks, boolean[] used, int index) {
        if (index == stacks.size()) {
            return true;
        }
        for (int i = 0; i < ingredients.size(); i++) {
            if (!used[i] && ingredients.get(i).test(stacks.get(index))) {
                used[i] = true;
                if (assign(stacks, used, index + 1)) {
                    return true;
                }
                used[i] = false;
            }
        }
        return false;
    }
}
