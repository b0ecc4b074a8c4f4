// Stand-in for the bernie mod's AnimatableManager (replacement).
package software.bernie.geckolib.core.animation;

public class AnimatableManager {
}
