/*
 * Block that delegates all behaviour to a BossSpawnerBlockEntity at its position. Both interaction
 * overrides, m_6227_ and m_6256_, call onActivated with the player, but only where f_46443_ is
 * false. The ticker drives BossSpawnerBlockEntity.serverTick under the same condition. When the
 * block is replaced by a different block, forceReset runs on the block entity before the
 * superclass removal logic.
 */
package com.talvevio.dungeonblocks.block;

import com.talvevio.dungeonblocks.registry.ModBlockEntities;

import javax.annotation.Nullable;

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

public class BossSpawnerBlock extends Block implements EntityBlock {

    public BossSpawnerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed block gets its own block entity, and all spawner state lives there.
        return new BossSpawnerBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof BossSpawnerBlockEntity spawner) {
                spawner.onActivated(player);
            }
        }
        // Activation is limited to one side, while the returned result is computed from f_46443_
        // on both sides.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6256_(BlockState state, Level level, BlockPos pos, Player player) {
        // The superclass handling runs first, and activation follows it.
        super.m_6256_(state, level, pos, player);

        if (!level.f_46443_) {
            BlockEntity tile = level.m_7702_(pos);
            if (tile instanceof BossSpawnerBlockEntity spawner) {
                spawner.onActivated(player);
            }
        }
    }

    // Ticker del boss spawner
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level,
            BlockState state,
            BlockEntityType<T> type
    ) {
        // No ticker is returned where f_46443_ is set, so serverTick only ever runs on the other
        // side.
        if (level.f_46443_) return null;

        // The type comparison guards the cast inside the lambda, and any other block entity type
        // gets no ticker.
        return type == ModBlockEntities.BOSS_SPAWNER.get()
                ? (lvl, pos, st, be) -> BossSpawnerBlockEntity.serverTick(lvl, pos, st, (BossSpawnerBlockEntity) be)
                : null;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Blocks are compared rather than states, so a property change on this same block does not
        // reset the spawner, while removal or replacement does.
        if (state.m_60734_() != newState.m_60734_()) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof BossSpawnerBlockEntity spawner) {
                // This is called before super.m_6810_ so the block entity can still be fetched at
                // pos while it is reset.
                spawner.forceReset();
            }
        }
        super.m_6810_(state, level, pos, newState, moved);
    }

}
