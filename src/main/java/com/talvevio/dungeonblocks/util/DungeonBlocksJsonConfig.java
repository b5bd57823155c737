/*
 * Loads the mod's JSON settings (waves.json and bosses.json) from config/talvevio/dungeonblocks
 * into public static fields that other code reads. init first copies each bundled default out of
 * the jar when the file is absent, then calls load. load fills the biome-group map, the grouped
 * wave entities and the boss list, then resolves two plain id arrays against the Forge entity
 * registry. Each loader clears or replaces its own fields before reading, so a repeated load
 * starts from empty instead of appending. Errors in one file or one entry are logged and skipped
 * rather than thrown.
 */
package com.talvevio.dungeonblocks.util;

import com.talvevio.dungeonblocks.config.DungeonBlocksConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DungeonBlocksJsonConfig {

    private static final Gson GSON = new Gson();
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Read from the common config at the start of init; until then debugLog prints nothing.
     */
    private static boolean DEBUG_LOG = false;

    /**
     * These two fields get a fresh list on every load instead of being cleared, so a caller
     * holding the earlier reference keeps the old contents; before the first load they are empty
     * immutable lists.
     */
    public static List<EntityType<?>> WAVE_EXTRA_ENTITIES = List.of();
    public static List<EntityType<?>> BOSS_ENTITIES = List.of();

    // ── Sistema de oleadas por grupo de bioma ────────────────────────────────
    public static final Map<String, Integer> WAVE_BIOME_GROUPS = new HashMap<>();
    /**
     * The map and this list are final and are cleared and refilled in place by
     * loadWavesBiomeGroups.
     */
    public static final List<GroupedEntity> WAVE_GROUPED_ENTITIES = new ArrayList<>();

    // ── Sistema de bosses (bosses.json) ─────────────────────────────────────
    // Solo soporta el nuevo formato { "id": "mob:id", "bossbar": true }
    public static final List<BossEntity> BOSS_CONFIG = new ArrayList<>();

    /**
     * Gson target for one element of the waves.json entities array; an element without a group key
     * gets 0.
     */
    public static class GroupedEntity {
        public String id;
        public int group;
    }

    /**
     * Gson builds this through its no-arg constructor, so an entry with no bossbar key keeps true
     * and only an explicit false turns it off, e.g. {"id":"mob:id"} yields bossbar=true.
     */
    public static class BossEntity {
        public String id;
        public boolean bossbar = true;
    }

    /**
     * The files init copies from the jar when absent; load opens these same two names directly.
     */
    private static final String[] FILES = {
            "waves.json",
            "bosses.json"
    };

    public static void init() {
        // Set first so the copy and load steps below already log under the current setting.
        DEBUG_LOG = DungeonBlocksConfig.COMMON.debugLoggingEnabled.get();
        debugLog("JsonConfig.init() llamado. CONFIGDIR = {}", FMLPaths.CONFIGDIR.get());

        for (String f : FILES) {
            copyDefaultConfigIfMissing(f);
        }
        load(FMLPaths.CONFIGDIR.get());

        debugLog("JsonConfig init: waves_groups={} grouped={} bosses_config={} legacy_bosses={}",
                WAVE_BIOME_GROUPS.size(), WAVE_GROUPED_ENTITIES.size(), BOSS_CONFIG.size(), BOSS_ENTITIES.size());

        WAVE_BIOME_GROUPS.forEach((biome, g) -> debugLog("Biome group: {} -> {}", biome, g));
        WAVE_GROUPED_ENTITIES.forEach(e -> debugLog("Wave entity: {} (group {})", e.id, e.group));
        BOSS_CONFIG.forEach(b -> debugLog("Boss config: {} (bossbar={})", b.id, b.bossbar));
        BOSS_ENTITIES.forEach(t -> debugLog("Legacy boss: {}", ForgeRegistries.ENTITY_TYPES.getKey(t)));
    }

    /**
     * Args fill Log4j's {} placeholders; with debug logging off nothing is written.
     */
    private static void debugLog(String msg, Object... args) {
        if (DEBUG_LOG) LOGGER.info("[DungeonBlocks] " + msg, args);
    }

    private static void copyDefaultConfigIfMissing(String filename) {
        File configDir = FMLPaths.CONFIGDIR.get().toFile();
        // The target folder is config/talvevio/dungeonblocks, while the bundled resource sits
        // under /config/dungeonblocks.
        File configFile = new File(configDir, "talvevio/dungeonblocks/" + filename);
        // An existing file, even an edited or empty one, is left untouched, so user changes
        // survive.
        if (configFile.exists()) {
            debugLog("Config ya existe: {}", configFile.getAbsolutePath());
            return;
        }

        // Creates the talvevio/dungeonblocks folders so the FileOutputStream below can open its
        // file.
        configFile.getParentFile().mkdirs();

        String resourcePath = "/config/dungeonblocks/" + filename;
        try (InputStream in = DungeonBlocksJsonConfig.class.getResourceAsStream(resourcePath);
             FileOutputStream out = new FileOutputStream(configFile)) {
            if (in != null) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
                debugLog("Default config copiada: {}", configFile.getAbsolutePath());
            } else {
                LOGGER.warn("[DungeonBlocks] Default resource no encontrado: {}", resourcePath);
            }
        } catch (Exception e) {
            // Only the message is logged; init goes on to the next file and then to load.
            LOGGER.error("[DungeonBlocks] Error copying config {}: {}", configFile.getAbsolutePath(), e.getMessage());
        }
    }

    /**
     * Public and given the directory, so it can be called again to reload; it creates the folder
     * itself in case init's copy step never ran. waves.json is opened twice, once for groups and
     * once for extra_entities.
     */
    public static void load(Path configDir) {
        File dir = configDir.resolve("talvevio/dungeonblocks").toFile();
        if (!dir.exists()) dir.mkdirs();

        File wavesFile = new File(dir, "waves.json");
        File bossesFile = new File(dir, "bosses.json");

        debugLog("Loading: {}", wavesFile.getAbsolutePath());
        debugLog("Loading: {}", bossesFile.getAbsolutePath());

        loadWavesBiomeGroups(wavesFile);
        loadBossConfig(bossesFile);

        WAVE_EXTRA_ENTITIES = loadEntityList(wavesFile, "extra_entities");
        BOSS_ENTITIES = loadEntityList(bossesFile, "boss_entities");   // solo legacy

        debugLog("Load complete: waves={} bosses_config={} legacy={}",
                WAVE_BIOME_GROUPS.size(), BOSS_CONFIG.size(), BOSS_ENTITIES.size());
    }

    private static void loadWavesBiomeGroups(File file) {
        // Cleared before the existence check, so a missing file leaves both empty rather than
        // holding the previous load.
        WAVE_BIOME_GROUPS.clear();
        WAVE_GROUPED_ENTITIES.clear();
        if (!file.exists()) {
            LOGGER.warn("[DungeonBlocks] waves.json not found: {}", file.getAbsolutePath());
            return;
        }
        try (FileReader reader = new FileReader(file)) {
            JsonObject obj = GSON.fromJson(reader, JsonObject.class);
            // An empty file makes Gson return null, which is treated as no configuration.
            if (obj == null) return;

            if (obj.has("biome_groups") && obj.get("biome_groups").isJsonObject()) {
                JsonObject bg = obj.getAsJsonObject("biome_groups");
                bg.entrySet().forEach(entry -> {
                    try {
                        // A numeric value is stored, e.g. {"desert": 2} gives desert -> 2; a
                        // non-numeric value such as "x" throws and is logged and skipped without
                        // stopping the other keys.
                        WAVE_BIOME_GROUPS.put(entry.getKey(), entry.getValue().getAsInt());
                    } catch (Exception e) {
                        LOGGER.warn("Invalid biome_group: {}={}", entry.getKey(), entry.getValue());
                    }
                });
            }

            if (obj.has("entities") && obj.get("entities").isJsonArray()) {
                JsonArray arr = obj.getAsJsonArray("entities");
                for (int i = 0; i < arr.size(); i++) {
                    try {
                        GroupedEntity ge = GSON.fromJson(arr.get(i), GroupedEntity.class);
                        // Example: {"id":"minecraft:zombie","group":1} is kept,
                        // {"id":"minecraft:zombie"} is kept with group 0, and a negative group or
                        // missing id is skipped with no warning; ids are not checked against the
                        // registry here.
                        if (ge == null || ge.id == null || ge.id.isEmpty() || ge.group < 0) continue;
                        WAVE_GROUPED_ENTITIES.add(ge);
                    } catch (Exception e) {
                        LOGGER.warn("[DungeonBlocks] Invalid wave entity[{}]: {}", i, e.getMessage());
                    }
                }
            }

        } catch (Exception e) {
            LOGGER.error("[DungeonBlocks] Error loading waves.json: {}", e.getMessage());
        }
    }

    /**
     * Reads only the object form of the bosses array; each id stays plain text.
     */
    private static void loadBossConfig(File file) {
        BOSS_CONFIG.clear();
        if (!file.exists()) {
            LOGGER.warn("[DungeonBlocks] bosses.json not found: {}", file.getAbsolutePath());
            return;
        }

        try (FileReader reader = new FileReader(file)) {
            JsonObject obj = GSON.fromJson(reader, JsonObject.class);
            // A missing array, a non-array value or an empty file all leave BOSS_CONFIG empty.
            if (obj == null || !obj.has("bosses") || !obj.get("bosses").isJsonArray()) {
                LOGGER.warn("[DungeonBlocks] 'bosses' array missing in bosses.json");
                return;
            }

            JsonArray arr = obj.getAsJsonArray("bosses");
            for (int i = 0; i < arr.size(); i++) {
                try {
                    BossEntity boss = GSON.fromJson(arr.get(i), BossEntity.class);
                    // A null element or one without id is skipped silently; one that cannot map to
                    // BossEntity, such as a bare number, throws and is logged by its index.
                    if (boss == null || boss.id == null || boss.id.isEmpty()) continue;
                    BOSS_CONFIG.add(boss);
                    debugLog("Loaded boss[{}]: {} (bossbar={})", i, boss.id, boss.bossbar);
                } catch (Exception e) {
                    LOGGER.warn("[DungeonBlocks] Invalid boss[{}]: {}", i, e.getMessage());
                }
            }
        } catch (Exception e) {
            LOGGER.error("[DungeonBlocks] Error loading bosses.json: {}", e.getMessage());
        }
    }

    /**
     * Returns a new list on each call, empty when the file, the key or the array is absent; only
     * string elements are looked at, so numbers or objects in the array are ignored.
     */
    private static List<EntityType<?>> loadEntityList(File file, String key) {
        List<EntityType<?>> result = new ArrayList<>();
        if (!file.exists()) return result;
        try (FileReader reader = new FileReader(file)) {
            JsonObject obj = GSON.fromJson(reader, JsonObject.class);
            if (obj == null) return result;
            if (!obj.has(key) || !obj.get(key).isJsonArray()) return result;

            JsonArray arr = obj.getAsJsonArray(key);
            arr.forEach(elem -> {
                if (elem.isJsonPrimitive() && elem.getAsJsonPrimitive().isString()) {
                    String idStr = elem.getAsString();
                    try {
                        // A malformed id throws here and is swallowed by the catch below, dropping
                        // just that element.
                        ResourceLocation id = new ResourceLocation(idStr);
                        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(id);
                        // Ids that fail to parse or are not registered are dropped silently; getValue
                        // would give the registry's default entry (pig) for them.
                        if (ForgeRegistries.ENTITY_TYPES.containsKey(id)) result.add(type);
                    } catch (Exception ignored) {}
                }
            });
        } catch (Exception e) {
            // Per-element errors are caught inside the loop, so this catch sees only read or parse
            // failures, which happen before any element is added, and the list comes back empty.
            LOGGER.error("Failed to load {}: {}", file.getPath(), e.getMessage());
        }
        return result;
    }
}
