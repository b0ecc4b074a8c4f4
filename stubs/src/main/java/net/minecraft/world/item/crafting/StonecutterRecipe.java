// Stand-in for Minecraft's StonecutterRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** One input (slot 0) cut into a result. */
public class StonecutterRecipe extends SingleInputRecipe {
    public StonecutterRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(RecipeType.f_44112_, id, ingredient, result);
    }
}
