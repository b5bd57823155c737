/*
 * Carries one spawner's wave state from server to client. encode writes the position, the flag and
 * three ints in a fixed order, and decode reads them back in that same order. handle then stores
 * them in ClientWaveData on the client's main thread. A packet whose spawner is more than 12
 * blocks from the local player is dropped, which leaves the previously stored state unchanged.
 */
package com.talvevio.dungeonblocks.network;

import com.talvevio.dungeonblocks.client.ClientWaveData;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class WaveInfoS2CPacket {
    private final BlockPos pos;
    private final boolean active;
    private final int currentWave;
    private final int totalWaves;
    private final int mobsAlive;

    public WaveInfoS2CPacket(BlockPos pos, boolean active, int currentWave, int totalWaves, int mobsAlive) {
        this.pos = pos;
        this.active = active;
        this.currentWave = currentWave;
        this.totalWaves = totalWaves;
        this.mobsAlive = mobsAlive;
    }

    public static void encode(WaveInfoS2CPacket msg, FriendlyByteBuf buf) {
        // The write order must match the read order in decode, because the buffer holds no field
        // names.
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.active);
        buf.writeInt(msg.currentWave);
        buf.writeInt(msg.totalWaves);
        buf.writeInt(msg.mobsAlive);
    }

    public static WaveInfoS2CPacket decode(FriendlyByteBuf buf) {
        // Reading out of order, or changing one method without the other, would shift every
        // following value.
        BlockPos pos = buf.m_130135_();
        boolean active = buf.readBoolean();
        int currentWave = buf.readInt();
        int totalWaves = buf.readInt();
        int mobsAlive = buf.readInt();
        return new WaveInfoS2CPacket(pos, active, currentWave, totalWaves, mobsAlive);
    }

    public static void handle(WaveInfoS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the update off the network thread, and the Dist.CLIENT check keeps
        // client-only code from running on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft mc = Minecraft.m_91087_();
            // Packets arriving before a world and player exist are ignored.
            if (mc.f_91073_ == null || mc.f_91074_ == null) return;
            
            // Only process if close enough (within ~12 blocks)
            double distSqr = mc.f_91074_.m_20238_(msg.pos.m_252807_());
            // This uses the same 144 squared-block threshold as ClientWaveData, so only packets
            // from spawners close enough to display are stored.
            if (distSqr > (12.0 * 12.0)) {
                return; 
            }

            ClientWaveData.set(msg.pos, msg.active, msg.currentWave, msg.totalWaves, msg.mobsAlive);
        }));
        // The packet is marked handled even when it is dropped for distance or a missing player.
        ctx.get().setPacketHandled(true);
    }
}
