// Stand-in for Minecraft's SmithingRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A smithing-table recipe over slots 0 template, 1 base, 2 addition. */
public interface SmithingRecipe extends Recipe<Container> {
    /** isTemplateIngredient */
    boolean m_266166_(ItemStack stack);

    /** isAdditionIngredient */
    boolean m_266253_(ItemStack stack);

    /** isBaseIngredient */
    boolean m_266343_(ItemStack stack);

    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.f_44113_;
    }
}
