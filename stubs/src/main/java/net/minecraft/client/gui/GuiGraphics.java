// Stand-in for Minecraft's GuiGraphics: records each drawn string instead of rendering it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final List<DrawnString> drawn = new ArrayList<>();

    public record DrawnString(String text, int x, int y, int color) {
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new DrawnString(text, x, y, color));
        return x + font.m_92895_(text);
    }

    public List<DrawnString> drawnStrings() {
        return drawn;
    }
}
