/*
 * Block that forwards interaction, ticking and removal to a WaveSpawnerBlockEntity at its
 * position. Both m_6227_ and m_6256_ call onActivated with the player, but only where f_46443_ is
 * false. The ticker runs WaveSpawnerBlockEntity.serverTick under that same condition. Replacing
 * the block with a different block calls resetArena before the superclass removal runs.
 */
package com.talvevio.dungeonblocks.block;

import com.talvevio.dungeonblocks.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class WaveSpawnerBlock extends Block implements EntityBlock {

    public WaveSpawnerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                 Player player, InteractionHand hand,
                                 BlockHitResult hit) {

        // Where f_46443_ is set, the method returns SUCCESS at once without touching the block
        // entity.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        var be = level.m_7702_(pos);
        if (be instanceof WaveSpawnerBlockEntity spawner) {
            spawner.onActivated(player);
        }

        // CONSUME is returned even when no WaveSpawnerBlockEntity is found at pos.
        return InteractionResult.CONSUME;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WaveSpawnerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned where f_46443_ is set, so serverTick never runs on that side.
        if(level.f_46443_) return null;
        // The type check makes the cast in the lambda valid, and a mismatched type gets null.
        return type == ModBlockEntities.WAVE_SPAWNER.get()
                ? (lvl, pos, st, be) -> WaveSpawnerBlockEntity.serverTick(lvl, pos, st, (WaveSpawnerBlockEntity)be)
                : null;
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        super.m_6256_(state, level, pos, player);

        // The superclass handling above still runs on both sides, and only activation is limited
        // to one.
        if (level.f_46443_) return;

        var tile = level.m_7702_(pos);
        if (tile instanceof WaveSpawnerBlockEntity spawner) {
            spawner.onActivated(player);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Comparing blocks rather than states means state-only updates keep the arena intact.
        if (state.m_60734_() != newState.m_60734_()) {
            var be = level.m_7702_(pos);
            if (be instanceof WaveSpawnerBlockEntity spawner) {
                // This runs before super.m_6810_ so the block entity is still present to be reset.
                spawner.resetArena();
            }
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

}
