// Stand-in for Minecraft: an entity's value of one attribute: base value and modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new java.util.HashSet<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
        this.onDirty = onDirty;
    }

    public Attribute m_22099_() { // getAttribute
        return attribute;
    }

    public double m_22115_() { // getBaseValue
        return baseValue;
    }

    public void m_22100_(double value) { // setBaseValue
        if (value != baseValue) {
            baseValue = value;
            onDirty.accept(this);
        }
    }

    public Collection<AttributeModifier> m_22122_() { // getModifiers
        return modifiers.values();
    }

    public AttributeModifier m_22111_(UUID id) { // getModifier
        return modifiers.get(id);
    }

    public boolean m_22109_(AttributeModifier modifier) { // hasModifier
        return modifiers.containsKey(modifier.m_22209_());
    }

    public void m_22118_(AttributeModifier modifier) { // addTransientModifier
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        onDirty.accept(this);
    }

    public void m_22125_(AttributeModifier modifier) { // addPermanentModifier
        m_22118_(modifier);
        permanent.add(modifier.m_22209_());
    }

    public void m_22130_(AttributeModifier modifier) { // removeModifier
        m_22120_(modifier.m_22209_());
    }

    public void m_22120_(UUID id) { // removeModifier
        if (modifiers.remove(id) != null) {
            permanent.remove(id);
            onDirty.accept(this);
        }
    }

    public void m_22132_() { // removeModifiers
        modifiers.clear();
        permanent.clear();
        onDirty.accept(this);
    }

    /** getValue: base, then additions, then MULTIPLY_BASE, then MULTIPLY_TOTAL, as in the game. */
    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) {
                base += m.m_22218_();
            }
        }
        double value = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) {
                value += base * m.m_22218_();
            }
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) {
                value *= 1.0 + m.m_22218_();
            }
        }
        return attribute.m_6740_(value);
    }
}
