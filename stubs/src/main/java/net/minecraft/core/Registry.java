// Stand-in for Minecraft's Registry: values by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** The value under this id, or null when there is none. */
    T m_7745_(ResourceLocation id);
}
