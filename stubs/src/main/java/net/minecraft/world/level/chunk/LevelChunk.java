// Stand-in for Minecraft's LevelChunk: a 16 x 16 column of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public record LevelChunk(Level level, int x, int z) {
    public static LevelChunk at(Level level, BlockPos pos) {
        return new LevelChunk(level, pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }
}
