// Replacement for the TACZ mod's GunAnimationStateMachine (small working replacement).
package com.tacz.guns.client.animation.statemachine;

import java.util.ArrayList;
import java.util.List;

/** Receives animation inputs ("reload", ...); keeps them in order instead of animating. */
public class GunAnimationStateMachine {
    private final List<String> inputs = new ArrayList<>();

    public synchronized void trigger(String input) {
        inputs.add(input);
    }

    public synchronized List<String> getTriggeredInputs() {
        return List.copyOf(inputs);
    }
}
