// Stand-in for Minecraft's LocalPlayer: the client's player, standing where its server player stands.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.m_6302_());
        this.serverPlayer = serverPlayer;
    }

    public boolean isPlayedBy(ServerPlayer player) {
        return player == serverPlayer;
    }

    /**
     * Shares the server player's position; the game's client player keeps its own, synced by
     * packets.
     */
    @Override
    public Vec3 m_20182_() {
        return serverPlayer.m_20182_();
    }
}
