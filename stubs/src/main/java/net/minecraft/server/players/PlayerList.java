// Stand-in for Minecraft's PlayerList: the players on the server; a joining player connects the client.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Puts the player in its level and makes it the client's player. */
    public void join(ServerPlayer player) {
        players.add(player);
        player.m_9236_().m_7967_(player);
        Minecraft.m_91087_().connect(player);
    }

    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }
}
