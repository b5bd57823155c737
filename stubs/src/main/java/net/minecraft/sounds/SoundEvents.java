// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_11993_ = new SoundEvent("block.gravel.break");
    public static final SoundEvent f_11874_ = new SoundEvent("item.firecharge.use");
}
