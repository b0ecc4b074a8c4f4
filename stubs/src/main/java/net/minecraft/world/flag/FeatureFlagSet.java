// Stand-in for Minecraft's FeatureFlagSet (host, not rebuilt).
package net.minecraft.world.flag;

/** The enabled experimental features; the stand-in has one set with everything on. */
public final class FeatureFlagSet {
    // Stand-in-internal: the set every level reports.
    public static final FeatureFlagSet ALL = new FeatureFlagSet();

    private FeatureFlagSet() {
    }
}
