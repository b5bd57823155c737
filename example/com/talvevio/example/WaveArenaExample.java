/*
 * Drives a wave arena to its end by hand. After loading the mod it lays a stone floor, joins one
 * player three blocks from the spawner's centre and calls the spawner's use handler for that
 * player. Each pass ticks the level, prints the first boss bar title and the HUD strings whenever
 * that text changes, then kills every living entity tagged with the spawner UUID key. It stops
 * when the spawner block is gone or MAX_TICKS passes, and it counts a chest at the spawner's place
 * as success.
 */
package com.talvevio.example;

import com.talvevio.dungeonblocks.DungeonBlocks;
import com.talvevio.dungeonblocks.registry.ModBlocks;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModLoader;

/**
 * Loads the mod as Forge would, lets one player run a wave arena to its end on a stone floor, and
 * prints what the player sees: the boss bar's title and the wave HUD.
 */
public class WaveArenaExample {

    /**
     * Bounds the run: at 20 ticks per second this is 1000 seconds of game time. Reaching it with
     * no chest makes main exit with status 1.
     */
    private static final int MAX_TICKS = 20_000;

    public static void main(String[] args) {
        ModLoader.load(DungeonBlocks.class);

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server, new ResourceLocation("plains"));
        // Both loops run from -12 to 12 inclusive, so the floor is 25 by 25 blocks at y 63, one
        // below the spawner and the player's feet.
        for (int x = -12; x <= 12; x++) {
            for (int z = -12; z <= 12; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.STONE.m_49966_());
            }
        }
        ServerPlayer player = new ServerPlayer(level, "Steve");
        player.m_6034_(3.5, 64, 0.5);
        server.m_6846_().join(player);

        BlockPos spawnerPos = new BlockPos(0, 64, 0);
        level.m_46597_(spawnerPos, ModBlocks.WAVE_SPAWNER.get().m_49966_());
        BlockState spawner = level.m_8055_(spawnerPos);
        spawner.m_60734_().m_6227_(spawner, level, spawnerPos, player, InteractionHand.MAIN_HAND, null);

        // Starts empty, which no result of whatThePlayerSees can equal because each result begins
        // with a bracket, so the first tick always prints.
        String seen = "";
        for (int tick = 0; tick < MAX_TICKS && level.m_8055_(spawnerPos).m_60713_(ModBlocks.WAVE_SPAWNER.get()); tick++) {
            level.tick();
            String now = whatThePlayerSees(player);
            if (!now.equals(seen)) System.out.println("tick " + level.getGameTime() + ": " + now);
            seen = now;
            killEventMobs(level, player);
        }

        if (level.m_7702_(spawnerPos) instanceof ChestBlockEntity chest) {
            System.out.println("The spawner is now a chest with loot table " + chest.getLootTable());
        } else {
            System.out.println("The arena did not finish within " + MAX_TICKS + " ticks");
            System.exit(1);
        }
    }

    private static String whatThePlayerSees(ServerPlayer player) {
        // Only the first boss bar's title is shown; with none, the text is "no boss bar".
        String bar = player.bossBars().isEmpty() ? "no boss bar" : player.bossBars().get(0).m_18861_().getString();
        GuiGraphics hud = Minecraft.m_91087_().gui.render(0.0F);
        List<String> lines = hud.drawnStrings().stream().map(GuiGraphics.DrawnString::text).toList();
        // With no bar and no HUD strings this gives "[no boss bar] ", ending in a space.
        return "[" + bar + "] " + String.join(" | ", lines);
    }

    private static void killEventMobs(ServerLevel level, ServerPlayer player) {
        for (Entity entity : level.getEntities()) {
            // Only living entities whose persistent data passes the m_128441_ check for the
            // spawner UUID key are hit; untagged entities are left alone.
            if (entity instanceof LivingEntity mob && entity.getPersistentData().m_128441_("DungeonBlocksSpawnerUUID")) {
                mob.m_6469_(level.m_269111_().playerAttack(player), Float.MAX_VALUE);
            }
        }
    }
}
