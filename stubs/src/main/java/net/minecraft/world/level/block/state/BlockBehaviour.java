// Stand-in for Minecraft's BlockBehaviour: a block's settings; nothing in the stand-in reads them.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

/**
 * Every Properties setter here drops its argument and returns the same object, so blocks get no
 * hardness, sound or map colour, which the game stores.
 */
public abstract class BlockBehaviour {

    public static class Properties {
        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_284180_(MapColor color) {
            return this;
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            return this;
        }

        public Properties m_60999_() {
            return this;
        }

        public Properties m_60955_() {
            return this;
        }

        public Properties m_222994_() {
            return this;
        }
    }
}
