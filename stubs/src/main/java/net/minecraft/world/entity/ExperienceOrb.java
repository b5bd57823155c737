// Stand-in for Minecraft's ExperienceOrb: experience dropped in the level.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(Level level, Vec3 pos, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        // Starts still, while the game's orb gets a random yaw and push.
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
