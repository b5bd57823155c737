/*
 * Wraps one ServerBossEvent that shows kill progress for a wave with a fixed enemy count, and
 * records the players added to it by UUID. Each setProgress call rebuilds the title from a
 * translation key with the base title text, kills, total and remaining. It also steps the colour
 * through five bands as the kill fraction grows. setCompleted swaps in a completed message and
 * turns the bar green.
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

public class WaveSpawnerBossBar {
    private final ServerBossEvent bossEvent;
    private final Set<UUID> viewers = new HashSet<>();
    /**
     * Only its string form is used, as the first argument of every rebuilt title.
     */
    private final Component baseTitle;
    private final int totalEnemies;

    public WaveSpawnerBossBar(Component title, int totalEnemies) {
        this.baseTitle = title;
        this.totalEnemies = totalEnemies;
        this.bossEvent = new ServerBossEvent(
                buildTitle(0),
                BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.PROGRESS
        );
        // Starts at 0 with the zero-kill title; buildTitle works in the constructor only because
        // baseTitle and totalEnemies are assigned before it.
        this.bossEvent.m_142711_(0.0f);
    }

    private Component buildTitle(int kills) {
        // remaining is not clamped, so 12 kills of 10 gives -2, while setProgress caps the
        // fraction at 1.
        int remaining = totalEnemies - kills;
        return Component.m_237110_(
                "bossbar.dungeonblocks.wave_progress",
                baseTitle.getString(),
                kills,
                totalEnemies,
                remaining
        );
    }

    public void setProgress(int kills) {
        // 3 kills of 10 gives 0.3, the yellow band; 10 or more kills gives 1.0 and reaches the
        // purple branch.
        float progress = Math.min(1.0F, (float) kills / totalEnemies);
        this.bossEvent.m_142711_(progress);
        this.bossEvent.m_6456_(buildTitle(kills));

        // Цвет: от красного к фиолетовому
        if (progress < 0.25F) {
            this.bossEvent.m_6451_(BossEvent.BossBarColor.RED);
        } else if (progress < 0.50F) {
            this.bossEvent.m_6451_(BossEvent.BossBarColor.YELLOW);
        } else if (progress < 0.75F) {
            this.bossEvent.m_6451_(BossEvent.BossBarColor.GREEN);
        } else if (progress < 1.0F) {
            this.bossEvent.m_6451_(BossEvent.BossBarColor.BLUE);
        } else {
            this.bossEvent.m_6451_(BossEvent.BossBarColor.PURPLE);
        }
    }

    public void setCompleted() {
        this.bossEvent.m_142711_(1.0f);
        // Completion shows green, distinct from the purple that setProgress gives at full
        // progress.
        this.bossEvent.m_6451_(BossEvent.BossBarColor.GREEN);
        this.bossEvent.m_6456_(
                Component.m_237110_("bossbar.dungeonblocks.wave_completed", baseTitle.getString(), totalEnemies)
        );
    }

    public void addPlayer(ServerPlayer player) {
        // Same UUID check as the boss bar, so repeated calls for one player reach m_6543_ only
        // once.
        if (!viewers.contains(player.m_20148_())) {
            this.bossEvent.m_6543_(player);
            viewers.add(player.m_20148_());
        }
    }

    public void removePlayer(ServerPlayer player) {
        this.bossEvent.m_6539_(player);
        viewers.remove(player.m_20148_());
    }

    public void removeAll() {
        this.bossEvent.m_7706_();
        viewers.clear();
    }

    public Set<UUID> getViewers() {
        return Collections.unmodifiableSet(new HashSet<>(viewers));
    }
}
