// Stand-in for Minecraft's Recipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe over a container's slots. Only id and result are required; the rest has plain defaults. */
public interface Recipe<C extends Container> {
    /** getId */
    ResourceLocation m_6423_();

    /** getResultItem */
    ItemStack m_8043_(RegistryAccess registries);

    /** matches */
    default boolean m_5818_(C container, Level level) {
        // Matches nothing unless overridden, so getRecipeFor never returns such a recipe; in
        // Minecraft matches is abstract.
        return false;
    }

    /** assemble */
    default ItemStack m_5874_(C container, RegistryAccess registries) {
        return m_8043_(registries).m_41777_();
    }

    /** canCraftInDimensions */
    default boolean m_8004_(int width, int height) {
        return true;
    }

    /** getRemainingItems: what each used item leaves behind (a bucket from a milk bucket...) */
    default NonNullList<ItemStack> m_7457_(C container) {
        NonNullList<ItemStack> remaining = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < remaining.size(); i++) {
            Item remainder = container.m_8020_(i).m_41720_().m_41469_();
            if (remainder != null) {
                remaining.set(i, new ItemStack(remainder));
            }
        }
        return remaining;
    }

    /** getIngredients */
    default NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122779_();
    }

    /** isSpecial */
    default boolean m_5598_() {
        return false;
    }

    /** getType */
    default RecipeType<?> m_6671_() {
        return null;
    }
}
