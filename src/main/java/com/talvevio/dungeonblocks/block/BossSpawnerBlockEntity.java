/*
 * Runs a one-shot boss fight at a block: a player's activation picks a boss type from the JSON
 * boss list and spawns it 2 to 6 blocks from that player with set health, equipment and effects,
 * then starts a 3600-tick timer. serverTick drives the fight each tick: it checks whether the boss
 * has died, teleports it once at half health, counts down the timer, checks that a player is still
 * within 25 blocks, and refreshes the boss bar. A win replaces the block with a loot chest. A
 * timeout or an empty arena calls resetArena, which removes a still-living boss and returns the
 * block to idle. The spawner UUID, written into the boss's persistent data and registered with
 * BossSpawnerEvents, ties the mob back to this block. State is saved in the tag methods, and the
 * timer reaches clients through BossInfoS2CPacket.
 */
package com.talvevio.dungeonblocks.block;

import com.talvevio.dungeonblocks.client.BossSpawnerBossBar;
import com.talvevio.dungeonblocks.config.DungeonBlocksConfig;
import com.talvevio.dungeonblocks.events.BossSpawnerEvents;
import com.talvevio.dungeonblocks.network.BossInfoS2CPacket;
import com.talvevio.dungeonblocks.network.ModNetwork;
import com.talvevio.dungeonblocks.registry.ModBlockEntities;
import com.talvevio.dungeonblocks.util.DungeonBlocksJsonConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BossSpawnerBlockEntity extends BlockEntity {

  private static final Logger LOGGER = LogManager.getLogger();
  /**
   * Shared by every spawner, for boss choice, spawn offsets, yaw, effect picks and names.
   */
  private static final Random RNG = new Random();

  private static final double MAX_PLAYER_DISTANCE = 25.0;
  /**
   * Squared so it can be compared with squared distances without a square root: 25 gives 625.
   */
  private static final double MAX_PLAYER_DISTANCE_SQ = MAX_PLAYER_DISTANCE * MAX_PLAYER_DISTANCE;

  private static final double NEARBY_PLAYER_RADIUS = 40.0;
  /**
   * Used for boss bar viewers and teleport targets, which reach further than the 25-block arena
   * check; squared it is 1600.
   */
  private static final double NEARBY_PLAYER_RADIUS_SQ = NEARBY_PLAYER_RADIUS * NEARBY_PLAYER_RADIUS;

  private static final int PLAYER_CHECK_INTERVAL = 20;
  private static final int BOSSBAR_UPDATE_INTERVAL = 5;
  private static final int TIMER_SYNC_INTERVAL = 20;
  /**
   * At the usual 20 ticks per second, 3600 ticks is three minutes.
   */
  private static final int BOSS_TIME_LIMIT_TICKS = 3600;

  private static final int MIN_PLAYER_SPAWN_RADIUS = 2;
  private static final int MAX_PLAYER_SPAWN_RADIUS = 6;
  /**
   * Random tries before findSpawnNearPlayer falls back to its eight fixed offsets.
   */
  private static final int PLAYER_SPAWN_ATTEMPTS = 24;
  private static final int VERTICAL_SEARCH_RANGE = 4;

  private static final double HALF_HP_THRESHOLD = 0.50D;

  private static final double DEFAULT_BOSS_HEALTH = 200.0D;

  /**
   * Integer.MAX_VALUE keeps the special effects on for as long as the boss lives.
   */
  private static final int SPECIAL_EFFECT_DURATION = Integer.MAX_VALUE;
  private static final int SPECIAL_EFFECT_AMPLIFIER = 0;
  private static final int MIN_SPECIAL_BOSS_EFFECTS = 2;
  private static final int MAX_SPECIAL_BOSS_EFFECTS = 3;

  /**
   * Looked up in the effect registry at spawn. Ids that are not registered are skipped, and none
   * are used unless the attributecore mod is loaded.
   */
  private static final ResourceLocation[] BOSS_SPECIAL_EFFECT_IDS = new ResourceLocation[]{
      new ResourceLocation("attributecore", "starving"),
      new ResourceLocation("attributecore", "cursing"),
      new ResourceLocation("attributecore", "bleeding_touch"),
      new ResourceLocation("attributecore", "doombringer"),
      new ResourceLocation("attributecore", "damnation_mark"),
      new ResourceLocation("attributecore", "abyssal_grasp"),
      new ResourceLocation("attributecore", "voidstep")
  };

  /**
   * Joined with one of SUFFIXES by randomBossName, giving 8 × 8 = 64 possible names.
   */
  private static final List<String> BASE_NAMES = List.of(
      "Jack", "Rainbow", "Lex", "Draven", "Zorak", "Morgana", "Kael", "Seraph"
  );

  private static final List<String> SUFFIXES = List.of(
      "of the Storm", "of the Tempest", "the Wise", "the Destroyer",
      "the Eternal", "the Fallen", "the Ruthless", "the Immortal"
  );

  /**
   * Keys in the boss's persistent data that point back to this spawner. isOurBoss compares the
   * UUID key against spawnerUUID.
   */
  private static final String SPAWNER_POS_KEY = "DungeonBossSpawnerPos";
  private static final String SPAWNER_UUID_KEY = "DungeonBossSpawnerUUID";

  /**
   * Three states: idle (both false), running (active only), and finished after a win, which blocks
   * any new activation because resetArena is not called on that path.
   */
  private boolean active = false;
  private boolean finished = false;

  /**
   * Replaced on every activation before the boss is spawned, so a mob tagged by an earlier run
   * stops matching isOurBoss.
   */
  private UUID spawnerUUID = UUID.randomUUID();
  private UUID bossUUID = null;
  private UUID activatorUUID = null;

  /**
   * Kept through resetArena, so the next activation reuses the same boss type while it stays
   * registered.
   */
  private String selectedBossId = null;
  private Component bossName = null;

  private int ticksRemaining = 0;
  /**
   * Counts ticks since activation. The modulo checks in serverTick use it to space out the timer
   * sync (20), player check (20) and boss bar update (5).
   */
  private int ticks = 0;
  /**
   * Makes the half-health teleport happen at most once per fight. It is set only when a teleport
   * succeeds.
   */
  private boolean halfHpTeleported = false;

  private BossSpawnerBossBar bossBar;
  /**
   * Built lazily by checkPlayersInArea and cleared on reset and load, so it is rebuilt from the
   * current position.
   */
  private AABB cachedPlayerBox = null;

  public BossSpawnerBlockEntity(BlockPos pos, BlockState blockState) {
    super(ModBlockEntities.BOSS_SPAWNER.get(), pos, blockState);
  }

  /**
   * The message goes through String.format, so a literal percent sign must be written as %%, as in
   * the teleport message.
   */
  private void debugLog(String message, Object... args) {
    if (DungeonBlocksConfig.COMMON.debugLoggingEnabled.get()) {
      LOGGER.info("[BossSpawner {}] {}", f_58858_, String.format(message, args));
    }
  }

  /**
   * Does nothing while a fight runs or after a win, off the server, when the position check fails,
   * or when the JSON boss list is empty. Each failure after that returns with nothing saved as
   * active, so the block stays idle.
   */
  public void onActivated(Player player) {
    if (active || finished) return;
    if (!(f_58857_ instanceof ServerLevel server)) return;
    if (!f_58857_.m_46805_(f_58858_)) return;

    if (DungeonBlocksJsonConfig.BOSS_CONFIG.isEmpty()) {
      debugLog("No bosses configurados");
      return;
    }

    // The new UUID must exist before spawnBossEntity, which writes it into the boss's data.
    spawnerUUID = UUID.randomUUID();
    activatorUUID = player.m_20148_();
    halfHpTeleported = false;

    // A stored id is kept unless it is no longer a registered entity type; only then is a new
    // random one picked and marked with m_6596_.
    if (selectedBossId == null || !isBossIdValid(selectedBossId)) {
      selectedBossId = selectValidBossId();
      m_6596_();
    }

    if (selectedBossId == null) {
      debugLog("No se encontro boss valido");
      return;
    }

    // The first entry with the chosen id supplies the bossbar flag. If the list no longer has that
    // id, activation stops.
    DungeonBlocksJsonConfig.BossEntity config = DungeonBlocksJsonConfig.BOSS_CONFIG.stream()
        .filter(cfg -> cfg.id.equals(selectedBossId))
        .findFirst()
        .orElse(null);

    if (config == null) {
      debugLog("El boss seleccionado ya no existe en la config: %s", selectedBossId);
      return;
    }

    LivingEntity boss = spawnBossEntity(server, config, player);

    if (boss == null) {
      debugLog("Fallo el spawn del boss");
      return;
    }

    active = true;
    finished = false;
    bossUUID = boss.m_20148_();

    ticksRemaining = BOSS_TIME_LIMIT_TICKS;
    ticks = 0;

    // A name the mob already has from m_7770_ is kept; otherwise a random one such as "Kael the
    // Fallen" is assigned.
    bossName = boss.m_7770_() != null ? boss.m_7770_() : randomBossName();
    boss.m_6593_(bossName);

    // The activating player gets the bar first, and updateNearbyPlayers then adds everyone else
    // within 40 blocks.
    bossBar = new BossSpawnerBossBar(bossName, config.bossbar);

    if (player instanceof ServerPlayer sp) {
      bossBar.addPlayer(sp);
    }

    updateNearbyPlayers(server);
    // Registration comes only after a successful spawn, so BossSpawnerEvents never tracks a
    // spawner whose boss failed to appear.
    BossSpawnerEvents.registerActiveSpawner(spawnerUUID, f_58858_);
    syncTimer();
    m_6596_();

    debugLog("Boss activado fijo cerca del jugador: %s", selectedBossId);
  }

  /**
   * Null or blank ids are rejected before a ResourceLocation is built from them.
   */
  private boolean isBossIdValid(@Nullable String bossId) {
    if (bossId == null || bossId.isBlank()) return false;
    return ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation(bossId));
  }

  /**
   * Only entries whose id is a registered entity type can be chosen, each with equal chance.
   * Returns null when none qualify.
   */
  private String selectValidBossId() {
    List<DungeonBlocksJsonConfig.BossEntity> valid = DungeonBlocksJsonConfig.BOSS_CONFIG.stream()
        .filter(cfg -> ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation(cfg.id)))
        .toList();

    if (valid.isEmpty()) {
      return null;
    }

    return valid.get(RNG.nextInt(valid.size())).id;
  }

  /**
   * Returns null if the type is unknown, no free spot is found near the player, or the type does
   * not create a LivingEntity. Nothing is added to the level in those cases.
   */
  private LivingEntity spawnBossEntity(
      ServerLevel server,
      DungeonBlocksJsonConfig.BossEntity config,
      @Nullable Player player
  ) {
    ResourceLocation bossId = new ResourceLocation(config.id);
    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(bossId);

    if (type == null) {
      return null;
    }

    BlockPos spawnPos = findValidSpawnPosition(server, player);

    if (spawnPos == null) {
      debugLog("No se encontro posicion valida cerca del jugador");
      return null;
    }

    Entity created = type.m_20615_(server);

    if (!(created instanceof LivingEntity boss)) {
      return null;
    }

    // Centres the boss on the block and raises it 0.1 above the floor, with a random yaw from 0 to
    // 360 degrees.
    boss.m_7678_(
        spawnPos.m_123341_() + 0.5D,
        spawnPos.m_123342_() + 0.1D,
        spawnPos.m_123343_() + 0.5D,
        RNG.nextFloat() * 360.0F,
        0.0F
    );

    // Stores the spawner position as a long and the current spawnerUUID, so death handling can
    // match the mob to this block.
    boss.getPersistentData().m_128356_(SPAWNER_POS_KEY, f_58858_.m_121878_());
    boss.getPersistentData().m_128362_(SPAWNER_UUID_KEY, spawnerUUID);
    boss.m_146915_(true);

    // Only Mob subclasses get the spawn-time setup, with spawn type SPAWNER.
    if (boss instanceof Mob mob) {
      mob.m_6518_(server, server.m_6436_(spawnPos), MobSpawnType.SPAWNER, null, null);
    }

    // configureBoss runs after that setup, so its health, knockback value and gear take precedence
    // over what the setup chose.
    configureBoss(boss);
    server.m_47205_(boss);
    // Health is set to the current maximum again once the boss has joined the level.
    boss.m_21153_(boss.m_21233_());

    return boss;
  }

  /**
   * Sets the base value of the max-health attribute to 200 and health to match; without that
   * attribute, health is simply filled to its maximum. The f_22278_ attribute gets a base value of
   * 1.0. Then equipment and both kinds of effect are applied.
   */
  private void configureBoss(LivingEntity boss) {
    AttributeInstance healthAttr = boss.m_21051_(Attributes.f_22276_);

    if (healthAttr != null) {
      healthAttr.m_22100_(DEFAULT_BOSS_HEALTH);
      boss.m_21153_((float) DEFAULT_BOSS_HEALTH);
    } else {
      boss.m_21153_(boss.m_21233_());
    }

    AttributeInstance kbAttr = boss.m_21051_(Attributes.f_22278_);

    if (kbAttr != null) {
      kbAttr.m_22100_(1.0D);
    }

    equipVanillaMob(boss);
    applyBossEffects(boss);
    applyGuaranteedSpecialBossEffects(boss);
  }

  /**
   * Only acts on types in the minecraft namespace whose main hand is empty, so modded bosses and
   * pre-armed mobs keep their gear.
   */
  private void equipVanillaMob(LivingEntity boss) {
    ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(boss.m_6095_());

    if (typeId == null || !"minecraft".equals(typeId.m_135827_())) return;
    if (!boss.m_21205_().m_41619_()) return;

    // Picks a fixed item per vanilla type; any other type gets nothing.
    ItemStack weapon = switch (typeId.m_135815_()) {
      case "zombie", "husk", "drowned" -> new ItemStack(Items.f_42383_);
      case "skeleton", "stray" -> new ItemStack(Items.f_42411_);
      case "pillager" -> new ItemStack(Items.f_42717_);
      case "vindicator" -> new ItemStack(Items.f_42386_);
      default -> null;
    };

    if (weapon != null) {
      boss.m_8061_(EquipmentSlot.MAINHAND, weapon);
    }
  }

  /**
   * Each config entry must have four colon-separated parts: namespace, path, amplifier and
   * duration. For example "minecraft:speed:1:600" gives amplifier 1 for 600 ticks. Entries with
   * another part count, an unknown effect or a non-numeric number are skipped one by one, without
   * stopping the loop.
   */
  private void applyBossEffects(LivingEntity boss) {
    if (!DungeonBlocksConfig.COMMON.bossPotionEffectsEnabled.get()) return;
    if (boss.m_9236_() == null) return;

    for (String effectStr : DungeonBlocksConfig.COMMON.bossPotionEffects.get()) {
      String[] parts = effectStr.split(":");
      if (parts.length != 4) continue;

      try {
        ResourceLocation id = new ResourceLocation(parts[0], parts[1]);
        MobEffect effect = boss.m_9236_()
            .m_9598_()
            .m_175515_(Registries.f_256929_)
            .m_7745_(id);

        if (effect == null) continue;

        // The MobEffectInstance constructor takes duration before amplifier, so parts[3] is passed
        // before parts[2].
        boss.m_7292_(new MobEffectInstance(
            effect,
            Integer.parseInt(parts[3]),
            Integer.parseInt(parts[2]),
            false,
            true
        ));
      } catch (Exception ignored) {}
    }
  }

  private void applyGuaranteedSpecialBossEffects(LivingEntity boss) {
    if (!ModList.get().isLoaded("attributecore")) {
      debugLog("attributecore no esta cargado, no se aplicaran efectos especiales al boss");
      return;
    }

    List<MobEffect> selectedEffects = pickUniqueSpecialBossEffects();

    if (selectedEffects.isEmpty()) {
      debugLog("No se encontraron efectos especiales validos para aplicar al boss");
      return;
    }

    for (MobEffect effect : selectedEffects) {
      boss.m_7292_(new MobEffectInstance(
          effect,
          SPECIAL_EFFECT_DURATION,
          SPECIAL_EFFECT_AMPLIFIER,
          true, // ambient (sin partículas comunes)
          true  // visible (icono en HUD)
      ));

      ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(effect);
      if (key != null) {
        debugLog("Boss spawned con efecto especial: %s", key);
      }
    }
  }

  /**
   * Collects the registered ids from BOSS_SPECIAL_EFFECT_IDS, shuffles them, and takes the first
   * amount, so no effect is picked twice.
   */
  private List<MobEffect> pickUniqueSpecialBossEffects() {
    List<MobEffect> available = new ArrayList<>();

    for (ResourceLocation id : BOSS_SPECIAL_EFFECT_IDS) {
      MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(id);
      if (effect != null) {
        available.add(effect);
      }
    }

    if (available.isEmpty()) return List.of();

    Collections.shuffle(available, RNG);

    // With all 7 registered: max 3, min 2, amount = 2 + nextInt(2), so 2 or 3. With only 1
    // registered, both bounds become 1 and exactly one effect is used. With none, an empty list
    // has already been returned.
    int maxAllowed = Math.min(MAX_SPECIAL_BOSS_EFFECTS, available.size());
    int minAllowed = Math.min(MIN_SPECIAL_BOSS_EFFECTS, maxAllowed);
    int amount = minAllowed;

    if (maxAllowed > minAllowed) {
      amount = minAllowed + RNG.nextInt((maxAllowed - minAllowed) + 1);
    }

    // Copied into a new ArrayList so the result does not depend on the shuffled source list.
    return new ArrayList<>(available.subList(0, amount));
  }

  /**
   * Returns null without a player, so spawnBossEntity and the activation fail rather than spawning
   * at the block.
   */
  private BlockPos findValidSpawnPosition(ServerLevel server, @Nullable Player player) {
    if (player == null) return null;

    // El boss siempre se spawnea cerca del jugador activador.
    return findSpawnNearPlayer(server, player);
  }

  @Nullable
  private BlockPos findSpawnNearPlayer(ServerLevel server, Player player) {
    BlockPos base = player.m_20183_();

    for (int i = 0; i < PLAYER_SPAWN_ATTEMPTS; i++) {
      // Offsets range from -6 to 6 on each axis. The square is trimmed to a ring by the
      // squared-distance checks below: dx=1, dz=1 gives 2, under 4, and is rejected; dx=5, dz=4
      // gives 41, over 36, and is rejected; dx=3, dz=4 gives 25 and is tried.
      int dx = RNG.nextInt(MAX_PLAYER_SPAWN_RADIUS * 2 + 1) - MAX_PLAYER_SPAWN_RADIUS;
      int dz = RNG.nextInt(MAX_PLAYER_SPAWN_RADIUS * 2 + 1) - MAX_PLAYER_SPAWN_RADIUS;

      // Evitar spawnear encima del jugador o demasiado cerca de él (2-6 bloques)
      int distSq = dx * dx + dz * dz;
      if (distSq < MIN_PLAYER_SPAWN_RADIUS * MIN_PLAYER_SPAWN_RADIUS) continue;
      if (distSq > MAX_PLAYER_SPAWN_RADIUS * MAX_PLAYER_SPAWN_RADIUS) continue;

      // Candidates start at the player's height; findGroundSpawn adjusts the height.
      BlockPos candidate = base.m_7918_(dx, 0, dz);
      BlockPos grounded = findGroundSpawn(server, candidate, VERTICAL_SEARCH_RANGE);

      if (grounded != null) {
        return grounded;
      }
    }

    // Fallback: probar offsets fijos pegados al jugador
    BlockPos[] fallbackOffsets = {
        base.m_7918_( MIN_PLAYER_SPAWN_RADIUS, 0, 0),
        base.m_7918_(-MIN_PLAYER_SPAWN_RADIUS, 0, 0),
        base.m_7918_(0, 0,  MIN_PLAYER_SPAWN_RADIUS),
        base.m_7918_(0, 0, -MIN_PLAYER_SPAWN_RADIUS),
        base.m_7918_( 3, 0,  1),
        base.m_7918_(-3, 0,  1),
        base.m_7918_(1, 0,  3),
        base.m_7918_(1, 0, -3)
    };

    // These offsets lie 2 blocks, or about 3.2 blocks, from the player. They are tried in order
    // only after all 24 random attempts fail.
    for (BlockPos candidate : fallbackOffsets) {
      BlockPos grounded = findGroundSpawn(server, candidate, VERTICAL_SEARCH_RANGE);

      if (grounded != null) {
        return grounded;
      }
    }

    return null;
  }

  @Nullable
  private BlockPos findGroundSpawn(ServerLevel server, BlockPos center, int verticalRange) {
    // Scans nine heights from 4 above down to 4 below and returns the first valid one, so the
    // highest usable floor in range wins.
    for (int dy = verticalRange; dy >= -verticalRange; dy--) {
      BlockPos pos = center.m_7918_(0, dy, 0);

      if (isValidSpawnPos(server, pos)) {
        return pos;
      }
    }

    return null;
  }

  /**
   * Needs a solid block under the position and free space at it and above it, then a
   * collision-free box 0.9 wide and 1.95 tall. A boss taller or wider than that box may still
   * collide.
   */
  private boolean isValidSpawnPos(ServerLevel server, BlockPos pos) {
    BlockState below = server.m_8055_(pos.m_7495_());
    BlockState at = server.m_8055_(pos);
    BlockState above = server.m_8055_(pos.m_7494_());

    boolean solidBelow = below.m_280555_();
    boolean freeAt = at.m_60795_() || at.m_247087_();
    boolean freeAbove = above.m_60795_() || above.m_247087_();

    if (!solidBelow || !freeAt || !freeAbove) {
      return false;
    }

    AABB testBox = new AABB(
        pos.m_123341_() + 0.05D,
        pos.m_123342_(),
        pos.m_123343_() + 0.05D,
        pos.m_123341_() + 0.95D,
        pos.m_123342_() + 1.95D,
        pos.m_123343_() + 0.95D
    );

    return server.m_45772_(testBox);
  }

  private Component randomBossName() {
    String name = BASE_NAMES.get(RNG.nextInt(BASE_NAMES.size()))
        + " "
        + SUFFIXES.get(RNG.nextInt(SUFFIXES.size()));

    return Component.m_237113_(name);
  }

  /**
   * The order matters: death is checked first, then the boss bar is rebuilt, then the teleport,
   * the timer, the player check and the bar update. Each ending path returns at once, so later
   * steps never touch a reset or finished spawner.
   */
  public static void serverTick(Level level, BlockPos pos, BlockState state, BossSpawnerBlockEntity be) {
    if (!be.active || be.finished) return;
    if (!(level instanceof ServerLevel server)) return;
    if (!server.m_46805_(pos)) return;

    be.ticks++;

    LivingEntity boss = be.getBoss(server);

    // This is checked before the timer, so a boss killed on the last tick still counts as defeated
    // and leaves the chest. A boss that is not loaded right now (after a reload, out of range or in
    // another dimension) is not defeated: the timer and the player check go on without it.
    if (boss != null && !boss.m_6084_()) {
      be.onBossDefeated(server);
      return;
    }

    // A boss bar is not saved with the world, so after a reload it is made again for the boss.
    if (be.bossBar == null && boss != null) {
      // Whether the rebuilt bar uses the boss bar setting comes from the JSON entry for
      // selectedBossId; if no entry matches, false is passed.
      be.bossBar = new BossSpawnerBossBar(boss.m_5446_(), DungeonBlocksJsonConfig.BOSS_CONFIG.stream()
          .anyMatch(cfg -> cfg.id.equals(be.selectedBossId) && cfg.bossbar));
    }

    // With the 200 max health set in configureBoss, this fires once health reaches 100 or less. If
    // no target or spot is found, it retries every tick until it succeeds.
    if (!be.halfHpTeleported && boss != null && boss.m_21223_() <= boss.m_21233_() * HALF_HP_THRESHOLD) {
      ServerPlayer target = be.getTeleportTarget(server, boss);

      if (target != null) {
        boolean teleported = be.teleportBossNearPlayer(server, boss, target);

        if (teleported) {
          be.halfHpTeleported = true;
          be.m_6596_();
          be.debugLog("Boss teletransportado al 50%% de vida cerca de %s", target.m_6302_());
        }
      }
    }

    // A saved ticksRemaining of 0 skips this block entirely, leaving only the player check to end
    // the fight.
    if (be.ticksRemaining > 0) {
      be.ticksRemaining--;

      if (be.ticks % TIMER_SYNC_INTERVAL == 0) {
        be.syncTimer();
      }

      // The tick that reaches zero ends the fight before the player check and bar update run.
      if (be.ticksRemaining <= 0) {
        be.onTimeExpired(server, boss);
        return;
      }
    }

    // An arena with no qualifying player within 25 blocks resets the fight, which also removes the
    // boss.
    if (be.ticks % PLAYER_CHECK_INTERVAL == 0) {
      be.updateNearbyPlayers(server);

      if (!be.checkPlayersInArea(server)) {
        be.resetArena();
        return;
      }
    }

    if (be.ticks % BOSSBAR_UPDATE_INTERVAL == 0 && be.bossBar != null && boss != null) {
      be.bossBar.updateHealth(boss.m_21223_(), boss.m_21233_());
    }
  }

  /**
   * Prefers the activating player if found, passing the m_6084_ and m_5833_ checks, and within 40
   * blocks of the spawner centre. Otherwise it picks the player in this level nearest the boss
   * among those within 40 blocks of the spawner, or returns null.
   */
  @Nullable
  private ServerPlayer getTeleportTarget(ServerLevel server, LivingEntity boss) {
    if (activatorUUID != null) {
      ServerPlayer activator = server.m_7654_()
          .m_6846_()
          .m_11259_(activatorUUID);

      if (activator != null
          && activator.m_6084_()
          && !activator.m_5833_()
          && activator.m_20238_(f_58858_.m_252807_()) <= NEARBY_PLAYER_RADIUS_SQ) {
        return activator;
      }
    }

    ServerPlayer nearest = null;
    double bestDist = Double.MAX_VALUE;
    Vec3 center = boss.m_20182_();

    for (ServerPlayer player : server.m_8795_(
        p -> p.m_6084_() && !p.m_5833_()
    )) {
      double dist = player.m_20238_(center);

      if (dist < bestDist && player.m_20238_(f_58858_.m_252807_()) <= NEARBY_PLAYER_RADIUS_SQ) {
        bestDist = dist;
        nearest = player;
      }
    }

    return nearest;
  }

  /**
   * Reuses the 2-to-6-block ring search around the target player. It returns false, leaving the
   * boss in place, when no spot is found.
   */
  private boolean teleportBossNearPlayer(ServerLevel server, LivingEntity boss, ServerPlayer player) {
    BlockPos pos = findSpawnNearPlayer(server, player);

    if (pos == null) return false;

    boss.m_6021_(
        pos.m_123341_() + 0.5D,
        pos.m_123342_() + 0.1D,
        pos.m_123343_() + 0.5D
    );

    return true;
  }

  /**
   * Entry point for death events. Mobs from other spawners, or from earlier runs of this one, fail
   * isOurBoss and are ignored.
   */
  public void onBossDied(LivingEntity boss) {
    if (!active || finished || !isOurBoss(boss)) return;
    if (f_58857_ instanceof ServerLevel server) {
      onBossDefeated(server);
    }
  }

  /**
   * A mob without the UUID key is never treated as this spawner's boss.
   */
  private boolean isOurBoss(Entity entity) {
    CompoundTag data = entity.getPersistentData();

    if (!data.m_128403_(SPAWNER_UUID_KEY)) {
      return false;
    }

    return data.m_128342_(SPAWNER_UUID_KEY).equals(spawnerUUID);
  }

  /**
   * Compares against the UUID of the current run, which changes on each activation.
   */
  public boolean matchesUUID(UUID uuid) {
    return spawnerUUID.equals(uuid);
  }

  public boolean isActive() {
    return active && !finished;
  }

  private LivingEntity getBoss(ServerLevel server) {
    if (bossUUID == null) return null;

    Entity entity = server.m_8791_(bossUUID);
    // A loaded boss is returned even when dead; null means it is not loaded in this level.
    return entity instanceof LivingEntity living ? living : null;
  }

  /**
   * Unregisters and clears the boss bar first, then places Blocks.f_50087_ here. If the new block
   * entity is a ChestBlockEntity, it is given the dungeonblocks:chests/boss_spawner loot table
   * with a random seed.
   */
  private void onBossDefeated(ServerLevel server) {
    debugLog("Boss derrotado! Generando cofre...");

    finished = true;
    active = false;

    BossSpawnerEvents.unregisterActiveSpawner(spawnerUUID);

    if (bossBar != null) {
      bossBar.setDefeated();
      bossBar.removeAll();
      bossBar = null;
    }

    server.m_46597_(f_58858_, Blocks.f_50087_.m_49966_());

    BlockEntity be = server.m_7702_(f_58858_);

    if (be instanceof ChestBlockEntity chest) {
      chest.m_59626_(new ResourceLocation("dungeonblocks", "chests/boss_spawner"), server.f_46441_.m_188505_());
    }

    // Sends active=false, so clients stop showing the timer.
    syncTimer();
    m_6596_();
  }

  /**
   * A boss that is not loaded is not removed here; resetArena then tries again by UUID.
   */
  private void onTimeExpired(ServerLevel server, LivingEntity boss) {
    debugLog("Tiempo agotado - Boss desaparece");

    if (boss != null) boss.m_146870_();
    resetArena();
  }

  /**
   * Adds living players within 40 blocks of the spawner centre who pass the m_5833_ check. It
   * removes viewers who are online but dead or beyond 40 blocks; viewers who are not found by UUID
   * are left on the bar.
   */
  private void updateNearbyPlayers(ServerLevel server) {
    if (bossBar == null) return;

    Vec3 center = f_58858_.m_252807_();

    for (ServerPlayer player : server.m_8795_(
        p -> p.m_6084_() && !p.m_5833_() && p.m_20238_(center) <= NEARBY_PLAYER_RADIUS_SQ
    )) {
      bossBar.addPlayer(player);
    }

    // getViewers returns a copy, so removing viewers inside the loop does not change the collection
    // being iterated.
    for (UUID uuid : bossBar.getViewers()) {
      ServerPlayer player = server.m_7654_().m_6846_().m_11259_(uuid);

      if (player == null || !player.m_6084_() || player.m_20238_(center) > NEARBY_PLAYER_RADIUS_SQ) {
        if (player != null) {
          bossBar.removePlayer(player);
        }
      }
    }
  }

  /**
   * The box is the spawner block grown by 25 in each direction, which also limits height. Inside
   * it, only horizontal distance counts: a player 20 blocks east and 20 north has 800 > 625 and
   * does not count.
   */
  private boolean checkPlayersInArea(ServerLevel server) {
    if (cachedPlayerBox == null) {
      cachedPlayerBox = new AABB(f_58858_).m_82400_(MAX_PLAYER_DISTANCE);
    }

    Vec3 center = f_58858_.m_252807_();

    for (ServerPlayer player : server.m_45976_(ServerPlayer.class, cachedPlayerBox)) {
      if (!player.m_6084_() || player.m_5833_()) continue;

      double dx = player.m_20185_() - center.f_82479_;
      double dz = player.m_20189_() - center.f_82481_;

      if (dx * dx + dz * dz <= MAX_PLAYER_DISTANCE_SQ) {
        return true;
      }
    }

    return false;
  }

  /**
   * Clears all run state except spawnerUUID and selectedBossId. The boss is discarded only if it
   * is loaded, passes m_6084_ and still carries the current spawnerUUID.
   */
  public void resetArena() {
    if (active) {
      // Only an active spawner was registered, so only then is it unregistered.
      BossSpawnerEvents.unregisterActiveSpawner(spawnerUUID);
    }

    if (f_58857_ instanceof ServerLevel server && bossUUID != null) {
      Entity boss = server.m_8791_(bossUUID);
      if (boss != null && boss.m_6084_() && isOurBoss(boss)) {
        boss.m_146870_();
      }
    }

    if (bossBar != null) {
      bossBar.removeAll();
      bossBar = null;
    }

    active = false;
    finished = false;
    bossUUID = null;
    activatorUUID = null;
    ticksRemaining = 0;
    ticks = 0;
    halfHpTeleported = false;
    cachedPlayerBox = null;

    // Tells clients the fight is over and the timer is 0.
    syncTimer();
    m_6596_();

    debugLog("Arena reseteada");
  }

  /**
   * Public alias for resetArena, callable from outside.
   */
  public void forceReset() {
    resetArena();
  }

  /**
   * Sends the position, the running flag and the remaining ticks to the players tracking this
   * block's chunk. It does nothing off the server.
   */
  private void syncTimer() {
    if (f_58857_ instanceof ServerLevel server) {
      ModNetwork.CHANNEL.send(
          PacketDistributor.TRACKING_CHUNK.with(() -> server.m_46745_(f_58858_)),
          new BossInfoS2CPacket(f_58858_, active && !finished, ticksRemaining)
      );
    }
  }

  @Override
  protected void m_183515_(CompoundTag tag) {
    super.m_183515_(tag);

    tag.m_128379_("Active", active);
    tag.m_128379_("Finished", finished);
    tag.m_128362_("SpawnerUUID", spawnerUUID);

    // Null UUIDs and the null boss id are left out rather than written.
    if (bossUUID != null) tag.m_128362_("BossUUID", bossUUID);
    if (activatorUUID != null) tag.m_128362_("ActivatorUUID", activatorUUID);

    if (selectedBossId != null) tag.m_128359_("SelectedBossId", selectedBossId);

    tag.m_128405_("TicksRemaining", ticksRemaining);
    tag.m_128405_("Ticks", ticks);
    tag.m_128379_("HalfHpTeleported", halfHpTeleported);
  }

  @Override
  public void m_142466_(CompoundTag tag) {
    super.m_142466_(tag);

    active = tag.m_128471_("Active");
    finished = tag.m_128471_("Finished");

    if (tag.m_128403_("SpawnerUUID")) {
      spawnerUUID = tag.m_128342_("SpawnerUUID");
    }

    if (tag.m_128403_("BossUUID")) {
      bossUUID = tag.m_128342_("BossUUID");
    }

    if (tag.m_128403_("ActivatorUUID")) {
      activatorUUID = tag.m_128342_("ActivatorUUID");
    }

    if (tag.m_128441_("SelectedBossId")) {
      selectedBossId = tag.m_128461_("SelectedBossId");
    }

    ticksRemaining = tag.m_128451_("TicksRemaining");
    ticks = tag.m_128451_("Ticks");
    halfHpTeleported = tag.m_128471_("HalfHpTeleported");

    // An id whose entity type is no longer registered is dropped, so the next activation picks a
    // new boss.
    if (!isBossIdValid(selectedBossId)) {
      selectedBossId = null;
    }

    cachedPlayerBox = null;

    // A fight that was running when saved is registered again, so death events still reach this
    // spawner after a reload.
    if (active && !finished && f_58857_ instanceof ServerLevel) {
      BossSpawnerEvents.registerActiveSpawner(spawnerUUID, f_58858_);
    }
  }
}
