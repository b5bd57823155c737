/*
 * Runs a timed monster-arena encounter for one block: activation picks one mob type for the biome,
 * the server tick keeps a capped crowd of tagged mobs near the block, and each tracked kill counts
 * toward a fixed total. The run ends in one of two ways. It resets if no living, non-spectator
 * player stays within the cancel radius. It finishes once the kill total is reached, which turns
 * the block into a loot chest. Spawned mobs carry the spawner's per-run UUID in persistent data,
 * so kill handling, cleanup and teardown only touch this run's mobs. After each change, a boss bar
 * and a chunk-tracking packet report progress to players.
 */
package com.talvevio.dungeonblocks.block;

import com.talvevio.dungeonblocks.client.WaveSpawnerBossBar;
import com.talvevio.dungeonblocks.config.DungeonBlocksConfig;
import com.talvevio.dungeonblocks.events.WaveSpawnerEvents;
import com.talvevio.dungeonblocks.network.ModNetwork;
import com.talvevio.dungeonblocks.network.WaveInfoS2CPacket;
import com.talvevio.dungeonblocks.registry.ModBlockEntities;
import com.talvevio.dungeonblocks.util.DungeonBlocksJsonConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public class WaveSpawnerBlockEntity extends BlockEntity {
    /**
     * Shared by every spawner instance; drives mob choice, spawn rings, targeted-spawn offsets and
     * the special-effect roll.
     */
    private static final Random RNG = new Random();

    private static final double MIN_SPAWN_DISTANCE = 2.0;
    private static final double MAX_SPAWN_DISTANCE = 8.0;

    private static final double CANCEL_RADIUS = 35.0;
    /**
     * Squared once so distance checks can compare against squared distances without square roots:
     * 35 × 35 = 1225.
     */
    private static final double CANCEL_RADIUS_SQR = CANCEL_RADIUS * CANCEL_RADIUS;

    private static final int PLAYER_CHECK_INTERVAL = 20;
    private static final int CLEANUP_INTERVAL = 40;

    /**
     * The tick loop tops the crowd up toward 8 alive; 12 is the hard cap used to clamp every
     * batch.
     */
    private static final int TARGET_CONCURRENT_MOBS = 8;
    private static final int ABSOLUTE_MAX_MOBS = 12;

    private static final int SPAWN_INTERVAL = 10;
    private static final int SPAWN_ATTEMPTS = 20;

    private static final int[] WAVE_SIZES = {6, 10, 14, 18, 22};
    /**
     * Filled by the static block as the sum of WAVE_SIZES, 6 + 10 + 14 + 18 + 22 = 70, and used as
     * the kill total that ends the run and as the boss bar maximum.
     */
    private static final int TOTAL_ENEMIES;

    /**
     * Once at least 5 mobs have spawned, every spawn whose running count is a multiple of 5 tries
     * to appear next to a player.
     */
    private static final int PLAYER_TARGETED_SPAWN_EVERY = 5;

    /**
     * Works out to 1/7, about 0.143, so roughly one spawned mob in seven gets one of the seven
     * special effects.
     */
    private static final float RANDOM_SPECIAL_EFFECT_CHANCE = 0.2f * 5.0f / 7.0f;
    private static final int SPECIAL_EFFECT_DURATION = Integer.MAX_VALUE;
    private static final int SPECIAL_EFFECT_AMPLIFIER = 0;

    /**
     * Looked up only when the attributecore mod is loaded; one entry is chosen uniformly per
     * successful roll.
     */
    private static final ResourceLocation[] WAVE_SPECIAL_EFFECT_IDS = {
            new ResourceLocation("attributecore", "starving"),
            new ResourceLocation("attributecore", "cursing"),
            new ResourceLocation("attributecore", "bleeding_touch"),
            new ResourceLocation("attributecore", "doombringer"),
            new ResourceLocation("attributecore", "damnation_mark"),
            new ResourceLocation("attributecore", "abyssal_grasp"),
            new ResourceLocation("attributecore", "voidstep")
    };

    static {
        int sum = 0;
        for (int size : WAVE_SIZES) sum += size;
        TOTAL_ENEMIES = sum;
    }

    public WaveSpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WAVE_SPAWNER.get(), pos, state);
    }

    /**
     * Persistent-data keys written onto each spawned mob; the UUID key is what isOurMob compares
     * against the current run.
     */
    private static final String SPAWNER_POS_KEY = "DungeonBlocksSpawnerPos";
    private static final String SPAWNER_UUID_KEY = "DungeonBlocksSpawnerUUID";

    private boolean active = false;
    private boolean finished = false;
    private int kills = 0;
    private int totalSpawned = 0;
    private int ticks = 0;
    /**
     * Replaced with a fresh UUID on each activation and reset, so mobs tagged by an earlier run
     * stop matching isOurMob.
     */
    private UUID spawnerUUID = UUID.randomUUID();

    /**
     * UUIDs of the mobs this run still tracks; its size is reported as the alive count and drives
     * the spawn top-up.
     */
    private final Set<UUID> eventMobs = new HashSet<>();

    private WaveSpawnerBossBar bossBar;
    
    // Cache values
    private String cachedBiomeId = null;
    /**
     * -2 is the "not resolved yet" sentinel; -1 and 999 are real group ids handled in
     * getMobsInGroup.
     */
    private int cachedBiomeGroup = -2;
    private List<EntityType<?>> cachedMobPool = null;
    private AABB cachedCancelBox = null;
    private EntityType<?> selectedMobType = null;
    private ResourceLocation selectedMobId = null;

    /**
     * Starts a run only on the server, only when idle and not finished, and only while the block's
     * chunk is loaded; a finished spawner can never be restarted.
     */
    public void onActivated(Player player) {
        if (finished || active) return;
        if (f_58857_ instanceof ServerLevel server) {
            if (!f_58857_.m_46805_(f_58858_)) return;

            // A new run id is issued before any mob is spawned, so every mob from this run is
            // tagged with it.
            this.spawnerUUID = UUID.randomUUID();

            this.active = true;
            this.finished = false;
            this.kills = 0;
            this.totalSpawned = 0;
            this.ticks = 0;
            this.eventMobs.clear();

            // Clears the biome, pool and cancel-box caches, but not selectedMobType, which
            // survives resetArena; a restart after a reset reuses the same mob type.
            invalidateCache();

            // Select mob type once per spawner run
            if (this.selectedMobType == null) {
                if (!selectEventMob(server)) {
                    resetArena();
                    return;
                }
            }

            // The bar is sized to the 70-kill total and starts at 0; only the activating player is
            // added here, and updateNearbyPlayers then adds everyone else in range.
            this.bossBar = new WaveSpawnerBossBar(player.m_5446_(), TOTAL_ENEMIES);
            this.bossBar.setProgress(0);
            if (player instanceof ServerPlayer sp) {
                this.bossBar.addPlayer(sp);
                this.updateNearbyPlayers(sp.m_284548_());
            }

            // Register this spawner as active when it starts
            WaveSpawnerEvents.registerActiveSpawner(this.spawnerUUID, this.f_58858_);
            syncWaveInfo();

            m_6596_();
        }
    }

    /**
     * Picks one entity type uniformly from the biome pool and stores both the type and its
     * registry id. Whenever the pool is null, empty or all-null, or the pick has no id, both fall
     * back to zombie.
     */
    private boolean selectEventMob(ServerLevel server) {
        List<EntityType<?>> group = getCachedMobPool(server);
        if (group == null || group.isEmpty()) {
            // Fallback to zombie if no mobs found
            this.selectedMobType = EntityType.f_20501_;
            this.selectedMobId = ForgeRegistries.ENTITY_TYPES.getKey(EntityType.f_20501_);
            m_6596_();
            return true;
        }
        
        // Filter out any null entries and pick a random mob
        var validMobs = new ArrayList<>(group);
        validMobs.removeIf(Objects::isNull);
        if (validMobs.isEmpty()) {
            // Fallback to zombie if filter removed all mobs
            this.selectedMobType = EntityType.f_20501_;
            this.selectedMobId = ForgeRegistries.ENTITY_TYPES.getKey(EntityType.f_20501_);
            m_6596_();
            return true;
        }
        
        this.selectedMobType = validMobs.get(RNG.nextInt(validMobs.size()));
        this.selectedMobId = ForgeRegistries.ENTITY_TYPES.getKey(this.selectedMobType);
        
        // Double check we got valid values
        if (this.selectedMobType == null || this.selectedMobId == null) {
            this.selectedMobType = EntityType.f_20501_;
            this.selectedMobId = ForgeRegistries.ENTITY_TYPES.getKey(EntityType.f_20501_);
        }

        m_6596_();
        return true;
    }

    /**
     * Resolves the biome once, maps it through WAVE_BIOME_GROUPS, and caches the resulting list.
     * Biomes missing from the map get group 999, which yields zombie only. Group -1 yields an
     * empty list, which is then replaced by a zombie-only list, so the returned pool is never
     * empty.
     */
    private List<EntityType<?>> getCachedMobPool(ServerLevel server) {
        // If we have a pre-selected mob type, always use that
        if (this.selectedMobType != null) {
            return Collections.singletonList(this.selectedMobType);
        }
        
        // The pool is only reused when the group has been resolved too; invalidateCache clears
        // both together.
        if (cachedMobPool != null && cachedBiomeGroup != -2) {
            return cachedMobPool;
        }

        if (cachedBiomeId == null) {
            cachedBiomeId = getBiomeId(server);
        }

        if (cachedBiomeGroup == -2) {
            Integer groupObj = DungeonBlocksJsonConfig.WAVE_BIOME_GROUPS.get(cachedBiomeId);
            cachedBiomeGroup = groupObj != null ? groupObj : 999; // Default to vanilla for unlisted biomes
        }

        List<EntityType<?>> mobs = new ArrayList<>(getMobsInGroup(cachedBiomeGroup));

        // Filter out any null entries to prevent crashes
        mobs.removeIf(Objects::isNull);

        if (mobs.isEmpty()) {
            mobs = new ArrayList<>();
            mobs.add(EntityType.f_20501_); // Fallback to zombie
        }

        cachedMobPool = mobs;
        return cachedMobPool;
    }

    /**
     * Runs every tick for active, unfinished spawners with a loaded chunk. The tick counter drives
     * three cadences: cleanup every 40, player check every 20, spawning every 10. At tick 40 both
     * cleanup and the player check fire, with cleanup first so stale entries are gone before the
     * alive count is read.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, WaveSpawnerBlockEntity be) {
        if (!be.active || be.finished) return;
        if (!(level instanceof ServerLevel server)) return;

        // Chunk guard: don't tick logic if chunk is unloaded
        if (!level.m_46805_(pos)) return;

        be.ticks++;

        if (be.ticks % CLEANUP_INTERVAL == 0) {
            be.cleanupDeadMobs(server);
        }

        if (be.ticks % PLAYER_CHECK_INTERVAL == 0) {
            be.updateNearbyPlayers(server);
            if (!be.checkPlayersInArena(server)) {
                be.resetArena();
                return;
            }
        }

        // This check sits after the player check, so an empty arena resets even when the kill
        // total was already reached.
        if (be.kills >= TOTAL_ENEMIES) {
            be.finishArena();
            return;
        }

        // Spawning logic
        if (be.ticks % SPAWN_INTERVAL == 0) {
            // Worked cases. With 0 alive, 3 are spawned. With 5 alive, needed is 3, which the
            // per-interval limit cuts to 2. With 8 or more alive, none are spawned. The final
            // clamp to 12 minus alive never lowers these values, since at most 3 are spawned from
            // below 8.
            int currentAlive = be.eventMobs.size();
            // Target is to keep TARGET_CONCURRENT_MOBS alive
            int needed = TARGET_CONCURRENT_MOBS - currentAlive;

            int toSpawn = 0;
            if (currentAlive == 0 && be.kills < TOTAL_ENEMIES) {
                // If none alive but wave not done, spawn a few to get started
                toSpawn = Math.min(3, ABSOLUTE_MAX_MOBS - currentAlive);
            } else if (needed > 0) {
                // Top up towards target
                toSpawn = Math.min(needed, 2); // Spawn up to 2 per interval if below target
            }

            // Safety cap: ensure we never exceed ABSOLUTE_MAX_MOBS
            toSpawn = Math.min(toSpawn, ABSOLUTE_MAX_MOBS - currentAlive);

            // Each spawnMob call may place nothing when no position validates, so the alive count
            // can grow by less than toSpawn.
            for (int i = 0; i < toSpawn; i++) {
                be.spawnMob(server);
            }
            if (toSpawn > 0) be.syncWaveInfo();
        }
    }

    /**
     * Adds every living, non-spectator player within 35 blocks of the block centre to the bar,
     * then drops viewers who are dead or have moved beyond that radius. Viewers who are no longer
     * online are left as they are.
     */
    private void updateNearbyPlayers(ServerLevel server) {
        if (bossBar == null) return;

        Vec3 center = f_58858_.m_252807_();

        List<ServerPlayer> nearby = server.m_8795_(p ->
                p.m_6084_() && !p.m_5833_() &&
                        p.m_20238_(center) <= CANCEL_RADIUS_SQR
        );

        for (ServerPlayer p : nearby) bossBar.addPlayer(p);

        // getViewers returns a copy, so removePlayer does not change the set being iterated.
        for (UUID id : bossBar.getViewers()) {
            ServerPlayer p = server.m_7654_().m_6846_().m_11259_(id);
            if (p == null || !p.m_6084_() || p.m_20238_(center) > CANCEL_RADIUS_SQR) {
                if (p != null) bossBar.removePlayer(p);
            }
        }
    }

    // Returns a safe mob type, always defaulting to Zombie on any issue
    private EntityType<?> getSafeSelectedType() {
        // Returns the stored type only if it has a registry id and its namespace is minecraft or a
        // loaded mod; otherwise zombie.
        EntityType<?> type = this.selectedMobType;
        if (type == null) return EntityType.f_20501_;
        
        var id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (id == null) return EntityType.f_20501_; // Invalid mob, use zombie
        
        // Verify the mod is loaded (or it's in minecraft namespace)
        if (!"minecraft".equals(id.m_135827_()) && !ModList.get().isLoaded(id.m_135827_())) {
            return EntityType.f_20501_; // Modded mob but mod not installed, use zombie
        }
        
        return type;
    }

    /**
     * Position priority: a spot next to a player on targeted turns, then a random ring spot, then
     * the block directly above the spawner. If even that fails validation, this call spawns
     * nothing and totalSpawned is unchanged.
     */
    private void spawnMob(ServerLevel server) {
        // Determine spawn position: use player targeting or random spawning
        BlockPos spawnPos = null;
        // Decided before spawning, so it reads the count of mobs spawned so far; for example, the
        // sixth spawn sees 5 and is targeted.
        boolean targetedSpawn = shouldUseTargetedSpawn();

        if (targetedSpawn) {
            // Try to spawn near an active player
            spawnPos = this.findPlayerTargetedSpawn(server);
        }

        // If no targeted spawn opportunity or it failed, use random spawn
        if (spawnPos == null) {
            spawnPos = this.findSpawnPos(server);
        }

        if (spawnPos == null) {
            // Fallback: try above spawner
            spawnPos = f_58858_.m_7494_();
            if (!this.isValidSpawnPosition(server, spawnPos)) {
                return;
            }
        }

        EntityType<?> typeToSpawn = getSafeSelectedType();
        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(typeToSpawn);
        

        try {
            var raw = typeToSpawn.m_20615_(server);
            LivingEntity entity;
            // A selected type that does not create a living entity is swapped for a zombie, and
            // typeId follows it so selectedMobId names what actually spawned.
            if (raw instanceof LivingEntity living) {
                entity = living;
            } else {
                var fallback = EntityType.f_20501_.m_20615_(server);
                if (!(fallback instanceof LivingEntity fbLiving)) {
                    return;
                }
                entity = fbLiving;
                typeId = ForgeRegistries.ENTITY_TYPES.getKey(EntityType.f_20501_);
            }

            entity.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);

            // The block position, packed into one long, and the run UUID are written before the
            // entity enters the world, so death handlers can always identify it.
            entity.getPersistentData().m_128356_(SPAWNER_POS_KEY, f_58858_.m_121878_());
            entity.getPersistentData().m_128362_(SPAWNER_UUID_KEY, spawnerUUID);
            // Prevent event mobs from despawning
            entity.m_146915_(true);

            // Only mobs go through spawn finalisation with the SPAWNER reason; other living
            // entities skip it.
            if (entity instanceof Mob mob) {
                mob.m_6518_(server, server.m_6436_(spawnPos),
                        MobSpawnType.SPAWNER, null, null);
            }

            server.m_7967_(entity);

            // Equipment is added after finalisation and world insertion, and equipVanillaMob
            // leaves any main-hand item already present.
            equipVanillaMob(entity);

            applyStandardBuffs(entity);

            // Tracking and counting happen only after a successful insert, so totalSpawned counts
            // real spawns, which is what the targeted-spawn cadence relies on.
            eventMobs.add(entity.m_20148_());
            totalSpawned++;
            // Ensure selectedMobId is updated to the actual spawned mob type
            this.selectedMobId = typeId;
            m_6596_(); // Mark dirty to sync the data

        } catch (Exception e) {
            // Last ditch: try to spawn a zombie
            try {
                // Any exception from the main path retries once with a zombie at the same
                // position, tagged and buffed the same way.
                var fallback = EntityType.f_20501_.m_20615_(server);
                if (fallback instanceof LivingEntity zombie) {
                    zombie.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
                    zombie.getPersistentData().m_128356_(SPAWNER_POS_KEY, f_58858_.m_121878_());
                    zombie.getPersistentData().m_128362_(SPAWNER_UUID_KEY, spawnerUUID);
                    zombie.m_146915_(true);
                    if (zombie instanceof Mob mob) {
                        mob.m_6518_(server, server.m_6436_(spawnPos),
                                MobSpawnType.SPAWNER, null, null);
                    }
                    server.m_7967_(zombie);
                    equipVanillaMob(zombie);
                    applyStandardBuffs(zombie);
                    eventMobs.add(zombie.m_20148_());
                    totalSpawned++;
                    // Update selectedMobId to reflect the actual spawned type (zombie)
                    this.selectedMobType = EntityType.f_20501_;
                    // Also switches selectedMobType to zombie, so every later spawn of this run
                    // uses zombies.
                    this.selectedMobId = ForgeRegistries.ENTITY_TYPES.getKey(EntityType.f_20501_);
                    m_6596_(); // Mark dirty to sync the data
                }
            } catch (Exception ignored) {
                // Even zombie spawn failed - skip this spawn attempt
            }
        }
    }

    /**
     * totalSpawned 0 would satisfy the modulo test, so the first five spawns are forced to be
     * random; 5, 10, 15 and so on are targeted, while 7 is not.
     */
    private boolean shouldUseTargetedSpawn() {
        // Every 5th spawn should target a player
        // But not if we haven't spawned enough mobs yet
        if (totalSpawned < PLAYER_TARGETED_SPAWN_EVERY) return false;
        return (this.totalSpawned % PLAYER_TARGETED_SPAWN_EVERY) == 0;
    }

    /**
     * Chooses a random living non-spectator within 35 blocks of the block centre. It then checks
     * ten fixed spots around that player, namely their own block, the four sides, and the same
     * five one block higher. Failing those, it makes eight random tries in the 3×3 square around
     * them at two heights, and returns null if every try fails.
     */
    private BlockPos findPlayerTargetedSpawn(ServerLevel server) {
        // Get list of players in arena
        List<ServerPlayer> candidates = server.m_8795_(p ->
                p.m_6084_() && !p.m_5833_() &&
                p.m_20238_(f_58858_.m_252807_()) <= CANCEL_RADIUS_SQR
        );

        if (candidates.isEmpty()) return null;

        // Pick a random player
        ServerPlayer target = candidates.get(RNG.nextInt(candidates.size()));

        // Try to find spawn position near them
        BlockPos playerPos = target.m_20183_();

        // Try positions in ring around player (1 block away)
        BlockPos[] attempts = {
                playerPos,                          // Player's position
                playerPos.m_122012_(),             // North
                playerPos.m_122019_(),             // South
                playerPos.m_122029_(),             // East
                playerPos.m_122024_(),             // West
                playerPos.m_7494_(),               // 1 above center
                playerPos.m_122012_().m_7494_(),   // 1 above North
                playerPos.m_122019_().m_7494_(),   // 1 above South
                playerPos.m_122029_().m_7494_(),   // 1 above East
                playerPos.m_122024_().m_7494_()    // 1 above West
        };

        // The fixed order makes the player's own block the first choice, so targeted mobs appear
        // right on top of them when possible.
        for (BlockPos pos : attempts) {
            if (isValidTargetedSpawnPosition(server, pos)) {
                return pos;
            }
        }

        // Fallback: try random adjacent spots at two heights
        for (int attempt = 0; attempt < 8; attempt++) {
            int dx = RNG.nextInt(3) - 1; // -1, 0, or 1
            int dz = RNG.nextInt(3) - 1; // -1, 0, or 1
            BlockPos candidate = playerPos.m_7918_(dx, 0, dz);

            if (isValidTargetedSpawnPosition(server, candidate)) {
                return candidate;
            }

            // Try 1 higher
            candidate = playerPos.m_7918_(dx, 1, dz);
            if (isValidTargetedSpawnPosition(server, candidate)) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Looser than isValidSpawnPosition: the spot and the block above only need an empty collision
     * shape, so non-solid plants or similar blocks do not block a targeted spawn.
     */
    private boolean isValidTargetedSpawnPosition(ServerLevel level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        BlockState at = level.m_8055_(pos);
        BlockState above = level.m_8055_(pos.m_7494_());

        // Requires solid footing under the spot.
        boolean solidBelow = below.m_280296_();
        // Spot and the block above must have no collision shape
        boolean canStandIn = at.m_60812_(level, pos).m_83281_();
        boolean spaceAboveFree = above.m_60812_(level, pos.m_7494_()).m_83281_();

        return solidBelow && canStandIn && spaceAboveFree;
    }

    /**
     * Makes up to 20 random tries, each checking four heights from the spawner's Y upward, so at
     * most 80 positions are tested before giving up with null.
     */
    private BlockPos findSpawnPos(ServerLevel level) {
        for (int attempt = 0; attempt < SPAWN_ATTEMPTS; attempt++) {
            // Generate random angle and distance
            int angle = RNG.nextInt(360);
            // Distance is uniform in [2, 8), measured from the block's corner coordinates.
            double distance = MIN_SPAWN_DISTANCE + (RNG.nextDouble() * (MAX_SPAWN_DISTANCE - MIN_SPAWN_DISTANCE));

            // The int cast truncates toward zero. For example, angle 90 with distance 5.3 gives an
            // X offset of 0 and a Z offset of 5.
            int targetX = f_58858_.m_123341_() + (int)(Math.cos(Math.toRadians(angle)) * distance);
            int targetZ = f_58858_.m_123343_() + (int)(Math.sin(Math.toRadians(angle)) * distance);

            BlockPos pos = new BlockPos(targetX, f_58858_.m_123342_(), targetZ);

            // Try multiple Y positions
            for (int y = 0; y <= 3; y++) {
                // Only the spawner level and up to three blocks above are tried; spots below the
                // spawner are never used.
                BlockPos check = pos.m_7918_(0, y, 0);
                if (isValidSpawnPosition(level, check)) return check;
            }
        }
        return null;
    }

    /**
     * The spot must be air, or a block with SnowLayerBlock's layer property at exactly 1. The
     * block above must be air and the block below solid. A two-layer snow spot is rejected.
     */
    private boolean isValidSpawnPosition(ServerLevel level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        BlockState at = level.m_8055_(pos);
        BlockState above = level.m_8055_(pos.m_7494_());

        boolean solidBelow = below.m_280296_();
        boolean canStandIn = at.m_60795_() ||
                (at.m_60713_(Blocks.f_50125_) && at.m_61138_(SnowLayerBlock.f_56581_) && at.m_61143_(SnowLayerBlock.f_56581_) == 1);
        boolean spaceAboveFree = above.m_60795_();

        return solidBelow && canStandIn && spaceAboveFree;
    }

    /**
     * Drops UUIDs the level no longer returns, entities that are not alive, and entities whose tag
     * no longer names this run. None of these count as kills; they only free room for new spawns.
     */
    private void cleanupDeadMobs(ServerLevel server) {
        eventMobs.removeIf(id -> {
            var e = server.m_8791_(id);
            if (e == null || !e.m_6084_()) return true;
            // Safety: if we are tracking it but it doesn't have our tag anymore, stop tracking it
            return !isOurMob(e);
        });
    }

    /**
     * Counts a kill only for a live run, a mob tagged with this run's UUID, and a UUID still in
     * eventMobs. The remove result guards against counting the same death twice, and a mob already
     * dropped by cleanup is not counted.
     */
    public void onMobDied(LivingEntity entity) {
        if (!active || finished) return;

        // Validate the entity belongs to us via UUID
        if (!isOurMob(entity)) return;

        if (eventMobs.remove(entity.m_20148_())) {
            kills++;

            if (bossBar != null) {
                bossBar.setProgress(kills);
            }
            syncWaveInfo();

            // This finishes immediately on the 70th kill instead of waiting for the next tick's
            // check.
            if (kills >= TOTAL_ENEMIES) {
                finishArena();
            }
        }
    }

    /**
     * Entities without the key, such as ordinary mobs or mobs from before a reset, never match.
     */
    private boolean isOurMob(Entity entity) {
        CompoundTag persistent = entity.getPersistentData();
        if (!persistent.m_128403_(SPAWNER_UUID_KEY)) return false;
        return persistent.m_128342_(SPAWNER_UUID_KEY).equals(this.spawnerUUID);
    }

    public boolean matchesUUID(UUID id) {
        return this.spawnerUUID.equals(id);
    }

    public boolean isActive() {
        return active && !finished;
    }

    /**
     * A player keeps the run alive only if alive, not a spectator, and within 35 blocks of the
     * block centre in 3D. The box prefilter further limits height to 4 below and 6 above the
     * block, so the sphere only matters horizontally. For example, 30 blocks out and 5 up gives
     * 925 ≤ 1225 and passes; 36 blocks out fails.
     */
    private boolean checkPlayersInArena(ServerLevel server) {
        AABB box;
        // The box depends only on the block position, so it is built once until invalidateCache
        // clears it.
        if (this.cachedCancelBox != null) {
            box = this.cachedCancelBox;
        } else {
            double minX = f_58858_.m_123341_() - CANCEL_RADIUS;
            double minY = f_58858_.m_123342_() - 4;
            double minZ = f_58858_.m_123343_() - CANCEL_RADIUS;
            double maxX = f_58858_.m_123341_() + CANCEL_RADIUS + 1;
            double maxY = f_58858_.m_123342_() + 6;
            double maxZ = f_58858_.m_123343_() + CANCEL_RADIUS + 1;
            box = new AABB(minX, minY, minZ, maxX, maxY, maxZ);
            this.cachedCancelBox = box;
        }

        List<Player> players = server.m_45976_(Player.class, box);

        for (Player player : players) {
            if (!player.m_6084_() || player.m_5833_()) continue;

            double dx = player.m_20185_() - (f_58858_.m_123341_() + 0.5);
            double dy = player.m_20186_() - (f_58858_.m_123342_() + 0.5);
            double dz = player.m_20189_() - (f_58858_.m_123343_() + 0.5);
            double distSqr = dx * dx + dy * dy + dz * dz;

            if (distSqr <= CANCEL_RADIUS_SQR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tears a run down to idle: unregisters it, clears the bar, removes live tracked mobs, zeroes
     * counters, and issues a new UUID.
     */
    public void resetArena() {
        // Unregister from active spawners
        if (this.active) {
            // Guarded by active, since only activated or loaded-active runs were registered.
            WaveSpawnerEvents.unregisterActiveSpawner(this.spawnerUUID);
        }
        
        if (bossBar != null) {
            bossBar.removeAll();
            bossBar = null;
        }

        if (f_58857_ instanceof ServerLevel server) {
            // The mobs are removed before the UUID is replaced, because isOurMob compares against
            // the current UUID.
            for (UUID id : eventMobs) {
                Entity e = server.m_8791_(id);
                if (e != null && e.m_6084_() && isOurMob(e)) {
                    e.m_146870_();
                }
            }
        }

        this.active = false;
        this.finished = false;
        this.kills = 0;
        this.totalSpawned = 0;
        this.ticks = 0;
        this.eventMobs.clear();
        // Any tagged mob that survived removal, for example one that was not found in the level,
        // stops matching this spawner from here on.
        this.spawnerUUID = UUID.randomUUID();

        invalidateCache();
        syncWaveInfo();
        m_6596_(); // Mark dirty to sync cleared data
    }

    /**
     * Sends the HUD state to the players tracking this chunk.
     */
    private void syncWaveInfo() {
        // The packet carries the active flag, kills as the current value, 70 as the total, and the
        // tracked count as mobs alive, and goes to the players tracking this chunk.
        if (f_58857_ instanceof ServerLevel server) {
            ModNetwork.CHANNEL.send(
                    PacketDistributor.TRACKING_CHUNK.with(() -> server.m_46745_(f_58858_)),
                    new WaveInfoS2CPacket(f_58858_, isActive(), getCurrentWave(), getTotalWaves(), getMobsAlive())
            );
        }
    }

    /**
     * Marks the run finished before teardown, so isActive is false in the final sync and onMobDied
     * ignores further deaths.
     */
    private void finishArena() {
        this.active = false;
        this.finished = true;

        // Unregister from active spawners
        WaveSpawnerEvents.unregisterActiveSpawner(this.spawnerUUID);

        if (bossBar != null) {
            bossBar.setCompleted();
            bossBar.removeAll();
            bossBar = null;
        }

        if (f_58857_ instanceof ServerLevel server) {
            for (UUID id : eventMobs) {
                Entity e = server.m_8791_(id);
                if (e != null && e.m_6084_() && isOurMob(e)) {
                    e.m_146870_();
                }
            }

            // Replaces this block with the chest block, which removes this block entity from the
            // position.
            server.m_46597_(f_58858_, Blocks.f_50087_.m_49966_());

            // The loot table is only attached when the new block entity is a chest; it is seeded
            // from the level's random source.
            BlockEntity be = server.m_7702_(f_58858_);
            if (be instanceof ChestBlockEntity chest) {
                chest.m_59626_(
                        new ResourceLocation("dungeonblocks", "chests/wave_spawner"),
                        server.f_46441_.m_188505_()
                );
            }
        }

        eventMobs.clear();
        syncWaveInfo();
        m_6596_(); // Mark dirty to sync finished state
    }

    /**
     * Sets the base of the looked-up attribute to 1.0 when the entity has it, then applies the
     * config effects and the random special-effect roll.
     */
    private void applyStandardBuffs(LivingEntity entity) {
        var kb = entity.m_21051_(Attributes.f_22278_);
        if (kb != null) {
            kb.m_22100_(1.0);
        }

        applyConfiguredEffects(entity);
        applyRandomSpecialWaveEffect(entity);
    }

    /**
     * Only vanilla-namespace entities with an empty main hand get gear. Zombie, skeleton or stray,
     * vindicator and pillager each get a fixed item; every other type is left unarmed.
     */
    private void equipVanillaMob(LivingEntity entity) {
        var id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (id == null || !"minecraft".equals(id.m_135827_())) return;

        // Don't override existing mainhand items
        if (!entity.m_21205_().m_41619_()) return;

        String path = id.m_135815_();
        ItemStack weapon = null;
        
        if ("zombie".equals(path)) weapon = new ItemStack(Items.f_42383_);
        else if ("skeleton".equals(path) || "stray".equals(path)) weapon = new ItemStack(Items.f_42411_);
        else if ("vindicator".equals(path)) weapon = new ItemStack(Items.f_42386_);
        else if ("pillager".equals(path)) weapon = new ItemStack(Items.f_42717_);

        if (weapon != null) {
            entity.m_8061_(EquipmentSlot.MAINHAND, weapon);
        }
    }

    /**
     * Applies each configured effect string when the config switch is on.
     */
    private void applyConfiguredEffects(LivingEntity entity) {
        if (!DungeonBlocksConfig.COMMON.wavePotionEffectsEnabled.get()) return;
        if (entity.m_9236_() == null) return;

        List<? extends String> effectStrings = DungeonBlocksConfig.COMMON.wavePotionEffects.get();

        for (String effectStr : effectStrings) {
            // Parse: namespace:effect_id:amplifier:duration
            String[] parts = effectStr.split(":");
            // The id must not contain extra colons. For example, "minecraft:speed:1:600" splits
            // into 4 parts: effect minecraft:speed, amplifier 1, duration 600 ticks.
            if (parts.length != 4) continue;

            try {
                ResourceLocation effectId = new ResourceLocation(parts[0], parts[1]);
                // The effect is looked up through the level's registry access; unknown ids return
                // null and are skipped.
                MobEffect effect = entity.m_9236_().m_9598_().m_175515_(Registries.f_256929_).m_7745_(effectId);
                if (effect == null) continue;

                // A non-numeric amplifier or duration throws, and the catch skips just that entry.
                int amplifier = Integer.parseInt(parts[2]);
                int duration = Integer.parseInt(parts[3]);

                entity.m_7292_(new MobEffectInstance(effect, duration, amplifier));
            } catch (Exception e) {
                // Skip invalid effect entries
            }
        }
    }

    private void applyRandomSpecialWaveEffect(LivingEntity entity) {
        if (!ModList.get().isLoaded("attributecore")) return;
        // The effect is applied when the roll is at most about 0.143; the roll happens before the
        // lookup, so a failed lookup still uses up the chance.
        if (RNG.nextFloat() > RANDOM_SPECIAL_EFFECT_CHANCE) return;

        MobEffect effect = pickRandomSpecialWaveEffect();
        if (effect == null) return;

        entity.m_7292_(new MobEffectInstance(effect, SPECIAL_EFFECT_DURATION, SPECIAL_EFFECT_AMPLIFIER, true, true));
    }

    /**
     * Returns a uniformly chosen entry from the seven ids, or null when the array is empty or the
     * registry yields null.
     */
    private MobEffect pickRandomSpecialWaveEffect() {
        if (WAVE_SPECIAL_EFFECT_IDS.length == 0) return null;
        int idx = RNG.nextInt(WAVE_SPECIAL_EFFECT_IDS.length);
        return ForgeRegistries.MOB_EFFECTS.getValue(WAVE_SPECIAL_EFFECT_IDS[idx]);
    }

    /**
     * Returns the biome key as "namespace:path", or "minecraft:unknown" when the holder has no key
     * or the lookup throws; that string then misses the group map and lands in group 999.
     */
    private String getBiomeId(ServerLevel server) {
        try {
            Holder<Biome> biomeHolder = server.m_204166_(f_58858_);
            return biomeHolder.m_203543_()
                    .map(key -> key.m_135782_().toString())
                    .orElse("minecraft:unknown");
        } catch (Exception e) {
            return "minecraft:unknown";
        }
    }

    /**
     * Collects the entries of WAVE_GROUPED_ENTITIES for this group. An entry is kept only if its
     * id parses, its namespace is minecraft or a loaded mod, and the entity registry contains it.
     * Group 999 and empty results give zombie only, and group -1 gives an empty list.
     */
    private List<EntityType<?>> getMobsInGroup(int groupId) {
        // Group 999 = Vanilla fallback
        if (groupId == 999) {
            return Collections.singletonList(EntityType.f_20501_);
        }

        // Group -1 = Non-hostile (no mobs)
        if (groupId == -1) {
            return Collections.emptyList();
        }

        List<EntityType<?>> mobs = new ArrayList<>();

        for (DungeonBlocksJsonConfig.GroupedEntity ge : DungeonBlocksJsonConfig.WAVE_GROUPED_ENTITIES) {
            if (ge.group != groupId) continue;

            ResourceLocation id;
            try {
                // Malformed id strings throw in the constructor and are skipped rather than
                // aborting the whole group.
                id = new ResourceLocation(ge.id);
            } catch (Exception e) {
                continue;
            }

            // Check if mod is loaded (or if it's minecraft namespace)
            if (!"minecraft".equals(id.m_135827_()) &&
                    !ModList.get().isLoaded(id.m_135827_())) {
                continue;
            }

            // Get entity type and check it's registered (unknown ids give the default, pig)
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
            if (ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                mobs.add(type);
            }
        }

        // Fallback if group is somehow empty
        if (mobs.isEmpty()) {
            mobs.add(EntityType.f_20501_);
        }

        return mobs;
    }

    /**
     * Resets the four lazily built caches so they are recomputed from the current position and
     * config. selectedMobType is not touched here.
     */
    private void invalidateCache() {
        cachedBiomeId = null;
        cachedBiomeGroup = -2;
        cachedMobPool = null;
        cachedCancelBox = null;
    }

    /**
     * Reports the kill count, which is what the HUD packet sends as the wave value.
     */
    public int getCurrentWave() {
        return this.kills;
    }

    public int getTotalWaves() {
        return TOTAL_ENEMIES;
    }

    public int getMobsAlive() {
        return this.eventMobs.size();
    }

    public ResourceLocation getSelectedMobId() {
        return selectedMobId;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // The event mob UUIDs are stored as a flat long array of most and least significant
        // halves; for example, 3 mobs give 6 longs.
        super.m_183515_(tag);
        tag.m_128379_("Active", active);
        tag.m_128379_("Finished", finished);
        tag.m_128405_("Kills", kills);
        tag.m_128405_("TotalSpawned", totalSpawned);
        tag.m_128405_("Ticks", ticks);
        tag.m_128362_("SpawnerUUID", spawnerUUID);

        if (selectedMobId != null) {
            tag.m_128359_("SelectedMobId", selectedMobId.toString());
        }

        if (!eventMobs.isEmpty()) {
            long[] ids = new long[eventMobs.size() * 2];
            int idx = 0;
            for (UUID uuid : eventMobs) {
                ids[idx++] = uuid.getMostSignificantBits();
                ids[idx++] = uuid.getLeastSignificantBits();
            }
            tag.m_128388_("EventMobs", ids);
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Missing keys read as false or 0, so a tag without run data loads as an idle spawner.
        this.active = tag.m_128471_("Active");
        this.finished = tag.m_128471_("Finished");
        this.kills = tag.m_128451_("Kills");
        this.totalSpawned = tag.m_128451_("TotalSpawned");
        this.ticks = tag.m_128451_("Ticks");
        if (tag.m_128403_("SpawnerUUID")) {
            this.spawnerUUID = tag.m_128342_("SpawnerUUID");
        } else {
            this.spawnerUUID = UUID.randomUUID();
        }

        // Reset runtime state that may exist across loads
        this.selectedMobType = null;
        this.selectedMobId = null;

        // The saved mob is restored only when its namespace is minecraft or a loaded mod and the
        // registry still contains it; otherwise both fields stay null and a new type is picked on
        // the next activation.
        if (tag.m_128441_("SelectedMobId")) {
            try {
                String mobIdStr = tag.m_128461_("SelectedMobId");
                var loadedId = new ResourceLocation(mobIdStr);
                // Verify the mob type still exists and mod is loaded
                if ("minecraft".equals(loadedId.m_135827_()) || ModList.get().isLoaded(loadedId.m_135827_())) {
                    var loadedType = ForgeRegistries.ENTITY_TYPES.getValue(loadedId);
                    if (ForgeRegistries.ENTITY_TYPES.containsKey(loadedId)) {
                        this.selectedMobId = loadedId;
                        this.selectedMobType = loadedType;
                    }
                }
            } catch (Exception ignored) {}
        }

        // Reload the tracked event mobs
        eventMobs.clear();
        if (tag.m_128441_("EventMobs")) {
            long[] ids = tag.m_128467_("EventMobs");
            // Reads the array in pairs; a trailing odd long is ignored.
            for (int idx = 0; idx + 1 < ids.length; idx += 2) {
                eventMobs.add(new UUID(ids[idx], ids[idx + 1]));
            }
        }
        invalidateCache();

        // Re-registration happens only when the level is already a ServerLevel at load time;
        // otherwise the run is not re-registered.
        if (this.active && !this.finished && this.f_58857_ instanceof ServerLevel) {
            WaveSpawnerEvents.registerActiveSpawner(this.spawnerUUID, this.f_58858_);
        }
    }
}
