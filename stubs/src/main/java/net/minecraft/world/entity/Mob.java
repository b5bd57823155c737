// Stand-in for Minecraft's Mob: a living entity that spawns and drops 5 experience.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The stand-in rolls no spawn equipment or difficulty bonuses. */
    public Object m_6518_(ServerLevel level, DifficultyInstance difficulty, MobSpawnType reason,
                          Object spawnData, CompoundTag tag) {
        return spawnData;
    }

    @Override
    protected int experienceReward() {
        return 5;
    }
}
