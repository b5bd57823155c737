/*
 * Routes a boss mob's death back to the spawner block that summoned it. The boss carries the
 * spawner's UUID in its persistent data. registerActiveSpawner maps that UUID to a position, and
 * onLivingDeath resolves the position to the block entity there and calls onBossDied. A lookup
 * that ends at a missing, replaced, inactive or mismatched spawner deletes the entry, so deaths
 * are reported only while the spawner stays registered.
 */
package com.talvevio.dungeonblocks.events;

import com.talvevio.dungeonblocks.block.BossSpawnerBlockEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracks when a spawned boss entity dies and notifies its owning BossSpawnerBlockEntity.
 *
 * Matching logic is identical to WaveSpawnerEvents but uses a separate UUID key so that
 * wave mobs and boss mobs are tracked independently.
 */
@Mod.EventBusSubscriber(modid = "dungeonblocks")
public class BossSpawnerEvents {

    /**
     * This is the same string as MobDropEvents' boss key and differs from the wave key, so boss
     * mobs and wave mobs never reach each other's handler.
     */
    private static final String SPAWNER_UUID_KEY = "DungeonBossSpawnerUUID";

    /**
     * The map is static and nothing here saves it. It is keyed by UUID only, and the stored
     * position is resolved in the dying entity's own level.
     */
    private static final Map<UUID, BlockPos> ACTIVE_SPAWNERS = new ConcurrentHashMap<>();

    public static void registerActiveSpawner(UUID spawnerUUID, BlockPos pos) {
        ACTIVE_SPAWNERS.put(spawnerUUID, pos.m_7949_());
    }

    public static void unregisterActiveSpawner(UUID spawnerUUID) {
        ACTIVE_SPAWNERS.remove(spawnerUUID);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();

        // Fast path — only process boss mobs
        CompoundTag data = victim.getPersistentData();
        if (!data.m_128403_(SPAWNER_UUID_KEY)) return;

        UUID spawnerUUID = data.m_128342_(SPAWNER_UUID_KEY);
        BlockPos spawnerPos = ACTIVE_SPAWNERS.get(spawnerUUID);
        if (spawnerPos == null) return;

        Level level = victim.m_9236_();
        if (!level.m_46805_(spawnerPos)) {
            ACTIVE_SPAWNERS.remove(spawnerUUID);
            return;
        }

        BlockEntity be = level.m_7702_(spawnerPos);
        if (!(be instanceof BossSpawnerBlockEntity spawner)) {
            ACTIVE_SPAWNERS.remove(spawnerUUID);
            return;
        }

        if (!spawner.isActive() || !spawner.matchesUUID(spawnerUUID)) {
            ACTIVE_SPAWNERS.remove(spawnerUUID);
            return;
        }

        // The entry is kept here, so every tagged boss death reaches the spawner until it
        // unregisters.
        spawner.onBossDied(victim);
    }
}
