// Stand-in for Minecraft's Property: a named block state property and the value a new state takes.
package net.minecraft.world.level.block.state.properties;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final T firstValue;

    protected Property(String name, T firstValue) {
        this.name = name;
        this.firstValue = firstValue;
    }

    public T firstValue() {
        return firstValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
