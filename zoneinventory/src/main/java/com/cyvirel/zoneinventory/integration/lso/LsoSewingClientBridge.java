/*
 * Client-side helpers for showing sewing recipes from the survival mod. preview places two stacks
 * into slots 0 and 1 of a SewingTableContainer that is never opened, runs its m_6640_ update, and
 * returns what slot 2 then holds. recipes gathers every SewingRecipe from the client level's
 * recipe manager as a RecipeView, then appends one synthetic coating view per coat item, whose
 * result comes from preview.
 */
package com.cyvirel.zoneinventory.integration.lso;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.registries.ForgeRegistries;

import sfiomn.legendarysurvivaloverhaul.common.containers.SewingTableContainer;
import sfiomn.legendarysurvivaloverhaul.common.items.CoatItem;
import sfiomn.legendarysurvivaloverhaul.common.recipe.SewingRecipe;

public final class LsoSewingClientBridge {
    private LsoSewingClientBridge() {
    }

    // Computes the result by running the sewing table logic on a throwaway menu.
    public static ItemStack preview(ItemStack base, ItemStack addition) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a local player the menu cannot be built from its inventory, so this case, like
        // either input failing the m_41619_ check, returns ItemStack.f_41583_.
        if (minecraft.f_91074_ == null || base.m_41619_() || addition.m_41619_()) {
            return ItemStack.f_41583_;
        }

        SewingTableContainer menu = new SewingTableContainer(0, minecraft.f_91074_.m_150109_(), ContainerLevelAccess.f_39287_);
        menu.m_38853_(0).m_5852_(base.m_255036_(1));
        menu.m_38853_(1).m_5852_(addition.m_255036_(1));
        // This runs after both input slots are set, so the container's computation sees both
        // inputs before slot 2 is read.
        menu.m_6640_();
        return menu.m_38853_(2).m_7993_().m_41777_();
    }

    public static java.util.List<RecipeView> recipes() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return java.util.List.of();
        }
        // Stream.toList returns an unmodifiable list, so it is wrapped in an ArrayList to allow
        // addArmorCoatingRecipes to append to it.
        List<RecipeView> recipes = new ArrayList<>(minecraft.f_91073_.m_7465_().m_44051_().stream()
                .filter(SewingRecipe.class::isInstance)
                .map(SewingRecipe.class::cast)
                .map(LsoSewingClientBridge::toView)
                .toList());
        addArmorCoatingRecipes(recipes);
        return recipes;
    }

    /**
     * Every registered item becomes a stack and is tested with SewingTableContainer.isItemArmor.
     * The first match is shown as the base for every coat, while the ingredient built from all
     * matches accepts any of them.
     */
    private static void addArmorCoatingRecipes(List<RecipeView> recipes) {
        List<ItemStack> armor = ForgeRegistries.ITEMS.getValues().stream()
                .map(ItemStack::new)
                .filter(SewingTableContainer::isItemArmor)
                .toList();
        if (armor.isEmpty()) {
            return;
        }

        Ingredient armorIngredient = Ingredient.m_43921_(armor.stream());
        ItemStack representativeArmor = armor.get(0);
        ForgeRegistries.ITEMS.getValues().stream()
                .filter(CoatItem.class::isInstance)
                .map(ItemStack::new)
                .forEach(coat -> {
                    // Coats with no registry key are skipped. Otherwise the key's path forms the
                    // synthetic id zoneinventory:lso_coating/<path>, one per coat.
                    ResourceLocation coatId = ForgeRegistries.ITEMS.getKey(coat.m_41720_());
                    if (coatId == null) {
                        return;
                    }
                    ItemStack result = preview(representativeArmor, coat);
                    recipes.add(new RecipeView(
                            ResourceLocation.fromNamespaceAndPath("zoneinventory", "lso_coating/" + coatId.m_135815_()),
                            representativeArmor.m_41777_(),
                            coat.m_41777_(),
                            result.m_41619_() ? representativeArmor.m_41777_() : result,
                            armorIngredient,
                            Ingredient.m_43927_(coat)
                    ));
                });
    }

    /**
     * The first stack of each ingredient's list becomes the displayed example, or
     * ItemStack.f_41583_ when an ingredient lists none, and the full ingredients are kept for
     * matching. The client level is read directly here, which relies on recipes having already
     * checked that it is non-null.
     */
    private static RecipeView toView(SewingRecipe recipe) {
        ItemStack[] bases = recipe.getBase().m_43908_();
        ItemStack[] additions = recipe.getAddition().m_43908_();
        return new RecipeView(
                recipe.m_6423_(),
                bases.length == 0 ? ItemStack.f_41583_ : bases[0].m_41777_(),
                additions.length == 0 ? ItemStack.f_41583_ : additions[0].m_41777_(),
                recipe.m_8043_(Minecraft.m_91087_().f_91073_.m_9598_()).m_41777_(),
                recipe.getBase(),
                recipe.getAddition()
        );
    }

    /**
     * A sewing recipe in display form: example stacks for the base, addition and result, plus the
     * ingredients that decide which stacks each input slot accepts.
     */
    public record RecipeView(
            ResourceLocation id,
            ItemStack base,
            ItemStack addition,
            ItemStack result,
            Ingredient baseIngredient,
            Ingredient additionIngredient
    ) {
    }
}
