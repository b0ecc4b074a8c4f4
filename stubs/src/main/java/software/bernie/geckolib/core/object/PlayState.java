// Stand-in for the bernie mod's PlayState (replacement).
package software.bernie.geckolib.core.object;

public class PlayState {
}
