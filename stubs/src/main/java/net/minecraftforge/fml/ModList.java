// Stand-in for Forge's ModList: minecraft, forge and the loaded mod.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Knows only minecraft, forge and ids passed to add, unlike the game, which lists the mods it
 * discovered.
 */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> modIds = new LinkedHashSet<>(Set.of("minecraft", "forge"));

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }

    public Set<String> getModIds() {
        return modIds;
    }

    void add(String modId) {
        modIds.add(modId);
    }
}
