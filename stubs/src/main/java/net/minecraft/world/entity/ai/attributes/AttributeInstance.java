// Stand-in for Minecraft's AttributeInstance: an entity's base value of an attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.baseValue = attribute.defaultValue();
    }

    public void m_22100_(double value) {
        this.baseValue = value;
    }

    public double getValue() {
        return baseValue;
    }
}
