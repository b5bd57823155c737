/*
 * Tests the wave spawner block through TestWorld in a chosen biome, starting each run with a use
 * and 10 ticks. Spawned mobs carry the run UUID and the spawner position in persistent data.
 * Killing one raises getCurrentWave and updates the player's boss bar, and a finished run turns
 * the block into a loot chest. Other tests cover the reset when the player leaves, potion effect
 * entries from the shared config, a run restored from saved data, a stale mob from an earlier run,
 * repeated use or hits, and the mobs for a biome with no entry.
 */
package com.talvevio.dungeonblocks.block;

import static org.junit.jupiter.api.Assertions.*;

import com.talvevio.dungeonblocks.TestWorld;
import com.talvevio.dungeonblocks.config.DungeonBlocksConfig;
import com.talvevio.dungeonblocks.registry.ModBlocks;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class WaveSpawnerTest {
    /**
     * Run identity tag on each wave mob; POS_KEY holds the spawner position as a long.
     */
    private static final String UUID_KEY = "DungeonBlocksSpawnerUUID";
    private static final String POS_KEY = "DungeonBlocksSpawnerPos";

    /** A world of the biome with a wave spawner the player has used, run to its first spawns. */
    private static TestWorld started(String biome) {
        TestWorld w = new TestWorld(biome);
        w.place(TestWorld.SPAWNER, ModBlocks.WAVE_SPAWNER.get());
        w.use(TestWorld.SPAWNER);
        // Ten ticks are what every test here waits for the first mobs to be present.
        w.tick(10);
        return w;
    }

    private static WaveSpawnerBlockEntity spawner(TestWorld w) {
        return (WaveSpawnerBlockEntity) w.level.m_7702_(TestWorld.SPAWNER);
    }

    private static String typeId(Entity e) {
        return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()));
    }

    private static MobEffect effect(String id) {
        return ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
    }

    @Test
    void desertArenaSpawnsTaggedHusksCountsKillsAndBecomesALootChest() {
        TestWorld w = started("minecraft:desert");
        List<LivingEntity> mobs = w.tagged(UUID_KEY);
        assertEquals(3, mobs.size());
        for (LivingEntity mob : mobs) {
            assertEquals("minecraft:husk", typeId(mob));
            // Each mob stores the spawner position in the same long form that
            // TestWorld.SPAWNER.m_121878_() gives.
            assertEquals(TestWorld.SPAWNER.m_121878_(), mob.getPersistentData().m_128454_(POS_KEY));
            double dist = Math.hypot(mob.m_20185_() - 0.5, mob.m_20189_() - 0.5);
            // Measured from the spawner's centre at 0.5, 0.5, so each mob must stand between about
            // 1 and 8.5 blocks out.
            assertTrue(dist >= 0.99 && dist <= 8.5, "distance " + dist);
            assertTrue(mob.m_21205_().m_41619_(), "husks get no weapon");
        }

        w.kill(mobs.get(0));
        assertEquals(1, spawner(w).getCurrentWave());
        assertEquals(1, w.player.bossBars().size());
        // With 70 kills needed and 1 made, the title shows 69 left and the progress is 1/70, about
        // 0.0143.
        assertEquals("Tester: 1 / 70 kills (69 left)", w.player.bossBars().get(0).m_18861_().getString());
        assertEquals(1f / 70, w.player.bossBars().get(0).getProgress(), 1e-6);

        // Up to 3000 rounds of killing every tagged mob and then ticking once; the loop stops as
        // soon as the block entity is no longer a wave spawner.
        for (int t = 0; t < 3000 && w.level.m_7702_(TestWorld.SPAWNER) instanceof WaveSpawnerBlockEntity; t++) {
            w.tagged(UUID_KEY).forEach(w::kill);
            w.tick(1);
        }
        ChestBlockEntity chest = assertInstanceOf(ChestBlockEntity.class, w.level.m_7702_(TestWorld.SPAWNER));
        assertEquals(new ResourceLocation("dungeonblocks", "chests/wave_spawner"), chest.getLootTable());
        // Also checks that the loot table file the chest names is on the classpath.
        assertNotNull(getClass().getResource("/data/dungeonblocks/loot_tables/chests/wave_spawner.json"));
        assertTrue(w.player.bossBars().isEmpty());
    }

    @Test
    void playerLeavingResetsTheArenaAndRemovesItsMobs() {
        TestWorld w = started("minecraft:plains");
        assertFalse(w.tagged(UUID_KEY).isEmpty());
        // 43 blocks from the spawner's centre, past the edge of the 41-block floor; 20 ticks are
        // allowed for the reset.
        w.player.m_6034_(43.5, 64, 0.5);
        w.tick(20);
        assertFalse(spawner(w).isActive());
        assertTrue(w.tagged(UUID_KEY).isEmpty());
        assertTrue(w.player.bossBars().isEmpty());
    }

    @Test
    void waveMobsGetTheValidConfiguredEffectsOnlyWhileEnabled() {
        var enabled = DungeonBlocksConfig.COMMON.wavePotionEffectsEnabled;
        var effects = DungeonBlocksConfig.COMMON.wavePotionEffects;
        Boolean oldEnabled = enabled.get();
        List<? extends String> oldEffects = effects.get();
        try {
            // Only the speed entry has four fields and a registered effect. The test checks that
            // it applies with amplifier 1 and duration 600, and that the three-field strength
            // entry does not apply.
            effects.set(List.of("minecraft:speed:1:600", "bad:entry", "minecraft:strength:1", "minecraft:unknown_effect:0:100"));
            // The enabled switch is not set first, so this part relies on it being on when the
            // test starts.
            LivingEntity mob = started("minecraft:plains").tagged(UUID_KEY).get(0);
            assertEquals(1, mob.getEffect(effect("minecraft:speed")).getAmplifier());
            assertEquals(600, mob.getEffect(effect("minecraft:speed")).getDuration());
            assertNull(mob.getEffect(effect("minecraft:strength")));

            // Turning the switch off stops even the valid entry from applying.
            enabled.set(false);
            LivingEntity plain = started("minecraft:plains").tagged(UUID_KEY).get(0);
            assertNull(plain.getEffect(effect("minecraft:speed")));
        } finally {
            enabled.set(oldEnabled);
            effects.set(oldEffects);
        }
    }

    @Test
    void aSavedRunLoadedIntoANewLevelKeepsItsKillsAndCountsItsMobs() {
        TestWorld w = started("minecraft:plains");
        List<LivingEntity> mobs = w.tagged(UUID_KEY);
        w.kill(mobs.get(0));
        w.kill(mobs.get(1));
        var saved = spawner(w).saveWithoutMetadata();

        TestWorld reloaded = new TestWorld("minecraft:plains");
        reloaded.place(TestWorld.SPAWNER, ModBlocks.WAVE_SPAWNER.get());
        WaveSpawnerBlockEntity loaded = spawner(reloaded);
        // The restored count is 2 and the run is active without any ticking.
        loaded.m_142466_(saved);
        assertEquals(2, loaded.getCurrentWave());
        assertTrue(loaded.isActive());

        LivingEntity survivor = mobs.get(2);
        // The third mob from the first level still carries the saved run's tags, and the restored
        // block entity counts it when it is killed in the new level.
        reloaded.level.m_7967_(survivor);
        reloaded.kill(survivor);
        assertEquals(3, loaded.getCurrentWave());
    }

    @Test
    void aMobFromAnEarlierRunIsNotCounted() {
        TestWorld w = started("minecraft:plains");
        var oldTags = w.tagged(UUID_KEY).get(0).getPersistentData();
        // The tags of a mob from the first run are kept; then that run is reset by leaving and a
        // new one is started.
        UUID oldRun = oldTags.m_128342_(UUID_KEY);
        long oldPos = oldTags.m_128454_(POS_KEY);
        w.player.m_6034_(43.5, 64, 0.5);
        w.tick(20);
        assertFalse(spawner(w).isActive());

        w.player.m_6034_(3.5, 64, 0.5);
        w.use(TestWorld.SPAWNER);
        w.tick(10);
        assertTrue(spawner(w).isActive());
        Mob stale = (Mob) EntityType.f_20501_.m_20615_(w.level);
        stale.getPersistentData().m_128362_(UUID_KEY, oldRun);
        stale.getPersistentData().m_128356_(POS_KEY, oldPos);
        stale.m_6034_(2.5, 64, 2.5);
        w.level.m_7967_(stale);
        w.kill(stale);
        // The stale mob carries the old run UUID and the same position, yet its death leaves the
        // count at 0, so a matching position alone is not enough.
        assertEquals(0, spawner(w).getCurrentWave());
    }

    @Test
    void usingOrHittingARunningSpawnerChangesNothing() {
        TestWorld w = started("minecraft:plains");
        w.kill(w.tagged(UUID_KEY).get(0));
        // Snapshot of the remaining mobs' UUIDs after one kill, compared after the use and the
        // hit.
        Set<UUID> before = w.tagged(UUID_KEY).stream().map(Entity::m_20148_).collect(Collectors.toSet());

        w.use(TestWorld.SPAWNER);
        var state = w.level.m_8055_(TestWorld.SPAWNER);
        state.m_60734_().m_6256_(state, w.level, TestWorld.SPAWNER, w.player);

        assertEquals(before, w.tagged(UUID_KEY).stream().map(Entity::m_20148_).collect(Collectors.toSet()));
        assertEquals(1, spawner(w).getCurrentWave());
        assertEquals(1, w.player.bossBars().size());
    }

    @Test
    void anUnlistedBiomeSpawnsZombiesWithIronSwords() {
        // minecraft:the_void stands for a biome with no entry in the config.
        List<LivingEntity> mobs = started("minecraft:the_void").tagged(UUID_KEY);
        assertEquals(3, mobs.size());
        for (LivingEntity mob : mobs) {
            assertEquals("minecraft:zombie", typeId(mob));
            assertSame(Items.f_42383_, mob.m_21205_().getItem());
        }
    }
}
