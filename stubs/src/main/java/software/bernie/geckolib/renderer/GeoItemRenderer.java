// Stand-in for the bernie mod's GeoItemRenderer (replacement).
package software.bernie.geckolib.renderer;

public class GeoItemRenderer {
}
