/*
 * Tests the boss spawner block through TestWorld, with a fresh world in each test and the fight
 * started by a direct use call. A use spawns one boss tagged with BOSS_KEY near the player, plus a
 * boss bar that tracks its health. The fight ends with a loot chest when the boss dies, and with
 * no chest on a 3600-tick timeout, when the player leaves or when the block is broken. Further
 * tests cover configured potion effects, a fight restored from saved block-entity data, and a boss
 * list that is empty or names no registered entity. The config and the JSON boss list are static
 * and shared across tests.
 */
package com.talvevio.dungeonblocks.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvevio.dungeonblocks.TestWorld;
import com.talvevio.dungeonblocks.config.DungeonBlocksConfig;
import com.talvevio.dungeonblocks.registry.ModBlocks;
import com.talvevio.dungeonblocks.util.DungeonBlocksJsonConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class BossSpawnerTest {
    /**
     * Persistent-data key marking the boss; the wave spawner tests use DungeonBlocksSpawnerUUID
     * instead.
     */
    private static final String BOSS_KEY = "DungeonBossSpawnerUUID";

    /**
     * Distance from the m_20185_ and m_20189_ values alone; differences of 3 and 4 give 5.
     */
    private static double horizontal(Entity a, Entity b) {
        return Math.hypot(a.m_20185_() - b.m_20185_(), a.m_20189_() - b.m_20189_());
    }

    /** A fresh world with a boss spawner the player has just used. */
    private static TestWorld started() {
        // No ticks run after the use, so the timings in each test count from the spawn.
        TestWorld w = new TestWorld();
        w.place(TestWorld.SPAWNER, ModBlocks.BOSS_SPAWNER.get());
        w.use(TestWorld.SPAWNER);
        return w;
    }

    private static LivingEntity onlyBoss(TestWorld w) {
        List<LivingEntity> bosses = w.tagged(BOSS_KEY);
        // Exactly one tagged boss is required; none or a duplicate fails here.
        assertEquals(1, bosses.size());
        return bosses.get(0);
    }

    @Test
    void usingSpawnsANamedBossWhoseBarFollowsHealthTeleportsOnceAndLeavesAChest() {
        TestWorld w = started();

        LivingEntity boss = onlyBoss(w);
        double d = horizontal(boss, w.player);
        // The player stands at x 3.5, so the boss must appear between 2 and 6.5 blocks from them
        // horizontally.
        assertTrue(d >= 2 && d <= 6.5, "boss " + d + " blocks from the player");
        assertEquals(200f, boss.m_21223_());
        assertEquals(200f, boss.m_21233_());
        assertNotNull(boss.m_7770_());

        assertEquals(1, w.player.bossBars().size());
        ServerBossEvent bar = w.player.bossBars().get(0);
        assertEquals(boss.m_7770_().getString(), bar.m_18861_().getString());
        assertTrue(bar.isVisible());

        boss.m_6469_(w.level.m_269111_().playerAttack(w.player), 50);
        w.tick(5);
        // Taking 50 of 200 health leaves 150, and 150 / 200 gives the expected 0.75; the bar is
        // read after five ticks rather than at once.
        assertEquals(0.75f, bar.getProgress(), 1e-4);

        // At half health the boss is brought back beside the activator, once.
        boss.m_6034_(-15.5, 64.1, -15.5);
        // The boss is first moved to a far corner so that a return is measurable; this second hit
        // of 50 brings it to exactly 100 of 200.
        boss.m_6469_(w.level.m_269111_().playerAttack(w.player), 50);
        assertEquals(100f, boss.m_21223_());
        w.tick(1);
        d = horizontal(boss, w.player);
        assertTrue(d >= 2 && d <= 6.5, "teleported " + d + " blocks from the player");
        // Moving it away again and ticking five more times checks that the return does not repeat.
        boss.m_6034_(-15.5, 64.1, -15.5);
        w.tick(5);
        assertEquals(-15.5, boss.m_20185_());
        assertEquals(-15.5, boss.m_20189_());

        w.kill(boss);
        w.tick(1);
        ChestBlockEntity chest = assertInstanceOf(ChestBlockEntity.class, w.level.m_7702_(TestWorld.SPAWNER));
        assertEquals(new ResourceLocation("dungeonblocks", "chests/boss_spawner"), chest.getLootTable());
        assertTrue(w.player.bossBars().isEmpty());
    }

    @Test
    void aBossStillAliveAfter3600TicksIsRemovedAndTheSpawnerCanBeHitToStartAgain() {
        TestWorld w = started();
        LivingEntity first = onlyBoss(w);

        // The use happened with no ticks, so 3599 ticks keep the boss and the 3600th removes it.
        w.tick(3599);
        assertTrue(first.m_6084_() && !first.isRemoved(), "still there one tick before the limit");
        w.tick(1);
        assertTrue(first.isRemoved());
        assertTrue(w.tagged(BOSS_KEY).isEmpty());
        assertTrue(w.player.bossBars().isEmpty());
        BlockState state = w.level.m_8055_(TestWorld.SPAWNER);
        assertSame(ModBlocks.BOSS_SPAWNER.get(), state.m_60734_());

        // Hitting starts a new fight just as using does.
        state.m_60734_().m_6256_(state, w.level, TestWorld.SPAWNER, w.player);
        // A different UUID shows a fresh entity rather than the old one being reused.
        assertNotEquals(first.m_20148_(), onlyBoss(w).m_20148_());
        assertEquals(1, w.player.bossBars().size());
    }

    @Test
    void leavingTheAreaOrBreakingTheBlockEndsTheFightWithoutAChest() {
        TestWorld w = started();
        LivingEntity boss = onlyBoss(w);

        // Thirty blocks from the spawner's centre is outside the fight area; within 20 ticks the
        // boss and bar are gone while the block stays.
        w.player.m_6034_(30.5, 64, 0.5);
        w.tick(20);
        assertTrue(boss.isRemoved());
        assertTrue(w.player.bossBars().isEmpty());
        assertSame(ModBlocks.BOSS_SPAWNER.get(), w.level.m_8055_(TestWorld.SPAWNER).m_60734_());

        w.player.m_6034_(3.5, 64, 0.5);
        w.use(TestWorld.SPAWNER);
        boss = onlyBoss(w);
        // Replacing the block with air ends the fight at once, with no tick in between, and leaves
        // no block entity.
        w.level.m_46597_(TestWorld.SPAWNER, Blocks.AIR.m_49966_());
        assertTrue(boss.isRemoved());
        assertTrue(w.player.bossBars().isEmpty());
        assertNull(w.level.m_7702_(TestWorld.SPAWNER));
    }

    @Test
    void theBossGetsTheConfiguredPotionEffects() {
        var enabled = DungeonBlocksConfig.COMMON.bossPotionEffectsEnabled;
        var effects = DungeonBlocksConfig.COMMON.bossPotionEffects;
        Boolean oldEnabled = enabled.get();
        List<? extends String> oldEffects = effects.get();
        // The shared config values are put back in finally, so later tests see the old settings
        // even if an assertion fails.
        try {
            enabled.set(true);
            // The fields map as the assertions show: amplifier 2 and duration 999 for
            // minecraft:strength.
            effects.set(List.of("minecraft:strength:2:999"));
            TestWorld w = started();

            MobEffectInstance strength = onlyBoss(w)
                    .getEffect(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("minecraft:strength")));
            assertNotNull(strength);
            assertEquals(2, strength.getAmplifier());
            assertEquals(999, strength.getDuration());
        } finally {
            enabled.set(oldEnabled);
            effects.set(oldEffects);
        }
    }

    @Test
    void aSavedFightLoadedBeforeItsBossGoesOnUntilTheBossDies() {
        TestWorld w = started();
        LivingEntity boss = onlyBoss(w);
        var saved = w.level.m_7702_(TestWorld.SPAWNER).saveWithoutMetadata();

        TestWorld reloaded = new TestWorld();
        reloaded.place(TestWorld.SPAWNER, ModBlocks.BOSS_SPAWNER.get());
        BossSpawnerBlockEntity loaded = (BossSpawnerBlockEntity) reloaded.level.m_7702_(TestWorld.SPAWNER);
        // The saved data goes into a block entity in a new level that does not yet hold the boss,
        // and 20 ticks without it must not end the fight.
        loaded.m_142466_(saved);
        reloaded.tick(20);
        assertTrue(loaded.isActive(), "a boss that is not loaded yet is not defeated");
        assertSame(ModBlocks.BOSS_SPAWNER.get(), reloaded.level.m_8055_(TestWorld.SPAWNER).m_60734_());

        // The boss object from the first level is added to the new one and killed, and the
        // restored fight counts that death.
        reloaded.level.m_7967_(boss);
        reloaded.kill(boss);
        reloaded.tick(1);
        assertInstanceOf(ChestBlockEntity.class, reloaded.level.m_7702_(TestWorld.SPAWNER));
    }

    @Test
    void withNoBossesOrOnlyUnregisteredOnesUsingDoesNothing() {
        TestWorld w = new TestWorld();
        // Cleared after TestWorld is built, because its constructor reloads the JSON config and
        // would restore the defaults.
        DungeonBlocksJsonConfig.BOSS_CONFIG.clear();
        w.place(TestWorld.SPAWNER, ModBlocks.BOSS_SPAWNER.get());
        w.use(TestWorld.SPAWNER);
        w.tick(20);

        DungeonBlocksJsonConfig.BossEntity unknown = new DungeonBlocksJsonConfig.BossEntity();
        // An id absent from the registry, so the list is not empty yet still has nothing to spawn.
        unknown.id = "minecraft:no_such_boss";
        DungeonBlocksJsonConfig.BOSS_CONFIG.add(unknown);
        w.use(TestWorld.SPAWNER);
        w.tick(20);

        assertTrue(w.tagged(BOSS_KEY).isEmpty());
        assertTrue(w.player.bossBars().isEmpty());
        assertSame(ModBlocks.BOSS_SPAWNER.get(), w.level.m_8055_(TestWorld.SPAWNER).m_60734_());
    }
}
