/*
 * Tests the loader of waves.json and bosses.json read from root/talvevio/dungeonblocks. It checks
 * which entries land in the static WAVE_BIOME_GROUPS, WAVE_GROUPED_ENTITIES, WAVE_EXTRA_ENTITIES,
 * BOSS_CONFIG and BOSS_ENTITIES, and that a later load replaces all data from an earlier one. Each
 * case writes its files under a JUnit temp folder and passes that root to load.
 */
package com.talvevio.dungeonblocks.util;

import static com.talvevio.dungeonblocks.util.DungeonBlocksJsonConfig.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DungeonBlocksJsonConfigTest {

    @TempDir
    Path tmp;

    /** Writes the given files (null: none) into root/talvevio/dungeonblocks and returns root. */
    private Path folder(String name, String waves, String bosses) throws IOException {
        Path root = tmp.resolve(name), dir = root.resolve("talvevio/dungeonblocks");
        Files.createDirectories(dir);
        if (waves != null) Files.writeString(dir.resolve("waves.json"), waves);
        if (bosses != null) Files.writeString(dir.resolve("bosses.json"), bosses);
        return root;
    }

    private Path full() throws IOException {
        // Each file mixes good entries with bad ones: a string group, an entity without an id, a
        // negative group, an unregistered extra id and a boss without an id.
        return folder("full", """
                {"biome_groups": {"minecraft:plains": 1, "minecraft:desert": "hot", "minecraft:forest": 2},
                 "entities": [{"id": "minecraft:zombie", "group": 1}, {"group": 2},
                              {"id": "minecraft:husk", "group": -1}, {"id": "minecraft:stray", "group": 2}],
                 "extra_entities": ["minecraft:zombie", "minecraft:zombi"]}""", """
                {"bosses": [{"id": "minecraft:vindicator", "bossbar": false}, {"bossbar": true},
                            {"id": "minecraft:skeleton"}]}""");
    }

    @Test
    void loadReadsBiomeGroupsEntitiesExtrasAndBossesSkippingBadEntries() throws IOException {
        load(full());

        // The desert entry is dropped because its group is the string "hot".
        assertEquals(Map.of("minecraft:plains", 1, "minecraft:forest", 2), WAVE_BIOME_GROUPS);
        // The id-less entry and husk with group -1 are dropped; the rest keep file order.
        assertEquals(List.of("minecraft:zombie=1", "minecraft:stray=2"),
                WAVE_GROUPED_ENTITIES.stream().map(e -> e.id + "=" + e.group).toList());
        // An id nothing registered is dropped, not read as the registry's default entry.
        assertEquals(List.of(EntityType.f_20501_), WAVE_EXTRA_ENTITIES);
        // The boss without an id is dropped; the one without "bossbar" keeps true.
        assertEquals(List.of("minecraft:vindicator=false", "minecraft:skeleton=true"),
                BOSS_CONFIG.stream().map(b -> b.id + "=" + b.bossbar).toList());
        // A bosses.json with a bosses list leaves BOSS_ENTITIES empty.
        assertTrue(BOSS_ENTITIES.isEmpty());
    }

    @Test
    void reloadWithLegacyBossesAndNoWavesFileClearsEarlierData() throws IOException {
        load(full());
        load(folder("legacy", null, "{\"boss_entities\": [\"minecraft:husk\"]}"));

        assertTrue(BOSS_CONFIG.isEmpty());
        assertEquals(List.of(EntityType.HUSK), BOSS_ENTITIES);
        // With no waves.json, the first load's wave data is cleared, not kept.
        assertTrue(WAVE_BIOME_GROUPS.isEmpty());
        assertTrue(WAVE_GROUPED_ENTITIES.isEmpty());
        assertTrue(WAVE_EXTRA_ENTITIES.isEmpty());
    }
}
