// Stand-in for Minecraft's Entity: position, motion, a 0.6 x 1.8 box standing on the position, and tags.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private float yRot;
    private Component customName;
    private boolean removed;
    private int remainingFireTicks;
    public float f_19789_;
    public boolean f_19864_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Removes the entity from its level without a death. */
    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        // Pitch is not kept, while the game also stores it.
        yRot = yaw;
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        Vec3 p = m_20182_();
        return new BlockPos((int) Math.floor(p.f_82479_), (int) Math.floor(p.f_82480_), (int) Math.floor(p.f_82481_));
    }

    public double m_20185_() {
        return m_20182_().f_82479_;
    }

    public double m_20186_() {
        return m_20182_().f_82480_;
    }

    public double m_20189_() {
        return m_20182_().f_82481_;
    }

    public double m_20238_(Vec3 point) {
        return m_20182_().distanceToSqr(point);
    }

    public AABB getBoundingBox() {
        Vec3 p = m_20182_();
        // The game sizes the box from the entity type; here every entity gets the same one.
        return new AABB(p.f_82479_ - 0.3, p.f_82480_, p.f_82481_ - 0.3, p.f_82479_ + 0.3, p.f_82480_ + 1.8, p.f_82481_ + 0.3);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    /** Plain entities take no damage; living ones override this. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public void m_20254_(int seconds) {
        // Fire Protection is not applied, unlike the game, which shortens burning for living
        // entities wearing it.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    /** Glowing only changes how the entity is drawn, which the stand-in does not do. */
    public void m_146915_(boolean glowing) {
    }

    public Component m_5446_() {
        // Without a custom name this gives the registry key as plain text, where the game gives
        // the type's translated name.
        return customName != null ? customName : Component.m_237113_(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type)));
    }

    @Nullable
    public Component m_7770_() {
        return customName;
    }

    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }
}
