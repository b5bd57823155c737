/*
 * Creates the mod's single packet channel and registers its two server-to-client messages with
 * sequential ids.
 */
package com.talvevio.dungeonblocks.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {

    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both acceptance tests compare against the same version string, so client and server connect
     * only when their PROTOCOL_VERSION values are equal.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dungeonblocks", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private static int packetId = 0;

    public static void register() {
        // Ids come from call order, 0 for boss info and 1 for wave info, so both sides must
        // register in this order.
        CHANNEL.messageBuilder(BossInfoS2CPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BossInfoS2CPacket::encode)
                .decoder(BossInfoS2CPacket::decode)
                .consumerMainThread(BossInfoS2CPacket::handle)
                .add();

        CHANNEL.messageBuilder(WaveInfoS2CPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(WaveInfoS2CPacket::encode)
                .decoder(WaveInfoS2CPacket::decode)
                .consumerMainThread(WaveInfoS2CPacket::handle)
                .add();
    }
}
