/*
 * Deals 2 damage from the m_269325_ source to each entity passed to m_141947_, after the inherited
 * handling, and skips the damage when f_46443_ is set.
 */
package com.talvevio.dungeonblocks.block.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Hurts any entity that steps on it, with cactus damage.
 */
public class SpikesBlock extends Block {

    public SpikesBlock(Properties props) {
        super(props);
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        super.m_141947_(level, pos, state, entity);
        if (level.f_46443_) return;

        // A zombie in MechanicsTest goes from 20 to 18 health after one step.
        entity.m_6469_(level.m_269111_().m_269325_(), 2.0F);
    }
}
