// Stand-in for the pisquad mod's CounterStrikeGrenadeItem (replacement).
package club.pisquad.minecraft.csgrenades.item;

public class CounterStrikeGrenadeItem {
}
