/*
 * Wraps one ServerBossEvent for a boss fight, created red with a ten-notch overlay, and records
 * which players were added to it by UUID. updateHealth takes current and max health, clamps their
 * ratio to 0..1 and picks red, yellow or purple from it. setDefeated switches to green with a
 * translated title built from the current title text.
 */
package com.talvevio.dungeonblocks.client;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;

public class BossSpawnerBossBar {
    private final ServerBossEvent bossEvent;
    private final Set<UUID> viewers = new HashSet<>();
    /**
     * Only the constructor reads this, passing it to m_8321_.
     */
    private final boolean visible;

    public BossSpawnerBossBar(Component title, boolean visible) {
        this.visible = visible;
        this.bossEvent = new ServerBossEvent(
                title,
                BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.NOTCHED_10
        );
        this.bossEvent.m_142711_(1.0F);
        this.bossEvent.m_8321_(visible);
    }

    public void updateHealth(float current, float max) {
        // Clamped to 0..1: current 30 of max 100 gives 0.3, which lands in purple because the
        // yellow test is strictly above 0.3.
        float ratio = Math.max(0.0F, Math.min(1.0F, current / max));
        this.bossEvent.m_142711_(ratio);
        if (ratio > 0.6F) {
            this.bossEvent.m_6451_(BossEvent.BossBarColor.RED);
        } else if (ratio > 0.3F) {
            this.bossEvent.m_6451_(BossEvent.BossBarColor.YELLOW);
        } else {
            this.bossEvent.m_6451_(BossEvent.BossBarColor.PURPLE);
        }
    }

    /** Переводит полосу в состояние победы над боссом */
    public void setDefeated() {
        this.bossEvent.m_142711_(1.0F);
        this.bossEvent.m_6451_(BossEvent.BossBarColor.GREEN);
        // The defeated text takes the current title's plain string as its argument, so it reflects
        // whatever title was set before this call.
        this.bossEvent.m_6456_(Component.m_237110_("bossbar.dungeonblocks.boss_defeated", this.bossEvent.m_18861_().getString()));
    }

    public void addPlayer(ServerPlayer player) {
        // Checking the UUID set first means repeated calls for the same player reach m_6543_ only
        // once.
        if (!viewers.contains(player.m_20148_())) {
            this.bossEvent.m_6543_(player);
            viewers.add(player.m_20148_());
        }
    }

    public void removePlayer(ServerPlayer player) {
        // Unlike addPlayer, this calls m_6539_ without checking the set, so it also runs for
        // players never added.
        this.bossEvent.m_6539_(player);
        viewers.remove(player.m_20148_());
    }

    public void removeAll() {
        this.bossEvent.m_7706_();
        viewers.clear();
    }

    public Set<UUID> getViewers() {
        // The copy means later changes to viewers don't show through, and the wrapper stops
        // callers editing it.
        return Collections.unmodifiableSet(new HashSet<>(viewers));
    }
}
