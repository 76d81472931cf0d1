// Stand-in for Minecraft: an entity's value of one attribute (nothing in the mod or the stand-in adds
// modifiers, so the value is the base value, sanitized by the attribute).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public void m_22100_(double value) { // setBaseValue
        baseValue = value;
    }

    public double m_22135_() { // getValue
        return attribute.m_6740_(baseValue);
    }
}
