/*
 * Client-only HUD overlay that draws the boss timer as minutes, seconds and hundredths, centred 30
 * px from the top, when ClientBossData reports an active fight within range and time above zero.
 * It is registered above all other overlays on the mod bus and subtracts the partial tick so the
 * hundredths change between ticks.
 */
package com.talvevio.dungeonblocks.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeonblocks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientBossHud {

    public static final IGuiOverlay BOSS_HUD = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
        if (!ClientBossData.isActiveAndNearby()) return;

        int ticks = ClientBossData.getTimeTicks();
        if (ticks <= 0) return;

        // Subtracting partialTick moves the time back by the share of the current tick already
        // drawn: 100 ticks at 0.5 gives 99.5, so 4.975 s, shown as 00:04:97.
        float ticksInterpolated = ticks - partialTick;
        float totalSeconds = ticksInterpolated / 20.0f;

        int minutes = (int)(totalSeconds / 60);
        int seconds = (int)(totalSeconds % 60);
        float fractional = totalSeconds - (int)(totalSeconds); // дробная часть секунды
        int centis = (int)(fractional * 100); // сотые

        // Защитимся от отрицательных значений при интерполяции
        if (centis < 0) centis = 0;

        String timeStr = String.format("%02d:%02d:%02d", minutes, seconds, centis);
        // The prefix is a literal English string here, unlike the translated key that
        // BossTimerOverlay uses.
        String line = "Boss Timer: " + timeStr;

        int x = screenWidth / 2 - gui.m_93082_().m_92895_(line) / 2;
        // Drawn at 30 px, above the line BossTimerOverlay draws at 45 px from the same data.
        int y = 30;

        graphics.m_280056_(gui.m_93082_(), line, x, y, 0xFF5555, true);
    };

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("dungeonblocks_boss_hud", BOSS_HUD);
    }
}
