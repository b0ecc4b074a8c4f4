// Stand-in for the id and result part common to Minecraft's recipe classes (host, not rebuilt).
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A recipe with a fixed id and result item. */
abstract class BaseRecipe<C extends Container> implements Recipe<C> {
    private final ResourceLocation id;
    private final ItemStack result;

    BaseRecipe(ResourceLocation id, ItemStack result) {
        this.id = id;
        this.result = result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registries) {
        return result;
    }
}
