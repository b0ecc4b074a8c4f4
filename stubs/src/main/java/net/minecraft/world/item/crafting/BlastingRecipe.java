// Stand-in for Minecraft's BlastingRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class BlastingRecipe extends AbstractCookingRecipe {
    /**
     * Lacks Minecraft's experience and cooking time.
     */
    public BlastingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(RecipeType.f_44109_, id, ingredient, result);
    }
}
