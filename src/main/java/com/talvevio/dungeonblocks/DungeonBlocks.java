/*
 * Mod entry point. The constructor wires registries, config, setup, networking and Forge events,
 * and registers this instance on the Forge event bus so the three handlers below receive
 * living-entity events. Those handlers read flags from a dying entity's persistent data. A packed
 * spawner position sends the death back to the WaveSpawnerBlockEntity stored at that position, and
 * a DungeonBlocksNoXp flag cancels the experience drop and empties the item drops. Loading of the
 * JSON config waits until common setup.
 */
package com.talvevio.dungeonblocks;

import com.talvevio.dungeonblocks.block.WaveSpawnerBlockEntity;
import com.talvevio.dungeonblocks.config.DungeonBlocksConfig;
import com.talvevio.dungeonblocks.network.ModNetwork;
import com.talvevio.dungeonblocks.registry.ModBlockEntities;
import com.talvevio.dungeonblocks.registry.ModBlocks;
import com.talvevio.dungeonblocks.registry.ModItems;
import com.talvevio.dungeonblocks.util.DungeonBlocksJsonConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(DungeonBlocks.MODID)
public class DungeonBlocks {

    public static final String MODID = "dungeonblocks";
    public static final Logger LOGGER = LogManager.getLogger();

    public DungeonBlocks() {
        // The deferred registers and the setup listener all attach to this mod bus while the
        // constructor runs, before the registry and setup events fire.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Registros
        ModBlocks.BLOCKS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModItems.ITEMS.register(modBus);

        // Config Forge
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                DungeonBlocksConfig.COMMON_SPEC,
                "talvevio/dungeonblocks/dungeonblocks-common.toml"
        );

        // Inicializar la config JSON cuando el mod esté listo
        modBus.addListener(this::onCommonSetup);

        // Red y eventos de Forge
        ModNetwork.register();
        // The instance is registered rather than the class, so only the non-static @SubscribeEvent
        // methods below are picked up.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("[DungeonBlocks] onCommonSetup llamado");

        // enqueueWork defers the JSON init so it runs after the parallel setup phase instead of on
        // the setup worker thread.
        event.enqueueWork(() -> {
            LOGGER.info("[DungeonBlocks] Ejecutando DungeonBlocksJsonConfig.init()");
            DungeonBlocksJsonConfig.init();
        });
    }

    @SubscribeEvent
    public void onMobDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        CompoundTag data = entity.getPersistentData();

        // Only entities tagged with a spawner position are tracked, so any other death returns
        // here.
        if(!data.m_128441_("DungeonBlocksSpawnerPos")) return;

        // The position is stored as one long and unpacked with BlockPos.m_122022_, so whatever
        // writes the tag must pack it with the matching BlockPos encoding.
        long packed = data.m_128454_("DungeonBlocksSpawnerPos");
        BlockPos pos = BlockPos.m_122022_(packed);
        Level level = entity.m_9236_();

        if(level.f_46443_) return;

        // If the spawner at the stored position was broken or replaced, the instanceof check fails
        // and the death is silently ignored.
        var be = level.m_7702_(pos);
        if(be instanceof WaveSpawnerBlockEntity spawner) {
            spawner.onMobDied(entity);
        }
    }

    @SubscribeEvent
    public void onMobXpDrop(LivingExperienceDropEvent e) {
        LivingEntity entity = e.getEntity();
        CompoundTag data = entity.getPersistentData();

        // The same flag is checked again in onMobDrops, so a tagged mob yields neither experience
        // nor items.
        if (data.m_128471_("DungeonBlocksNoXp")) {
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onMobDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        CompoundTag data = entity.getPersistentData();

        if (data.m_128471_("DungeonBlocksNoXp")) {
            // Esto vacia limpiamente la lista de drops que se va a spawnear
            event.getDrops().clear();
        }
    }
}
