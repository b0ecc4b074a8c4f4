// Stand-in for Forge's ForgeHooks (host, not rebuilt).
package net.minecraftforge.common;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.ForgeRegistries;

public class ForgeHooks {
    private static final Map<String, Integer> FUEL = Map.ofEntries(Map.entry("lava_bucket", 20000),
            Map.entry("coal_block", 16000), Map.entry("dried_kelp_block", 4001), Map.entry("blaze_rod", 2400),
            Map.entry("coal", 1600), Map.entry("charcoal", 1600), Map.entry("crafting_table", 300),
            Map.entry("chest", 300), Map.entry("barrel", 300), Map.entry("bookshelf", 300), Map.entry("stick", 100),
            Map.entry("bowl", 100), Map.entry("bamboo", 50), Map.entry("scaffolding", 50));

    /** Furnace burn time in ticks of a vanilla fuel, 0 for anything else. */
    public static int getBurnTime(ItemStack stack, RecipeType<?> recipeType) {
        // Burn time here comes only from a fixed name table and name rules, with recipeType
        // ignored; Forge also asks the item and posts a fuel event.
        if (stack == null || stack.m_41619_()) {
            return 0;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null || !id.m_135827_().equals("minecraft")) {
            return 0;
        }
        String path = id.m_135815_();
        if (FUEL.containsKey(path)) {
            return FUEL.get(path);
        }
        if (path.endsWith("_planks") || path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_fence")
                || path.endsWith("_fence_gate") || path.endsWith("_stem") || path.endsWith("_hyphae")) {
            return path.startsWith("crimson") || path.startsWith("warped") ? 0 : 300;
        }
        if (path.startsWith("wooden_") || path.endsWith("_sapling") || path.endsWith("_wool")) {
            return path.startsWith("wooden_") ? 200 : 100;
        }
        return 0;
    }
}
