/*
 * Declares block entity types for the wave spawner, the boss spawner and the flame trap. Each type
 * is bound to its constructor and to the one block from ModBlocks allowed to host it. The entries
 * exist only after BLOCK_ENTITIES is registered with the mod event bus.
 */
package com.talvevio.dungeonblocks.registry;

import com.talvevio.dungeonblocks.block.BossSpawnerBlockEntity;
import com.talvevio.dungeonblocks.block.WaveSpawnerBlockEntity;
import com.talvevio.dungeonblocks.block.mechanics.FlameTrapBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers all BlockEntity types for the mod.
 */
public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "dungeonblocks");

    /**
     * The supplier calls ModBlocks.WAVE_SPAWNER.get() lazily, so it only works once that block has
     * been registered. The name matches the block's registry name.
     */
    public static final RegistryObject<BlockEntityType<WaveSpawnerBlockEntity>> WAVE_SPAWNER =
            BLOCK_ENTITIES.register("wave_spawner",
                    () -> BlockEntityType.Builder.m_155273_(
                                    WaveSpawnerBlockEntity::new,
                                    new Block[]{ModBlocks.WAVE_SPAWNER.get()})
                            .m_58966_(null));

    public static final RegistryObject<BlockEntityType<BossSpawnerBlockEntity>> BOSS_SPAWNER =
            BLOCK_ENTITIES.register("boss_spawner",
                    () -> BlockEntityType.Builder.m_155273_(
                                    BossSpawnerBlockEntity::new,
                                    new Block[]{ModBlocks.BOSS_SPAWNER.get()})
                            .m_58966_(null));

    /**
     * The block array holds only ModBlocks.FLAME_TRAP, so this type is valid at no other block.
     */
    public static final RegistryObject<BlockEntityType<FlameTrapBlockEntity>> FLAME_TRAP =
            BLOCK_ENTITIES.register("flame_trap",
                    () -> BlockEntityType.Builder.m_155273_(
                                    FlameTrapBlockEntity::new,
                                    new Block[]{ModBlocks.FLAME_TRAP.get()})
                            .m_58966_(null));

    /**
     * The class holds only static registrations and is never instantiated.
     */
    private ModBlockEntities() {}
}
