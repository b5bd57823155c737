// Stand-in for Minecraft's BlockPlaceContext: a player placing a block at a position.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Level level;
    private final BlockPos pos;
    private final Player player;

    public BlockPlaceContext(Level level, BlockPos pos, Player player) {
        this.level = level;
        this.pos = pos;
        this.player = player;
    }

    public Direction m_8125_() {
        // A null player fails here, where the game falls back to north.
        return Direction.fromYRot(player.getYRot());
    }

    public Level m_43725_() {
        return level;
    }

    public BlockPos m_8083_() {
        return pos;
    }
}
