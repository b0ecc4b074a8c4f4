// Stand-in for the bernie mod's RawAnimation (replacement).
package software.bernie.geckolib.core.animation;

public class RawAnimation {
}
