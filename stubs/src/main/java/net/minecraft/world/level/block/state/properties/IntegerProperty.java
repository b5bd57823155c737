// Stand-in for Minecraft's IntegerProperty: new states take the lowest value.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    public IntegerProperty(String name, int min) {
        super(name, min);
    }
}
