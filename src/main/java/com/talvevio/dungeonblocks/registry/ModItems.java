/*
 * Registers one BlockItem for each block in ModBlocks, under the same registry name, so every
 * block can exist as an item. Each supplier calls get() on its block only when the item registry
 * fires. That requires the block registration to have happened first.
 */
package com.talvevio.dungeonblocks.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers BlockItems for all mod blocks.
 */
public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "dungeonblocks");

    /**
     * Each item uses default Item.Properties, so none here sets a stack size, rarity or creative
     * tab.
     */
    public static final RegistryObject<Item> WAVE_SPAWNER_ITEM = ITEMS.register("wave_spawner",
            () -> new BlockItem(ModBlocks.WAVE_SPAWNER.get(), new Item.Properties()));

    public static final RegistryObject<Item> BOSS_SPAWNER_ITEM = ITEMS.register("boss_spawner",
            () -> new BlockItem(ModBlocks.BOSS_SPAWNER.get(), new Item.Properties()));

    public static final RegistryObject<Item> VERTICAL_JUMP_PAD_ITEM = ITEMS.register("vertical_jump_pad",
            () -> new BlockItem(ModBlocks.VERTICAL_JUMP_PAD.get(), new Item.Properties()));

    public static final RegistryObject<Item> DIRECTIONAL_JUMP_PAD_ITEM = ITEMS.register("directional_jump_pad",
            () -> new BlockItem(ModBlocks.DIRECTIONAL_JUMP_PAD.get(), new Item.Properties()));

    public static final RegistryObject<Item> FLAME_TRAP_ITEM = ITEMS.register("flame_trap",
            () -> new BlockItem(ModBlocks.FLAME_TRAP.get(), new Item.Properties()));

    public static final RegistryObject<Item> FALSE_FLOOR_ITEM = ITEMS.register("false_floor",
            () -> new BlockItem(ModBlocks.FALSE_FLOOR.get(), new Item.Properties()));

    /**
     * A block added to ModBlocks gets no item unless a matching entry is added here.
     */
    public static final RegistryObject<Item> SPIKES_ITEM = ITEMS.register("spikes",
            () -> new BlockItem(ModBlocks.SPIKES.get(), new Item.Properties()));
}
