// Stand-in for the bernie mod's AnimatableInstanceCache (replacement).
package software.bernie.geckolib.core.animatable.instance;

public class AnimatableInstanceCache {
}
