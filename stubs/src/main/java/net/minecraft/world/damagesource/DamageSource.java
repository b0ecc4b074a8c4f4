// Stand-in for Minecraft's DamageSource (host, not rebuilt).
package net.minecraft.world.damagesource;

public class DamageSource {
    // Stand-in-internal: the kind of damage, e.g. "starve".
    public final String msgId;

    public DamageSource(String msgId) {
        this.msgId = msgId;
    }
}
