// Stand-in for the bernie mod's GeoModel (replacement).
package software.bernie.geckolib.model;

public class GeoModel {
}
