// Stand-in for the bernie mod's AnimationController (replacement).
package software.bernie.geckolib.core.animation;

public class AnimationController {
}
