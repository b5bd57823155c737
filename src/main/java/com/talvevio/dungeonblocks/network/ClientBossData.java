package com.talvevio.dungeonblocks.network;

import net.minecraft.core.BlockPos;

/**
 * Holds a single boss state. Each packet overwrites all three fields at once.
 */
public class ClientBossData {

    private static BlockPos activePos = null;
    private static boolean active = false;
    private static int ticksRemaining = 0;

    public static void set(BlockPos pos, boolean isActive, int ticks) {
        activePos = pos;
        active = isActive;
        ticksRemaining = ticks;
    }

    /** Returns true if a boss event is currently active. */
    public static boolean isActiveAndNearby() {
        // Returns false before any packet arrives, since activePos starts null.
        return active && activePos != null;
    }

    /** Returns the server-reported ticks remaining. */
    public static int getTimeTicks() {
        return ticksRemaining;
    }
}
