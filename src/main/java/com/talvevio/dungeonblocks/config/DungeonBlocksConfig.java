/*
 * Defines the mod's common Forge config, built once in a static block into a spec plus a Common
 * holder for its values. Common's constructor lays out three sections, waves, bosses and debug,
 * opening and closing each in turn. Waves and bosses each get an on/off switch and a list of
 * effect strings for their mobs, and debug holds a single logging switch. The values are reached
 * through COMMON, and COMMON_SPEC is the spec built alongside it.
 */
package com.talvevio.dungeonblocks.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class DungeonBlocksConfig {

    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    static {
        // configure runs the Common constructor against the builder and returns the filled holder
        // with the finished spec, so COMMON and COMMON_SPEC describe the same entries.
        Pair<Common, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = pair.getLeft();
        COMMON_SPEC = pair.getRight();
    }

    public static class Common {

        // WAVE SPAWNER
        public final ForgeConfigSpec.BooleanValue wavePotionEffectsEnabled;
        /**
         * Entries are meant as namespace:effect:amplifier:durationTicks, but the validator below
         * only checks that each element is a String, so the format is not checked here.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> wavePotionEffects;

        // BOSS SPAWNER
        public final ForgeConfigSpec.BooleanValue bossPotionEffectsEnabled;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> bossPotionEffects;

        // DEBUG
        public final ForgeConfigSpec.BooleanValue debugLoggingEnabled;

        public Common(ForgeConfigSpec.Builder builder) {
            // push opens a section that the matching pop closes; each define between them lands in
            // it, so a new wave entry must go before pop to stay in this section.
            builder.push("waves");

            wavePotionEffectsEnabled = builder
                    .comment("If true, mobs from wave spawners can receive potion effects from config.")
                    .define("wavePotionEffectsEnabled", true);

            wavePotionEffects = builder
                    .comment("List of mob effects for wave mobs, format: 'namespace:effect:amplifier:durationTicks'.")
                    .defineList(
                            "wavePotionEffects",
                            List.of("minecraft:speed:0:400", "minecraft:strength:0:400"),
                            o -> o instanceof String
                    );

            builder.pop();

            builder.push("bosses");

            bossPotionEffectsEnabled = builder
                    .comment("If true, boss spawners can receive potion effects from config.")
                    .define("bossPotionEffectsEnabled", true);

            // Boss defaults last 999999 ticks, against 400 ticks (20 seconds at 20 ticks per
            // second) for the wave defaults.
            bossPotionEffects = builder
                    .comment("List of mob effects for boss mobs, format: 'namespace:effect:amplifier:durationTicks'.",
                            "Example: ['minecraft:strength:2:999999','minecraft:resistance:1:999999']")
                    .defineList(
                            "bossPotionEffects",
                            List.of("minecraft:strength:2:999999", "minecraft:resistance:1:999999"),
                            o -> o instanceof String
                    );

            builder.pop();

            builder.push("debug");

            debugLoggingEnabled = builder
                    .comment("If true, enables detailed debug logging for WaveSpawnerBlockEntity.",
                            "WARNING: Can generate A LOT of logs! Use only for debugging.")
                    .define("debugLoggingEnabled", false);

            // Closing debug returns the builder to the top level, with no sections left open when
            // configure finishes the spec.
            builder.pop();
        }
    }
}
