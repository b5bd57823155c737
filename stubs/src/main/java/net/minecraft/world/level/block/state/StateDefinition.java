// Stand-in for Minecraft's StateDefinition: the properties of a block and its first state.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Holds only the one state it is given, unlike the game's definition, which builds a state for
 * every combination of property values.
 */
public class StateDefinition<O, S> {
    private final S anyState;

    public StateDefinition(S anyState) {
        this.anyState = anyState;
    }

    public S m_61090_() {
        return anyState;
    }

    public static class Builder<O, S> {
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder<O, S> m_61104_(Property<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }

        public List<Property<?>> properties() {
            return properties;
        }
    }
}
