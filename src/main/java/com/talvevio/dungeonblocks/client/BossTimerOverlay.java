/*
 * Client-only HUD overlay that draws the remaining boss fight time as minutes and seconds, centred
 * 45 px from the top, when ClientBossData reports an active fight nearby and time above zero. It
 * is registered on the mod bus below the vanilla boss bar overlay, and its colour goes from green
 * to yellow to red as time runs out.
 */
package com.talvevio.dungeonblocks.client;

import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeonblocks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class BossTimerOverlay {

    /**
     * Reads the same ClientBossData as ClientBossHud, so both timers show only near the spawner.
     */
    public static final IGuiOverlay TIMER_HUD = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
        if (!ClientBossData.isActiveAndNearby()) return;

        int ticks = ClientBossData.getTimeTicks();
        if (ticks <= 0) return;

        // At 20 ticks per second, 1500 ticks gives 75.0 s, so minutes 1 and secs 15, shown as
        // 01:15.
        float seconds = ticks / 20.0f;
        int minutes = (int)(seconds / 60);
        int secs = (int)(seconds % 60);

        String timeStr = String.format("%02d:%02d", minutes, secs);
        Component text = Component.m_237110_("hud.dungeonblocks.boss_timer", timeStr);
        String line = text.getString();

        int x = screenWidth / 2 - gui.m_93082_().m_92895_(line) / 2;
        int y = 45;

        // Colour depends on whole minutes: 0 is red, 1 is yellow, 2 or more is green, so 1500
        // ticks shows yellow.
        int color = (minutes < 1) ? 0xFF5555 :
                (minutes < 2) ? 0xFFFF55 : 0x55FF55;

        graphics.m_280056_(gui.m_93082_(), line, x, y, color, true);
    };

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        event.registerBelow(
                VanillaGuiOverlay.BOSS_EVENT_PROGRESS.id(),
                "dungeonblocks_boss_timer",
                TIMER_HUD
        );
    }
}
