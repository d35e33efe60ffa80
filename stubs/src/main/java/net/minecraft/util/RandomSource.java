// Stand-in for Minecraft's RandomSource: a seedable random source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float m_188501_();

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return random::nextFloat;
    }
}
