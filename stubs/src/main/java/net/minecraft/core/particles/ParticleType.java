// Stand-in for Minecraft's ParticleType: a kind of particle, known by name.
package net.minecraft.core.particles;

public class ParticleType implements ParticleOptions {
    private final String name;

    public ParticleType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
