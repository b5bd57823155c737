// Stand-in for Minecraft's RandomSource: a level's random numbers.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random = new Random();

    public double m_188500_() {
        return random.nextDouble();
    }

    public long m_188505_() {
        return random.nextLong();
    }
}
