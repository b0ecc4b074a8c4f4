// Stand-in for Minecraft's Input (host, not rebuilt).
package net.minecraft.client.player;

import net.minecraft.client.Options;

/** Movement input of the local player: strafe and forward impulses and the jump flag. */
public class Input {
    public float f_108566_;
    public float f_108567_;
    public boolean f_108572_;

    /** Stand-in-internal: reads the movement keys, as the game's keyboard input does each client tick. */
    public void tick(Options options) {
        // Unlike the game, sneaking neither slows these impulses nor sets a sneak flag.
        f_108567_ = impulse(options.f_92085_.m_90857_(), options.f_92087_.m_90857_());
        f_108566_ = impulse(options.f_92086_.m_90857_(), options.f_92088_.m_90857_());
        f_108572_ = options.f_92089_.m_90857_();
    }

    private static float impulse(boolean positive, boolean negative) {
        return positive == negative ? 0.0F : positive ? 1.0F : -1.0F;
    }
}
