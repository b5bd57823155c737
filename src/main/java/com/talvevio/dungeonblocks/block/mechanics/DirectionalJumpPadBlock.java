/*
 * Jump pad with a FACING property that launches a player stepping on it along that direction and
 * upward. The facing is taken from the placement context and kept in step under rotation and
 * mirroring. The launch only happens where f_46443_ is false, and only for players.
 */
package com.talvevio.dungeonblocks.block.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class DirectionalJumpPadBlock extends Block {

    /**
     * The launch switch only handles NORTH, SOUTH, WEST and EAST, so any other value of this
     * property would give a straight-up launch with no horizontal push.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public DirectionalJumpPadBlock(Properties props) {
        super(props);
        // The default state faces NORTH, so a valid state exists before placement supplies a
        // direction.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be added to the state definition here, otherwise the m_61124_ calls that set
        // it would have no property to write.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // The placed direction comes from ctx.m_8125_() and overrides the NORTH default.
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Rotating or mirroring a structure remaps the stored facing, so the pad keeps pointing
        // the same way relative to the structure.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_61124_(FACING, mirror.m_54848_(state.m_61143_(FACING)));
    }

    @Override
    public void m_141947_(Level level, BlockPos pos, BlockState state, Entity entity) {
        super.m_141947_(level, pos, state, entity);
        if (level.f_46443_) return;

        if (entity instanceof Player player) {
            Direction dir = state.m_61143_(FACING);

            double horizontalSpeed = 1.0;
            double vx = 0.0;
            double vz = 0.0;

            // Example: facing EAST gives vx = 1.0 and vz = 0.0, so the velocity becomes (1.0, 0.9,
            // 0.0). Facing NORTH gives (0.0, 0.9, -1.0).
            switch (dir) {
                case NORTH -> vz = -horizontalSpeed;
                case SOUTH -> vz = horizontalSpeed;
                case WEST -> vx = -horizontalSpeed;
                case EAST -> vx = horizontalSpeed;
            }

            // The velocity is replaced outright instead of added to, so the player's incoming
            // motion does not change the launch.
            player.m_20334_(vx, 0.9, vz);
            player.f_19789_ = 0.0f;
            player.f_19864_ = true;
        }
    }
}
