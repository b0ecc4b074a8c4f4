// Stand-in for the one-input part common to Minecraft's furnace and stonecutter recipes (host, not rebuilt).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One input (slot 0) turned into a result. */
abstract class SingleInputRecipe extends BaseRecipe<Container> {
    private final RecipeType<?> type;
    private final Ingredient ingredient;

    SingleInputRecipe(RecipeType<?> type, ResourceLocation id, Ingredient ingredient, ItemStack result) {
        super(id, result);
        this.type = type;
        this.ingredient = ingredient;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return ingredient.test(container.m_8020_(0));
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        NonNullList<Ingredient> list = NonNullList.m_122779_();
        list.add(ingredient);
        return list;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return type;
    }
}
