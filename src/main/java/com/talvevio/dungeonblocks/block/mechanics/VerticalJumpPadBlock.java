/*
 * Launch pad that sets a player's vertical velocity to 1.6 while keeping both horizontal
 * components from m_20184_, and only where f_46443_ is false. Any entity that is not a player
 * passes over it unaffected.
 */
package com.talvevio.dungeonblocks.block.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class VerticalJumpPadBlock extends Block {

    public VerticalJumpPadBlock(Properties props) {
        super(props);
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        super.m_141947_(level, pos, state, entity);
        if (level.f_46443_) return;
        if (entity instanceof Player player) {
            double verticalSpeed = 1.6;
            // Keeping the horizontal components means a running player keeps their momentum,
            // unlike the directional pad, which overwrites it.
            player.m_20334_(player.m_20184_().f_82479_, verticalSpeed, player.m_20184_().f_82481_);
            player.f_19789_ = 0.0f;
            player.f_19864_ = true;
        }
    }
}
