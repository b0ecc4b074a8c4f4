// Stand-in for the bernie mod's GeoItem (replacement).
package software.bernie.geckolib.animatable;

public interface GeoItem {
}
