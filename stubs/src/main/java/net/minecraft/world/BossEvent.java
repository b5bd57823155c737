// Stand-in for Minecraft's BossEvent: a boss bar's name, progress, colour and overlay.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/**
 * Keeps no id or fog and music flags, and the overlay cannot change, unlike Minecraft's boss
 * events.
 */
public abstract class BossEvent {
    private Component name;
    private float progress = 1.0F;
    private BossBarColor color;
    private final BossBarOverlay overlay;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component m_18861_() {
        return name;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public BossBarColor getColor() {
        return color;
    }

    public void m_6451_(BossBarColor color) {
        this.color = color;
    }

    public BossBarOverlay getOverlay() {
        return overlay;
    }

    public enum BossBarColor { BLUE, RED, GREEN, YELLOW, PURPLE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_10 }
}
