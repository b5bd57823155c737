/*
 * Draws a two-line wave counter centred near the top of the screen. It is registered on the mod
 * event bus above all other overlays. Every frame it reads ClientWaveData afresh, so it shows
 * whatever the latest accepted packet stored, and only while that state is active and its spawner
 * is within 12 blocks.
 */
package com.talvevio.dungeonblocks.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dungeonblocks", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientWaveHud {

    public static final IGuiOverlay WAVE_HUD = ((gui, graphics, partialTick, screenWidth, screenHeight) -> {
        if (!ClientWaveData.isActiveAndNearby()) return;

        // The stored wave is zero-based, so a stored 0 with 3 total waves reads "Wave 1 / 3".
        int wave = ClientWaveData.getCurrentWave() + 1; // Display 1-indexed
        int total = ClientWaveData.getTotalWaves();
        int mobs = ClientWaveData.getMobsAlive();

        String line1 = "Wave " + wave + " / " + total;
        String line2 = "Enemies: " + mobs;

        // Centring uses integer division, so on a 320-wide screen a 61-wide line gives 160 - 30 =
        // 130.
        int x1 = screenWidth / 2 - gui.m_93082_().m_92895_(line1) / 2;
        int y = 15;

        // Shadowed text for readability
        graphics.m_280056_(gui.m_93082_(), line1, x1, y, 0xFFFFFF, true);

        // The second line is centred separately because its width differs, and it sits 10 pixels
        // below the first.
        int x2 = screenWidth / 2 - gui.m_93082_().m_92895_(line2) / 2;
        graphics.m_280056_(gui.m_93082_(), line2, x2, y + 10, 0xFFFFFF, true);
    });

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // The id string names this overlay in the registry and must not clash with another
        // overlay's id.
        event.registerAboveAll("dungeonblocks_wave_hud", WAVE_HUD);
    }
}
