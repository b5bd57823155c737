// Stand-in for Forge's ForgeGui: renders the registered overlays in order into a GuiGraphics.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class ForgeGui {
    /**
     * Overlays here always get this fixed 427 by 240 size, unlike the game, which passes the
     * window's current scaled size.
     */
    private static final int SCREEN_WIDTH = 427;
    private static final int SCREEN_HEIGHT = 240;

    private final Font font = new Font();
    private final List<IGuiOverlay> overlays = new ArrayList<>();

    public Font m_93082_() {
        return font;
    }

    public void setOverlays(List<IGuiOverlay> ordered) {
        overlays.clear();
        overlays.addAll(ordered);
    }

    public GuiGraphics render(float partialTick) {
        GuiGraphics graphics = new GuiGraphics();
        for (IGuiOverlay overlay : overlays) {
            overlay.render(this, graphics, partialTick, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
        return graphics;
    }
}
