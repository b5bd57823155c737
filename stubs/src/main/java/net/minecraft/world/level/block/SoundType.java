// Stand-in for Minecraft's SoundType: the sounds a block makes.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56742_ = new SoundType();
    public static final SoundType f_56720_ = new SoundType();
    public static final SoundType f_56739_ = new SoundType();
    public static final SoundType f_56743_ = new SoundType();
}
