// Stand-in for Forge's RegisterGuiOverlaysEvent: mods place their overlays among the game's own.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final List<ResourceLocation> order = new ArrayList<>();
    private final Map<ResourceLocation, IGuiOverlay> overlays = new HashMap<>();

    public RegisterGuiOverlaysEvent() {
        for (VanillaGuiOverlay vanilla : VanillaGuiOverlay.values()) order.add(vanilla.id());
    }

    public void registerBelow(ResourceLocation other, String id, IGuiOverlay overlay) {
        int index = order.indexOf(other);
        if (index < 0) throw new IllegalArgumentException("No overlay " + other);
        add(index, id, overlay);
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        add(order.size(), id, overlay);
    }

    /**
     * The id gets no mod namespace here and a repeated id is listed twice, unlike the game, which
     * prefixes the active mod's namespace and rejects an id already registered.
     */
    private void add(int index, String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(id);
        order.add(index, key);
        overlays.put(key, overlay);
    }

    /** The mods' overlays from bottom to top; the game's own draw nothing in the stand-in. */
    public List<IGuiOverlay> orderedOverlays() {
        return order.stream().filter(overlays::containsKey).map(overlays::get).toList();
    }
}
