// Stand-in for Minecraft 1.20.1 (not the real thing): only what the mod calls, plain behaviour.
package net.minecraft.util;

import java.util.Random;

/** Backed by java.util.Random with a settable seed (0 at first), so runs repeat and tests can pin it. */
public class RandomSource {
    private final Random random = new Random(0);

    public void setSeed(long seed) {
        random.setSeed(seed);
    }

    public boolean m_188499_() {
        return random.nextBoolean();
    }

    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    public double m_188500_() {
        return random.nextDouble();
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public double m_188583_() {
        return random.nextGaussian();
    }
}
