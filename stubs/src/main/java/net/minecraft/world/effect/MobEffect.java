// Stand-in for Minecraft's MobEffect: a kind of potion effect; the registry knows its id.
package net.minecraft.world.effect;

public class MobEffect {
}
