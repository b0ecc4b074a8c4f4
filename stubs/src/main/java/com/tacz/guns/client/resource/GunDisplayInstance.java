// Replacement for the TACZ mod's GunDisplayInstance (small working replacement).
package com.tacz.guns.client.resource;

import com.tacz.guns.client.animation.statemachine.GunAnimationStateMachine;

/** The client display of one gun; only its animation state machine is kept. */
public class GunDisplayInstance {
    private final GunAnimationStateMachine animationStateMachine;

    public GunDisplayInstance(GunAnimationStateMachine animationStateMachine) {
        this.animationStateMachine = animationStateMachine;
    }

    public GunAnimationStateMachine getAnimationStateMachine() {
        return animationStateMachine;
    }
}
