// Stand-in for Minecraft's Input (host, not rebuilt).
package net.minecraft.client.player;

/** Movement input of the local player: strafe and forward impulses and the jump flag. */
public class Input {
    public float f_108566_;
    public float f_108567_;
    public boolean f_108572_;
}
