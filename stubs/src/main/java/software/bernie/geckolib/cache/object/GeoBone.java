// Stand-in for the bernie mod's GeoBone (replacement).
package software.bernie.geckolib.cache.object;

public class GeoBone {
}
