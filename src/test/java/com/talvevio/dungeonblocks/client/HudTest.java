/*
 * Checks the HUD lines shown near a running wave spawner or boss fight. Each test starts a spawner
 * through TestWorld, advances ticks, and matches strings recorded by the GUI render, by exact text
 * and, for the boss timer, by color. The lines must vanish once the spawner block is gone or the
 * boss dies, and must not show for a player twenty blocks away while the fight still runs.
 */
package com.talvevio.dungeonblocks.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.talvevio.dungeonblocks.TestWorld;
import com.talvevio.dungeonblocks.registry.ModBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.DrawnString;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

class HudTest {
    /**
     * TestWorld.tagged finds the wave's mobs by this key; their count must equal the Enemies line.
     */
    private static final String WAVE_KEY = "DungeonBlocksSpawnerUUID";
    private static final String BOSS_KEY = "DungeonBossSpawnerUUID";

    private static TestWorld started(RegistryObject<Block> spawner) {
        TestWorld w = new TestWorld();
        w.place(TestWorld.SPAWNER, spawner.get());
        w.use(TestWorld.SPAWNER);
        return w;
    }

    private static boolean anyStarts(String prefix) {
        return TestWorld.hudLines(0).stream().anyMatch(l -> l.startsWith(prefix));
    }

    /**
     * Throws AssertionError listing every drawn string when the exact text is absent, so each bare
     * call below is an assertion.
     */
    private static DrawnString drawn(String text) {
        List<DrawnString> all = Minecraft.m_91087_().gui.render(0).drawnStrings();
        return all.stream().filter(s -> s.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError(text + " not in " + all));
    }

    @Test
    void waveLinesFollowKillsBesideTheSpawnerAndGoWhenItIsBroken() {
        TestWorld w = started(ModBlocks.WAVE_SPAWNER);
        w.tick(10);
        List<LivingEntity> mobs = w.tagged(WAVE_KEY);
        assertFalse(mobs.isEmpty());
        drawn("Wave 1 / 70");
        drawn("Enemies: " + mobs.size());

        w.kill(mobs.get(0));
        drawn("Wave 2 / 70");
        drawn("Enemies: " + w.tagged(WAVE_KEY).size());

        // The block is replaced with no tick in between, so the wave lines must go at once.
        w.level.m_46597_(TestWorld.SPAWNER, Blocks.AIR.m_49966_());
        assertFalse(anyStarts("Wave ") || anyStarts("Enemies:"), () -> TestWorld.hudLines(0).toString());
    }

    @Test
    void aPlayerTwentyBlocksFromARunningWaveSpawnerSeesNoWaveLines() {
        TestWorld w = started(ModBlocks.WAVE_SPAWNER);
        w.player.m_6034_(20.5, 64, 0.5);
        w.tick(20);
        assertFalse(w.tagged(WAVE_KEY).isEmpty(), "the arena still runs");
        assertFalse(anyStarts("Wave ") || anyStarts("Enemies:"), () -> TestWorld.hudLines(0).toString());
    }

    @Test
    void bossTimerLinesCountDownBesideTheFightAndGoWhenTheBossDies() {
        TestWorld w = started(ModBlocks.BOSS_SPAWNER);
        assertEquals(0x55FF55, drawn("Boss time left: 03:00").color());
        drawn("Boss Timer: 03:00:00");

        // 1300 ticks at 20 per second are 65 s, so 180 - 65 = 115 s, shown as 01:55, now in
        // 0xFFFF55.
        w.tick(1300);
        assertEquals(0xFFFF55, drawn("Boss time left: 01:55").color());
        drawn("Boss Timer: 01:55:00");

        w.kill(w.tagged(BOSS_KEY).get(0));
        // One tick after the kill is allowed before the Boss lines must be gone.
        w.tick(1);
        assertFalse(anyStarts("Boss"), () -> TestWorld.hudLines(0).toString());
    }

    @Test
    void aPlayerTwentyBlocksFromARunningBossFightSeesNoTimer() {
        TestWorld w = started(ModBlocks.BOSS_SPAWNER);
        w.player.m_6034_(20.5, 64, 0.5);
        w.tick(20);
        // One boss still alive shows that distance alone hides the timer.
        assertEquals(1, w.tagged(BOSS_KEY).size(), "the fight still runs");
        assertFalse(anyStarts("Boss"), () -> TestWorld.hudLines(0).toString());
    }
}
