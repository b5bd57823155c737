package com.talvevio.dungeonblocks.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/**
 * Static client state that each set call overwrites completely. Only a set with activeBoss false
 * hides the timer.
 */
public class ClientBossData {

    // Состояние активности босса
    private static boolean active = false;
    // Оставшееся время боя в тиках
    private static int timeTicks = 0;
    // Позиция спавнера босса (для ограничения по дальности)
    private static BlockPos bossPos = null;

    /**
     * Обновить данные на клиенте (от сервера)
     * @param pos позиция спавнера
     * @param activeBoss активен ли бой
     * @param remainingTicks оставшееся время в тиках
     */
    public static void set(BlockPos pos, boolean activeBoss, int remainingTicks) {
        active = activeBoss;
        timeTicks = remainingTicks;
        bossPos = pos;
    }

    /**
     * Проверяем, активен ли таймер босса и находимся ли мы рядом со спавнером
     */
    public static boolean isActiveAndNearby() {
        if (!active) return false;
        if (bossPos == null) return false;

        Minecraft mc = Minecraft.m_91087_();
        // With no local player, for example before joining a world, no timer is shown.
        if (mc.f_91074_ == null) return false;

        // Проверяем дальность до спавнера (12 блоков)
        double distSqr = mc.f_91074_.m_20238_(bossPos.m_252807_());
        // This compares squared distance, 144 = 12 * 12, so exactly 12 blocks still counts as
        // nearby.
        return distSqr <= 144;
    }

    /**
     * Метод для оверлея, чтобы получить текущее время в тиках
     */
    public static int getTimeTicks() {
        return timeTicks;
    }
}
