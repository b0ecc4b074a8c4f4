// Stand-in for Minecraft's RandomSource (host, not rebuilt).
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random = new Random();

    private RandomSource() {
    }

    /** create */
    public static RandomSource m_216327_() {
        return new RandomSource();
    }

    /** nextFloat */
    public float m_188501_() {
        return random.nextFloat();
    }

    /** nextDouble */
    public double m_188500_() {
        return random.nextDouble();
    }
}
