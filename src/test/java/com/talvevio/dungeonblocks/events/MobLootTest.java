/*
 * Checks drops of killed mobs: a wave spawner's mob drops no items though it holds one, and its
 * kill still reaches the spawner. A plain zombie drops its held item and an XP orb, and one marked
 * DungeonBlocksNoXp in persistent data drops neither.
 */
package com.talvevio.dungeonblocks.events;

import static org.junit.jupiter.api.Assertions.*;

import com.talvevio.dungeonblocks.TestWorld;
import com.talvevio.dungeonblocks.block.WaveSpawnerBlockEntity;
import com.talvevio.dungeonblocks.registry.ModBlocks;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class MobLootTest {

    /**
     * Spawns a zombie holding Items.f_42383_ at 5.5, 64, 5.5, so there is a held item to drop.
     */
    private static Mob swordZombie(TestWorld w) {
        Mob zombie = (Mob) EntityType.f_20501_.m_20615_(w.level);
        zombie.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        zombie.m_6034_(5.5, 64, 5.5);
        w.level.m_7967_(zombie);
        return zombie;
    }

    @Test
    void aKilledWaveMobDropsNoItemButStillCounts() {
        TestWorld w = new TestWorld("minecraft:the_void");
        w.place(TestWorld.SPAWNER, ModBlocks.WAVE_SPAWNER.get());
        w.use(TestWorld.SPAWNER);
        w.tick(10);
        LivingEntity mob = w.tagged("DungeonBlocksSpawnerUUID").get(0);
        // The wave mob holds the same item, so the empty drop check below is meaningful.
        assertSame(Items.f_42383_, mob.m_21205_().getItem());
        w.kill(mob);
        assertTrue(w.entities(ItemEntity.class).isEmpty());
        assertEquals(1, ((WaveSpawnerBlockEntity) w.level.m_7702_(TestWorld.SPAWNER)).getCurrentWave());
    }

    @Test
    void aPlainZombieDropsItsSwordAndXpUnlessMarkedNoXp() {
        TestWorld w = new TestWorld();
        w.kill(swordZombie(w));
        assertEquals(1, w.entities(ItemEntity.class).size());
        assertEquals(1, w.entities(ExperienceOrb.class).size());

        // A separate world keeps the first zombie's drops out of these counts.
        TestWorld noXp = new TestWorld();
        Mob marked = swordZombie(noXp);
        marked.getPersistentData().m_128379_("DungeonBlocksNoXp", true);
        noXp.kill(marked);
        assertTrue(noXp.entities(ItemEntity.class).isEmpty());
        assertTrue(noXp.entities(ExperienceOrb.class).isEmpty());
    }
}
