// Replacement for the GeckoLib mod's GeoBone (small working replacement).
package software.bernie.geckolib.cache.object;

/** A named bone of a loaded model. */
public class GeoBone {
    private final String name;

    /**
     * Holds only a name, with no transforms or cubes.
     */
    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
