/*
 * Keeps the wave state of the single spawner most recently reported to this client in static
 * fields, which the HUD reads every frame. Each call to set replaces all five values at once, so a
 * report from another spawner overwrites the previous one. isActiveAndNearby decides whether any
 * of it is shown.
 */
package com.talvevio.dungeonblocks.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

public class ClientWaveData {
    private static boolean active = false;
    private static int currentWave = 0;
    private static int totalWaves = 0;
    private static int mobsAlive = 0;

    /**
     * Stays null until the first set call, and isActiveAndNearby treats null as nothing to show.
     */
    private static BlockPos activeSpawnerPos = null;

    public static void set(BlockPos pos, boolean active, int currentWave, int totalWaves, int mobsAlive) {
        ClientWaveData.active = active;
        ClientWaveData.currentWave = currentWave;
        ClientWaveData.totalWaves = totalWaves;
        ClientWaveData.mobsAlive = mobsAlive;
        activeSpawnerPos = pos;
    }

    public static boolean isActiveAndNearby() {
        if (!active || activeSpawnerPos == null) return false;

        Minecraft mc = Minecraft.m_91087_();
        // With no local player, such as before joining a world, the HUD is hidden.
        if (mc.f_91074_ == null) return false;

        double distSqr = mc.f_91074_.m_20238_(activeSpawnerPos.m_252807_());
        // Squared distance is compared with 144 to avoid a square root, so at 10 blocks (100) the
        // HUD shows and at 13 blocks (169) it is hidden.
        return distSqr <= (12.0D * 12.0D); // Show within 12 blocks
    }

    public static boolean isActive() {
        return active;
    }

    public static int getCurrentWave() {
        return currentWave;
    }

    public static int getTotalWaves() {
        return totalWaves;
    }

    public static int getMobsAlive() {
        return mobsAlive;
    }
}
