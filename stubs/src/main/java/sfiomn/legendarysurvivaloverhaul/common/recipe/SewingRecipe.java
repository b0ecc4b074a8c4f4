// Stand-in for the legendarysurvivaloverhaul mod's SewingRecipe (replacement).
package sfiomn.legendarysurvivaloverhaul.common.recipe;

public class SewingRecipe {
}
