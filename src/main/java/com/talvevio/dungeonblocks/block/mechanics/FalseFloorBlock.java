/*
 * Trap floor. When a player steps on it, and f_46443_ is false, it schedules a block tick 20 ticks
 * later. The tick callback removes the block, then emits 8 rounds of two particle types and plays
 * a sound at its position. Other entities never trigger it, and each step by a player schedules
 * the tick again.
 */
package com.talvevio.dungeonblocks.block.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class FalseFloorBlock extends Block {

    public FalseFloorBlock(Properties props) {
        super(props);
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        super.m_141947_(level, pos, state, entity);

        // The block is scheduled only when f_46443_ is false.
        if (level.f_46443_) return;

        // Only players trigger the collapse, so mobs can walk over the floor safely.
        if (!(entity instanceof Player)) return;

        // Programar destrucción con tick propio del servidor
        level.m_186460_(pos, this, 20); // 20 ticks = 1 segundo
    }

    // Callback del scheduled tick
    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The block is removed before the effects, but the state parameter still holds the floor's
        // own state, so the block particles below use its appearance.
        level.m_46961_(pos, false);

        // Partículas de polvo
        for (int i = 0; i < 8; i++) {
            // x and z are each derived by m_14139_ from a random value and the block's two edges
            // along that axis, while y stays at the block's bottom face.
            double x = Mth.m_14139_(random.m_188500_(), pos.m_123341_(), pos.m_123341_() + 1);
            double y = pos.m_123342_();
            double z = Mth.m_14139_(random.m_188500_(), pos.m_123343_(), pos.m_123343_() + 1);

            // One block particle is spawned per loop with zero spread and a speed argument of 0.1.
            level.m_8767_(
                    new BlockParticleOption(ParticleTypes.f_123814_, state),
                    x, y, z,
                    1,
                    0, 0, 0,
                    0.1
            );

            // A second particle is spawned with a small 0.05 spread at the same point, giving 16
            // particles in total over the 8 loops.
            level.m_8767_(
                    ParticleTypes.f_123762_,
                    x, y, z,
                    1,
                    0.05, 0.05, 0.05,
                    0.02
            );
        }

        // Sonido
        level.m_5594_(
                null,
                pos,
                SoundEvents.f_11993_,
                SoundSource.BLOCKS,
                0.8f,
                0.9f
        );
    }

}
