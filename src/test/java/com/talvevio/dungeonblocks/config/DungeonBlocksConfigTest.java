/*
 * Checks that the common TOML spec reads values from a given file: listed keys override, an
 * omitted key keeps its default, and a value of the wrong type falls back to its default.
 * Afterwards the spec is pointed back at the normal config file, so other tests see the usual
 * values.
 */
package com.talvevio.dungeonblocks.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvevio.dungeonblocks.DungeonBlocks;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DungeonBlocksConfigTest {

    @Test
    void valuesAreReadFromTheTomlFileAndABadOneFallsBackToItsDefault(@TempDir Path dir) throws IOException {
        ModLoader.load(DungeonBlocks.class);
        Path file = dir.resolve("dungeonblocks-common.toml");
        Files.writeString(file, """
                [waves]
                wavePotionEffectsEnabled = false
                wavePotionEffects = ["minecraft:speed:1:600"]
                [bosses]
                bossPotionEffects = ["minecraft:resistance:0:20"]
                [debug]
                debugLoggingEnabled = "yes"
                """);
        try {
            DungeonBlocksConfig.COMMON_SPEC.load(file);
            DungeonBlocksConfig.Common common = DungeonBlocksConfig.COMMON;
            assertFalse(common.wavePotionEffectsEnabled.get());
            assertEquals(List.of("minecraft:speed:1:600"), common.wavePotionEffects.get());
            // bossPotionEffectsEnabled is absent from the file, so this true is its default.
            assertTrue(common.bossPotionEffectsEnabled.get());
            assertEquals(List.of("minecraft:resistance:0:20"), common.bossPotionEffects.get());
            // The string "yes" is not a boolean, so the default false is kept.
            assertFalse(common.debugLoggingEnabled.get());
        } finally {
            // In finally, so the reload happens even when an assertion fails.
            DungeonBlocksConfig.COMMON_SPEC.load(FMLPaths.CONFIGDIR.get().resolve("talvevio/dungeonblocks/dungeonblocks-common.toml"));
        }
    }
}
