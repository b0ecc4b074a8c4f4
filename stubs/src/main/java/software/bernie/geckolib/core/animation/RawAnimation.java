// Replacement for the GeckoLib mod's RawAnimation (small working replacement).
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

/** A sequence of named animation stages. */
public final class RawAnimation {
    private final List<String> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String animationName) {
        stages.add(animationName);
        return this;
    }

    public List<String> getAnimationStages() {
        return List.copyOf(stages);
    }

    @Override
    public String toString() {
        return "RawAnimation" + stages;
    }
}
