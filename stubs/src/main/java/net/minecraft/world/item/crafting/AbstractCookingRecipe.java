// Stand-in for Minecraft's AbstractCookingRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A furnace-type recipe: one input (slot 0), and a result. */
public abstract class AbstractCookingRecipe extends SingleInputRecipe {
    /**
     * No experience or cooking time, unlike Minecraft's cooking recipes.
     */
    protected AbstractCookingRecipe(RecipeType<?> type, ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(type, id, ingredient, result);
    }
}
