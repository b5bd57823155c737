// Stand-in for Minecraft's LivingEntity: health from MAX_HEALTH, effects, equipment, and death the Forge way.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        // Only these two attributes exist, so m_21051_ gives null for others the game would
        // supply.
        for (Attribute attribute : List.of(Attributes.f_22276_, Attributes.f_22278_)) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
        this.health = m_21233_();
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) attributes.get(Attributes.f_22276_).getValue();
    }

    public void m_21153_(float value) {
        this.health = Math.max(0, Math.min(value, m_21233_()));
    }

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        // Replaces any same effect outright; the game merges them and may refuse one.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    @Nullable
    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    public ItemStack m_21205_() {
        return equipment.getOrDefault(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (dead || isRemoved()) return false;
        // No armour, hurt cooldown or Forge attack and hurt events apply, unlike the game.
        m_21153_(health - amount);
        if (health <= 0) die();
        return true;
    }

    /** Posts the death, then hands drops and experience to Forge before they enter the level. */
    private void die() {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) return;
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        // Only the main-hand item drops and the body leaves at once, with no loot table or death
        // animation.
        if (!m_21205_().m_41619_()) drops.add(new ItemEntity(m_9236_(), m_20182_(), m_21205_()));
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops))) {
            drops.forEach(m_9236_()::m_7967_);
        }
        LivingExperienceDropEvent xp = new LivingExperienceDropEvent(this, experienceReward());
        if (!MinecraftForge.EVENT_BUS.post(xp) && xp.getDroppedExperience() > 0) {
            m_9236_().m_7967_(new ExperienceOrb(m_9236_(), m_20182_(), xp.getDroppedExperience()));
        }
        m_9236_().removeEntity(this);
    }

    protected int experienceReward() {
        return 0;
    }
}
