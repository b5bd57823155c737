// Stand-in for Minecraft's BlockState: a block with its property values, compared by value.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Collision shape, replaceability and blocking motion here all follow the air and one-snow-layer
 * solidity rule below, not each block's own shape and settings as in the game.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    /**
     * Any value is stored here, such as 9 snow layers, unlike the game, which throws for a value
     * the property does not allow.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!m_61138_(property)) throw new IllegalArgumentException(block + " has no property " + property);
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!m_61138_(property)) throw new IllegalArgumentException(block + " has no property " + property);
        @SuppressWarnings("unchecked") T value = (T) values.get(property);
        return value;
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public boolean m_60795_() {
        return block == Blocks.AIR;
    }

    /** Every block is solid but air and a single snow layer. */
    public boolean m_280296_() {
        return !m_60795_() && !(block == Blocks.f_50125_ && m_61143_(SnowLayerBlock.f_56581_) == 1);
    }

    public boolean m_280555_() {
        return m_280296_();
    }

    public boolean m_247087_() {
        return !m_280296_();
    }

    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return new VoxelShape(!m_280296_());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return block.hashCode() * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
