/*
 * Keeps two block-state values, FACING and POWERED, and pairs the block with a
 * FlameTrapBlockEntity. FACING is fixed at placement. POWERED is set at placement and then kept in
 * line with the signal at the block's position as neighbours change. Outside the f_46443_ case,
 * the ticker hands each tick, with position and current state, to FlameTrapBlockEntity.serverTick.
 */
package com.talvevio.dungeonblocks.block.mechanics;

import com.talvevio.dungeonblocks.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import org.jetbrains.annotations.Nullable;

/**
 * A trap that shoots flames out of its FACING side while redstone powers it. POWERED follows the
 * neighbour signal, and FlameTrapBlockEntity runs the on/off cycle.
 */
public class FlameTrapBlock extends Block implements EntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;

    public FlameTrapBlock(Properties props) {
        super(props);
        // The unplaced default is FACING NORTH and not powered; m_5573_ starts from this state and
        // replaces both values.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(POWERED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, POWERED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // FACING comes from ctx.m_8125_() and POWERED from the signal at the target position, so a
        // trap set down next to an active source starts powered.
        return this.m_49966_()
                .m_61124_(FACING, ctx.m_8125_())
                .m_61124_(POWERED, ctx.m_43725_().m_276867_(ctx.m_8083_()));
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos fromPos, boolean moving) {
        if (level.f_46443_) return;

        boolean powered = level.m_276867_(pos);
        // The state is written only when the signal disagrees with POWERED, so repeated neighbour
        // updates under an unchanged signal cause no write; with f_46443_ set, nothing is checked
        // at all.
        if (powered != state.m_61143_(POWERED)) {
            level.m_7731_(pos, state.m_61124_(POWERED, powered), 2);
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FlameTrapBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker when f_46443_ is set. Otherwise a ticker is returned only for the
        // FLAME_TRAP type, and that check is what makes the cast to the FlameTrapBlockEntity
        // created by m_142194_ line up.
        if (level.f_46443_) return null;
        return type == ModBlockEntities.FLAME_TRAP.get()
                ? (lvl, pos, st, be) -> FlameTrapBlockEntity.serverTick(lvl, pos, st, (FlameTrapBlockEntity) be)
                : null;
    }
}
