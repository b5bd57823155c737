// Stand-in for Forge's VanillaGuiOverlay: the game's own HUD layers, by id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    BOSS_EVENT_PROGRESS("boss_event_progress");

    private final ResourceLocation id;

    VanillaGuiOverlay(String path) {
        this.id = new ResourceLocation(path);
    }

    public ResourceLocation id() {
        return id;
    }
}
