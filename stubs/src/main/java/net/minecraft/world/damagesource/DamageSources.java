// Stand-in for Minecraft's DamageSources: the damage kinds the mod deals.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource m_269549_() {
        return new DamageSource("onFire");
    }

    public DamageSource m_269325_() {
        return new DamageSource("cactus");
    }

    public DamageSource playerAttack(Player attacker) {
        return new DamageSource("player");
    }
}
