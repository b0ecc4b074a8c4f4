// Stand-in for Minecraft's SmithingTransformRecipe (host, not rebuilt).
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Template + base + addition give the result item, keeping the base's tag (e.g. diamond to netherite gear). */
public class SmithingTransformRecipe extends BaseRecipe<Container> implements SmithingRecipe {
    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;

    public SmithingTransformRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        super(id, result);
        this.template = template;
        this.base = base;
        this.addition = addition;
    }

    @Override
    public boolean m_266166_(ItemStack stack) {
        return template.test(stack);
    }

    @Override
    public boolean m_266253_(ItemStack stack) {
        return addition.test(stack);
    }

    @Override
    public boolean m_266343_(ItemStack stack) {
        return base.test(stack);
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return template.test(container.m_8020_(0)) && base.test(container.m_8020_(1)) && addition.test(container.m_8020_(2));
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registries) {
        ItemStack out = m_8043_(registries).m_41777_();
        if (container.m_8020_(1).m_41783_() != null) {
            out.m_41751_(container.m_8020_(1).m_41783_().m_6426_());
        }
        return out;
    }
}
