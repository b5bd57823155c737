// Stand-in for Minecraft's Blocks: the vanilla blocks the mod, the example and the tests use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block AIR = new Block(Properties.m_284310_());
    public static final Block STONE = new Block(Properties.m_284310_());
    public static final Block REDSTONE_BLOCK = new Block(Properties.m_284310_());
    public static final Block f_50087_ = new ChestBlock(Properties.m_284310_());
    public static final Block f_50125_ = new SnowLayerBlock(Properties.m_284310_());
}
