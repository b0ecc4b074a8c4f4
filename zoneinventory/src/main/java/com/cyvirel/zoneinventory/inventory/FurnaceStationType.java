/*
 * Ties each cooking station kind to a display-name key, an action-label key and the RecipeType it
 * uses. FURNACE and BLAST_FURNACE share the smelt label, while SMOKER uses cook.
 */
package com.cyvirel.zoneinventory.inventory;

import net.minecraft.world.item.crafting.RecipeType;

public enum FurnaceStationType {

    FURNACE("screen.zoneinventory.furnace", "screen.zoneinventory.smelt", RecipeType.f_44108_),
    BLAST_FURNACE("screen.zoneinventory.blast_furnace", "screen.zoneinventory.smelt", RecipeType.f_44109_),
    SMOKER("screen.zoneinventory.smoker", "screen.zoneinventory.cook", RecipeType.f_44110_);

    /**
     * Despite the names, displayName and actionLabel hold key strings rather than finished text.
     */
    private final String displayName;
    private final String actionLabel;
    private final RecipeType<?> recipeType;

    FurnaceStationType(final String displayName, final String actionLabel, final RecipeType<?> recipeType) {
        this.displayName = displayName;
        this.actionLabel = actionLabel;
        this.recipeType = recipeType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public RecipeType<?> getRecipeType() {
        return recipeType;
    }
}
