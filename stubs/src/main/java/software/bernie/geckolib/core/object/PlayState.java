// Replacement for the GeckoLib mod's PlayState (small working replacement).
package software.bernie.geckolib.core.object;

/** Whether a controller keeps playing after its handler ran. */
public enum PlayState {
    CONTINUE,
    STOP
}
