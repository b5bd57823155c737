/*
 * Reports each wave mob's death to the spawner block that spawned it. A mob is matched by the
 * spawner UUID in its persistent data, stored under a key shared with MobDropEvents. The static
 * map filled by registerActiveSpawner turns that UUID into a position. onLivingDeath confirms a
 * matching, active WaveSpawnerBlockEntity there before calling onMobDied.
 */
package com.talvevio.dungeonblocks.events;

import com.talvevio.dungeonblocks.block.WaveSpawnerBlockEntity;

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
 * Tracks when a spawned wave entity dies and notifies its owning WaveSpawnerBlockEntity.
 *
 * Each wave entity carries its spawner's UUID in its persistent data.
 * When the entity dies, we look up the owning spawner by that UUID and call onMobDied().
 */
@Mod.EventBusSubscriber(modid = "dungeonblocks")
public class WaveSpawnerEvents {

    private static final String SPAWNER_UUID_KEY = "DungeonBlocksSpawnerUUID";

    private static final Map<UUID, BlockPos> ACTIVE_SPAWNERS = new ConcurrentHashMap<>();

    public static void registerActiveSpawner(UUID spawnerUUID, BlockPos pos) {
        // Re-registering a UUID overwrites the earlier position, since Map.put keeps one entry per
        // UUID.
        ACTIVE_SPAWNERS.put(spawnerUUID, pos.m_7949_());
    }

    public static void unregisterActiveSpawner(UUID spawnerUUID) {
        ACTIVE_SPAWNERS.remove(spawnerUUID);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();

        // Fast path
        CompoundTag data = victim.getPersistentData();
        if (!data.m_128403_(SPAWNER_UUID_KEY)) return;

        UUID spawnerUUID = data.m_128342_(SPAWNER_UUID_KEY);
        BlockPos spawnerPos = ACTIVE_SPAWNERS.get(spawnerUUID);
        // An unknown UUID returns without touching the map, since there is nothing to remove.
        if (spawnerPos == null) return;

        Level level = victim.m_9236_();
        // When this check fails the entry is discarded. A mob dying at that moment is not counted,
        // and later deaths for that UUID are ignored until the spawner registers again.
        if (!level.m_46805_(spawnerPos)) {
            ACTIVE_SPAWNERS.remove(spawnerUUID);
            return;
        }

        BlockEntity be = level.m_7702_(spawnerPos);
        if (!(be instanceof WaveSpawnerBlockEntity spawner)) {
            ACTIVE_SPAWNERS.remove(spawnerUUID);
            return;
        }

        if (!spawner.isActive() || !spawner.matchesUUID(spawnerUUID)) {
            ACTIVE_SPAWNERS.remove(spawnerUUID);
            return;
        }

        spawner.onMobDied(victim);
    }
}
