// Stand-in for Minecraft: the attributes (with base values) an entity type has.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AttributeSupplier {
    private final Map<Attribute, Double> instances;

    AttributeSupplier(Map<Attribute, Double> instances) {
        this.instances = Map.copyOf(instances);
    }

    public static Builder m_22244_() { // builder
        return new Builder();
    }

    public boolean m_22258_(Attribute attribute) { // hasAttribute
        return instances.containsKey(attribute);
    }

    public double m_22245_(Attribute attribute) { // getValue (base)
        Double v = instances.get(attribute);
        if (v == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return v;
    }

    /** createInstance */
    public AttributeInstance m_22250_(Consumer<AttributeInstance> onDirty, Attribute attribute) {
        if (!instances.containsKey(attribute)) {
            return null;
        }
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.m_22100_(instances.get(attribute));
        return instance;
    }

    public static class Builder {
        private final Map<Attribute, Double> builder = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder(AttributeSupplier from) {
            builder.putAll(from.instances);
        }

        public Builder m_22266_(Attribute attribute) { // add
            builder.put(attribute, attribute.m_22082_());
            return this;
        }

        public Builder m_22268_(Attribute attribute, double value) { // add
            builder.put(attribute, value);
            return this;
        }

        public boolean combine(Builder other) { // Forge
            builder.putAll(other.builder);
            return true;
        }

        public AttributeSupplier m_22265_() { // build
            return new AttributeSupplier(builder);
        }
    }
}
