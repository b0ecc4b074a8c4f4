// Stand-in for Minecraft's RecipeType (host, not rebuilt).
package net.minecraft.world.item.crafting;

/** A kind of recipe, compared by identity. */
public final class RecipeType<T extends Recipe<?>> {
    /** crafting */
    public static final RecipeType<CraftingRecipe> f_44107_ = new RecipeType<>("crafting");
    /** smelting */
    public static final RecipeType<SmeltingRecipe> f_44108_ = new RecipeType<>("smelting");
    /** blasting */
    public static final RecipeType<BlastingRecipe> f_44109_ = new RecipeType<>("blasting");
    /** smoking */
    public static final RecipeType<SmokingRecipe> f_44110_ = new RecipeType<>("smoking");
    /** stonecutting */
    public static final RecipeType<StonecutterRecipe> f_44112_ = new RecipeType<>("stonecutting");
    /** smithing */
    public static final RecipeType<SmithingRecipe> f_44113_ = new RecipeType<>("smithing");

    private final String name;

    private RecipeType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
