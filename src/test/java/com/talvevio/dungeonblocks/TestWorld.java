package com.talvevio.dungeonblocks;

import com.talvevio.dungeonblocks.util.DungeonBlocksJsonConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * A loaded mod with the default JSON config, and a fresh level with a stone floor at y 63, one biome and one joined player.
 */
public class TestWorld {
    public static final BlockPos SPAWNER = new BlockPos(0, 64, 0);

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level;
    public final ServerPlayer player;

    public TestWorld(String biome) {
        ModLoader.load(DungeonBlocks.class);
        // Another test may have loaded its own JSON files; start from the bundled defaults.
        DungeonBlocksJsonConfig.load(FMLPaths.CONFIGDIR.get());
        level = new ServerLevel(server, new ResourceLocation(biome));
        for (int x = -20; x <= 20; x++) {
            for (int z = -20; z <= 20; z++) {
                level.m_46597_(new BlockPos(x, 63, z), Blocks.STONE.m_49966_());
            }
        }
        player = new ServerPlayer(level, "Tester");
        player.m_6034_(3.5, 64, 0.5);
        server.m_6846_().join(player);
    }

    public TestWorld() {
        this("minecraft:plains");
    }

    public BlockState place(BlockPos pos, Block block) {
        level.m_46597_(pos, block.m_49966_());
        return level.m_8055_(pos);
    }

    /** Right-clicks the block at pos, as the game does. */
    public void use(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, null);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    public <T extends Entity> List<T> entities(Class<T> type) {
        return level.getEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Living entities that carry the given spawner UUID key in their persistent data. */
    public List<LivingEntity> tagged(String uuidKey) {
        return entities(LivingEntity.class).stream().filter(e -> e.getPersistentData().m_128403_(uuidKey)).toList();
    }

    public void kill(LivingEntity entity) {
        entity.m_6469_(level.m_269111_().playerAttack(player), Float.MAX_VALUE);
    }

    /** The strings the client's HUD draws this frame. */
    public static List<String> hudLines(float partialTick) {
        return Minecraft.m_91087_().gui.render(partialTick).drawnStrings().stream().map(GuiGraphics.DrawnString::text).toList();
    }
}
