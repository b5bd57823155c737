/*
 * Checks what a single ModLoader.load of the mod leaves behind. That means seven blocks that also
 * have items in the dungeonblocks namespace, three block entity types, two JSON files and one TOML
 * file in the talvevio/dungeonblocks config folder, and two values read from the default JSON
 * config.
 */
package com.talvevio.dungeonblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvevio.dungeonblocks.util.DungeonBlocksJsonConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class ModStartTest {

    @Test
    void loadingRegistersBlocksItemsTypesAndCopiesTheJsonConfig() {
        ModLoader.load(DungeonBlocks.class);
        // Other tests may have loaded JSON files from elsewhere since; init copies and reads the defaults.
        DungeonBlocksJsonConfig.init();

        // Each of these seven names must exist as both a block and an item; the name is passed as
        // the failure message so a miss says which one.
        for (String name : List.of("wave_spawner", "boss_spawner", "vertical_jump_pad", "directional_jump_pad",
                "flame_trap", "false_floor", "spikes")) {
            ResourceLocation id = new ResourceLocation("dungeonblocks", name);
            assertNotNull(ForgeRegistries.BLOCKS.getValue(id), name);
            assertNotNull(ForgeRegistries.ITEMS.getValue(id), name);
        }
        for (String name : List.of("wave_spawner", "boss_spawner", "flame_trap")) {
            assertNotNull(ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation("dungeonblocks", name)), name);
        }

        Path dir = FMLPaths.CONFIGDIR.get().resolve("talvevio/dungeonblocks");
        assertTrue(Files.exists(dir.resolve("waves.json")));
        assertTrue(Files.exists(dir.resolve("bosses.json")));
        assertTrue(Files.exists(dir.resolve("dungeonblocks-common.toml")));
        assertEquals(1, DungeonBlocksJsonConfig.WAVE_BIOME_GROUPS.get("minecraft:plains"));
        // Both values come from the bundled defaults, which is why init runs above:
        // BossSpawnerTest clears BOSS_CONFIG and adds to it.
        assertEquals(2, DungeonBlocksJsonConfig.BOSS_CONFIG.size());
    }
}
