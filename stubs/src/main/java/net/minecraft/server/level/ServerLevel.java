// Stand-in for Minecraft's ServerLevel: the server's level, with its players.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {

    /**
     * Unlike Minecraft, whose ServerLevel is built from world save data and a dimension, this
     * stub's level takes only a server and one biome id.
     */
    public ServerLevel(MinecraftServer server, ResourceLocation biome) {
        super(false, server, biome);
    }

    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        return entities.values().stream()
                .filter(e -> e instanceof ServerPlayer p && filter.test(p))
                .map(ServerPlayer.class::cast)
                .toList();
    }

    @Nullable
    public Entity m_8791_(UUID id) {
        return entities.get(id);
    }

    public boolean m_47205_(Entity entity) {
        return m_7967_(entity);
    }

    /** The stand-in draws no particles. */
    public void m_8767_(ParticleOptions particle, double x, double y, double z, int count,
                        double dx, double dy, double dz, double speed) {
    }
}
