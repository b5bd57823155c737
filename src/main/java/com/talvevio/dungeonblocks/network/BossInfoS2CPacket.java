/*
 * Carries a spawner position, an active flag and a tick count from server to client, where handle
 * stores them in ClientBossData.
 */
package com.talvevio.dungeonblocks.network;

import com.talvevio.dungeonblocks.client.ClientBossData;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class BossInfoS2CPacket {

    private final BlockPos pos;
    private final boolean active;
    private final int ticksRemaining;

    public BossInfoS2CPacket(BlockPos pos, boolean active, int ticksRemaining) {
        this.pos = pos;
        this.active = active;
        this.ticksRemaining = ticksRemaining;
    }

    public static void encode(BossInfoS2CPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.active);
        buf.writeInt(msg.ticksRemaining);
    }

    public static BossInfoS2CPacket decode(FriendlyByteBuf buf) {
        // Java evaluates the arguments left to right, so the reads follow encode's write order.
        // Changing either side alone garbles the fields.
        return new BossInfoS2CPacket(buf.m_130135_(), buf.readBoolean(), buf.readInt());
    }

    public static void handle(BossInfoS2CPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // set runs inside enqueueWork, on the client's main thread rather than the network thread.
        ctx.get().enqueueWork(() -> ClientBossData.set(msg.pos, msg.active, msg.ticksRemaining));
        ctx.get().setPacketHandled(true);
    }
}
