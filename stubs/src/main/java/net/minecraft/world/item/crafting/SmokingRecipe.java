// Stand-in for Minecraft's SmokingRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmokingRecipe extends AbstractCookingRecipe {
    /**
     * Lacks Minecraft's experience and cooking time.
     */
    public SmokingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(RecipeType.f_44110_, id, ingredient, result);
    }
}
