/*
 * Declares seven blocks through a DeferredRegister, each built lazily from a chained
 * BlockBehaviour.Properties. Blocks that play the same role share argument values: both spawners
 * pass identical pairs to m_60913_, as do the two jump pads, and so do the flame trap and false
 * floor. ModItems and ModBlockEntities look these entries up by get(), so each registry name here
 * is reused there.
 */
package com.talvevio.dungeonblocks.registry;

import com.talvevio.dungeonblocks.block.BossSpawnerBlock;
import com.talvevio.dungeonblocks.block.WaveSpawnerBlock;
import com.talvevio.dungeonblocks.block.mechanics.DirectionalJumpPadBlock;
import com.talvevio.dungeonblocks.block.mechanics.FalseFloorBlock;
import com.talvevio.dungeonblocks.block.mechanics.FlameTrapBlock;
import com.talvevio.dungeonblocks.block.mechanics.SpikesBlock;
import com.talvevio.dungeonblocks.block.mechanics.VerticalJumpPadBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers all blocks for the mod.
 */
public class ModBlocks {

    /**
     * The namespace must match the one used by the item and block entity registers so that names
     * line up.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "dungeonblocks");

    public static final RegistryObject<Block> WAVE_SPAWNER = BLOCKS.register("wave_spawner",
            () -> new WaveSpawnerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60913_(-1.0F, 3_600_000F)
                    .m_60918_(SoundType.f_56742_)
                    .m_60999_()
            ));

    /**
     * Differs from the wave spawner only at the end of the chain, where m_60955_ and m_222994_
     * replace m_60999_.
     */
    public static final RegistryObject<Block> BOSS_SPAWNER = BLOCKS.register("boss_spawner",
            () -> new BossSpawnerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60913_(-1.0F, 3_600_000F)
                    .m_60918_(SoundType.f_56742_)
                    .m_60955_()
                    .m_222994_()
            ));

    /**
     * The two jump pad chains are identical apart from the block class they construct.
     */
    public static final RegistryObject<Block> VERTICAL_JUMP_PAD = BLOCKS.register("vertical_jump_pad",
            () -> new VerticalJumpPadBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60913_(20.0F, 600.0F)
                    .m_60918_(SoundType.f_56742_)
                    .m_60955_()
            ));

    public static final RegistryObject<Block> DIRECTIONAL_JUMP_PAD = BLOCKS.register("directional_jump_pad",
            () -> new DirectionalJumpPadBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60913_(20.0F, 600.0F)
                    .m_60918_(SoundType.f_56742_)
                    .m_60955_()
            ));

    /**
     * The only block here using MapColor.f_283913_ and SoundType.f_56720_. It is one of two
     * blocks, with the wave spawner, that call m_60999_.
     */
    public static final RegistryObject<Block> FLAME_TRAP = BLOCKS.register("flame_trap",
            () -> new FlameTrapBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60913_(3.0F, 9.0F)
                    .m_60918_(SoundType.f_56720_)
                    .m_60955_()
                    .m_60999_()
            ));

    /**
     * Uses the same m_60913_ pair as the flame trap, but with a different sound and no m_60999_.
     */
    public static final RegistryObject<Block> FALSE_FLOOR = BLOCKS.register("false_floor",
            () -> new FalseFloorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_)
                    .m_60913_(3.0F, 9.0F)
                    .m_60918_(SoundType.f_56739_)
                    .m_60955_()
            ));

    /**
     * Uses the largest m_60913_ pair among the non-spawner blocks, 40.0F and 1200.0F.
     */
    public static final RegistryObject<Block> SPIKES = BLOCKS.register("spikes",
            () -> new SpikesBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(40.0F, 1200.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()
            ));

    /**
     * The class holds only static registrations, so no instances are made.
     */
    private ModBlocks() {}
}
