// Stand-in for Minecraft's ServerBossEvent: a boss bar and the players who are shown it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void m_8321_(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void m_6543_(ServerPlayer player) {
        // Lists the bar on the player even while hidden; the game then sends nothing.
        if (players.add(player)) player.bossBars().add(this);
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) player.bossBars().remove(this);
    }

    public void m_7706_() {
        for (ServerPlayer player : new ArrayList<>(players)) m_6539_(player);
    }

    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }
}
