// Stand-in for Minecraft's EntityType: makes new entities of one kind.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    // Typed by Entity, as the mod's "instanceof LivingEntity" checks on new mobs need on Java 17.
    public static final EntityType<Entity> f_20501_ = new EntityType<>(Mob::new);
    public static final EntityType<Entity> SKELETON = new EntityType<>(Mob::new);
    public static final EntityType<Entity> HUSK = new EntityType<>(Mob::new);
    public static final EntityType<Entity> STRAY = new EntityType<>(Mob::new);
    public static final EntityType<Entity> VINDICATOR = new EntityType<>(Mob::new);
    public static final EntityType<Entity> PIG = new EntityType<>(Mob::new);
    public static final EntityType<Entity> ITEM = new EntityType<>(null);
    public static final EntityType<Entity> EXPERIENCE_ORB = new EntityType<>(null);
    public static final EntityType<Entity> PLAYER = new EntityType<>(null);

    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    /** A new entity of this type, not yet added to the level; null for types not made this way. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }
}
