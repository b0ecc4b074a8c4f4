// Replacement for the GeckoLib mod's AnimationController (small working replacement).
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/**
 * A named controller: its handler picks the animation on each tick. A triggered animation (no
 * lengths are loaded here) plays for the next tick instead of the handler's pick.
 */
public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    /**
     * Stored only; no blending between animations happens here, unlike GeckoLib.
     */
    private final int transitionLength;
    private final AnimationStateHandler<T> stateHandler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentAnimation;
    private RawAnimation triggeredAnimation;
    private String lastTriggeredName;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = handler;
    }

    public String getName() {
        return name;
    }

    public int getTransitionLength() {
        return transitionLength;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    /** Starts a registered triggerable animation; false when the name is unknown. */
    public boolean tryTriggerAnimation(String animName) {
        RawAnimation animation = triggerableAnimations.get(animName);
        if (animation == null) {
            return false;
        }
        triggeredAnimation = animation;
        lastTriggeredName = animName;
        currentAnimation = animation;
        return true;
    }

    public String getLastTriggeredName() {
        return lastTriggeredName;
    }

    /** The triggered animation still waiting for its tick, or null. */
    public RawAnimation getTriggeredAnimation() {
        return triggeredAnimation;
    }

    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }

    public RawAnimation getCurrentRawAnimation() {
        return currentAnimation;
    }

    /** Drops the playing animation, so the next one set starts from its beginning. */
    public void forceAnimationReset() {
        currentAnimation = null;
    }

    /** Stand-in-internal: one animation step; runs the handler and applies its result. */
    public PlayState tick() {
        PlayState result = stateHandler.handle(new AnimationState<>(animatable, this));
        if (triggeredAnimation != null) {
            currentAnimation = triggeredAnimation;
            triggeredAnimation = null;
        } else if (result == PlayState.STOP) {
            currentAnimation = null;
        }
        return result;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
