// Stand-in for Minecraft's ParticleTypes: the particles the mod sends.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleType f_123814_ = new ParticleType("block");
    public static final ParticleType f_123762_ = new ParticleType("cloud");
    public static final ParticleType f_123744_ = new ParticleType("flame");
}
