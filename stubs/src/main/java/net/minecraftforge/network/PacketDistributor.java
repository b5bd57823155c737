// Stand-in for Forge's PacketDistributor: which players a packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;

public class PacketDistributor<T> {
    private static final int VIEW_DISTANCE_CHUNKS = 10;

    /** The players of the chunk's level that are within view distance of it. */
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(chunk ->
            ((ServerLevel) chunk.level()).m_8795_(p -> {
                int dx = (p.m_20183_().m_123341_() >> 4) - chunk.x();
                int dz = (p.m_20183_().m_123343_() >> 4) - chunk.z();
                // A fixed square radius of ten chunks stands in here, while Forge asks the
                // server's chunk map which players track the chunk.
                return Math.max(Math.abs(dx), Math.abs(dz)) <= VIEW_DISTANCE_CHUNKS;
            }));

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input.get()));
    }

    public record PacketTarget(Supplier<List<ServerPlayer>> players) {
    }
}
