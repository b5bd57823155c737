package com.talvevio.dungeonblocks.events;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Prevents any entity spawned by a dungeon event (wave spawner or boss spawner) from
 * dropping items. The entities still die and are tracked for completion purposes.
 *
 * Uses LivingDropsEvent and cancels it before the drop items are spawned into the world.
 */
@Mod.EventBusSubscriber(modid = "dungeonblocks")
public class MobDropEvents {

    /**
     * Both literals duplicate the keys in BossSpawnerEvents and WaveSpawnerEvents; change them
     * together.
     */
    private static final String BOSS_SPAWNER_UUID_KEY = "DungeonBossSpawnerUUID";
    private static final String WAVE_SPAWNER_UUID_KEY = "DungeonBlocksSpawnerUUID";

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        CompoundTag data = event.getEntity().getPersistentData();

        boolean isBossEventMob = data.m_128403_(BOSS_SPAWNER_UUID_KEY);
        boolean isWaveEventMob = data.m_128403_(WAVE_SPAWNER_UUID_KEY);

        // Only the drops are cancelled. The death event still fires, so the spawners still count
        // the kill.
        if (isBossEventMob || isWaveEventMob) {
            event.setCanceled(true);
        }
    }
}
